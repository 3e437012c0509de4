/*
 * Offers the same brand, working area and grade selection as SyrezoGradeActivity, hosted in a
 * fragment, with a Show button in place of a fourth list row. Rows, dialog, adapter and button sit
 * in static fields, and the choices sit in SyrezoConstants, so every listener updates the newest
 * view built by any instance. The button's enabled state follows the choices: a brand pick, or a
 * cleared grade while the working area still matches, disables it, and a grade pick enables it.
 * checkUpdate runs as the view is built, pulling in choices made elsewhere and dropping the ones
 * that no longer fit.
 */
package com.syrezo.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrezo.adapters.CursorListAdapter;
import com.syrezo.adapters.GradeListAdapter;
import com.syrezo.data.GradeNode;
import com.syrezo.data.ListItem;
import com.syrezo.utils.SyrezoConstants;

import java.util.ArrayList;

public class SyrezoGradeFragment extends Fragment implements OnItemClickListener{

	/**
	 * These are static, so every instance of the fragment shares one list, dialog, adapter, set of
	 * rows and button; onCreateView reassigns them each time.
	 */
	private static ListView list;
	private static AlertDialog listDialog;
	private static GradeListAdapter listAdapter;
	private static ListItem workingArea;
	private static ListItem brand;
	private static ListItem grade;
	private static Button btnShow;
	/**
	 * Set through init, and again from the host in onCreate, so a fragment that is restored
	 * through its default constructor has it too: every resource, resolver, inflater and intent
	 * call here goes through it.
	 */
	Activity activity;
	/**
	 * Use this factory instead of the constructor; it only records the host activity on the new
	 * fragment.
	 */
	public static SyrezoGradeFragment init(Activity activity){
		SyrezoGradeFragment syrezoGradeFragment = new SyrezoGradeFragment();
		syrezoGradeFragment.activity = activity;
		return syrezoGradeFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Same layout as the activity version, but here its btnShow is used and only three rows
		// are added.
		View view = inflater.inflate(R.layout.chipbreaker, null);
		
		list = (ListView) view.findViewById(R.id.list);
		
		ArrayList<ListItem> listArr = new ArrayList<ListItem>();
		
		brand = new ListItem(activity.getResources().getString(R.string.brand), activity.getResources().getString(R.string.hint), SyrezoConstants.BRAND);
		listArr.add(brand);
		
		workingArea = new ListItem(activity.getResources().getString(R.string.working_area), activity.getResources().getString(R.string.hint), SyrezoConstants.WORKING_AREA);
		listArr.add(workingArea);
		
		grade = new ListItem(activity.getResources().getString(R.string.type_grade), activity.getResources().getString(R.string.hint), SyrezoConstants.SCREEN_TYPE);
		listArr.add(grade);
		
		btnShow = (Button) view.findViewById(R.id.btnShow);
		btnShow.setText(activity.getResources().getString(R.string.show_grade));
		// Looks up the first grade row matching all three choices, stores it in
		// SyrezoConstants.gradeNode and opens ResultsActivity with type 1. This assumes a grade
		// has been picked, so that a row exists.
		btnShow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String selection = "brand='"+SyrezoConstants.gradeBrandChoosed+"' and workingarea='"+SyrezoConstants.gradeWorkAreaChoosed+"' and gradetitle='"+SyrezoConstants.gradeChoosed+"'";
				Cursor cursor = activity.getContentResolver().query(GradeNode.CONTENT_URI, null, selection, null, null);
				cursor.moveToFirst();
				GradeNode gradeNode = new GradeNode();
				gradeNode.populateData(cursor);
				cursor.close();
				SyrezoConstants.gradeNode = gradeNode;
				
				SyrezoConstants.ADAPTER_TYPE = SyrezoConstants.ADAPTER_TYPE_GRADE;
				
				Intent intent = new Intent(activity, ResultsActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
				
			}
		});
		
		// ADAPTER_TYPE is process-wide static state, so onResume sets it again each time this
		// fragment returns to the front.
		SyrezoConstants.ADAPTER_TYPE = SyrezoConstants.ADAPTER_TYPE_GRADE;
		
		listAdapter = new GradeListAdapter(activity, listArr);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(this);
		list.setDivider(null);
		list.setSelector(R.drawable.trans_background);
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.title); 
		TextView titleText = (TextView)layout.findViewById(R.id.title_text);
		titleText.setText(activity.getResources().getString(R.string.type_grade));
		layout.setVisibility(RelativeLayout.GONE);
		
		checkUpdate();
		
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		SyrezoConstants.ADAPTER_TYPE = SyrezoConstants.ADAPTER_TYPE_GRADE;
	}
	
	/**
	 * Choices from another screen overwrite their grade counterparts when non-empty. If any was
	 * copied, updateOtherFields(true) checks all three; otherwise the stored choices are shown
	 * unchecked. Example: workAreaChoosed "B" replaces gradeWorkAreaChoosed, and a kept grade
	 * title with no row for the current brand and "B" is then cleared.
	 */
	public void checkUpdate(){
		boolean callUpdate = false;
		if(SyrezoConstants.brandChoosed.length()!=0){
			SyrezoConstants.gradeBrandChoosed = SyrezoConstants.brandChoosed;
			callUpdate = true;
		}
		
		if(SyrezoConstants.workAreaChoosed.length()!=0){
			SyrezoConstants.gradeWorkAreaChoosed = SyrezoConstants.workAreaChoosed;
			callUpdate = true;
		}
		
		if(SyrezoConstants.chipbreakerChoosed.length()!=0){
			SyrezoConstants.gradeChoosed = SyrezoConstants.chipbreakerChoosed;
			callUpdate = true;
		}
		
		Log.d("SyrezoGradeActivity", "onCreate :: callUpdate :: "+callUpdate);
		
		if(callUpdate){
			updateOtherFields(callUpdate);
		}else{
			grade.setValue(SyrezoConstants.gradeChoosed);
			workingArea.setValue(SyrezoConstants.gradeWorkAreaChoosed);
			brand.setValue(SyrezoConstants.gradeBrandChoosed);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The row view's tag is expected to hold its ListItem. Types 1 to 3 open dialogs whose
		// lists are filtered by the choices above them.
		ListItem listItem = (ListItem)view.getTag();
		
		if(listItem.getType() < SyrezoConstants.SHOW){
			if(listItem.getType() == SyrezoConstants.BRAND){
				showDialog(listItem.getTitle(), "select distinct brand from grades", "brand", new BrandDialogItemClick());
			}else if(listItem.getType() == SyrezoConstants.WORKING_AREA){
				String query = "select distinct workingarea from grades where brand='"+SyrezoConstants.gradeBrandChoosed+"'";
				showDialog(listItem.getTitle(), query, "workingarea", new WorkingAreaItemClick());
			}else{
				String query = "select distinct gradetitle from grades where brand='"+SyrezoConstants.gradeBrandChoosed+"' and workingarea='"+SyrezoConstants.gradeWorkAreaChoosed+"'";
				showDialog(listItem.getTitle(), query, "gradetitle", new GradeItemClick());
			}
		}else{
			// Same lookup as the Show button, ending in ResultsActivity with type 1.
			String selection = "brand='"+SyrezoConstants.gradeBrandChoosed+"' and workingarea='"+SyrezoConstants.gradeWorkAreaChoosed+"' and gradetitle='"+SyrezoConstants.gradeChoosed+"'";
			Cursor cursor = activity.getContentResolver().query(GradeNode.CONTENT_URI, null, selection, null, null);
			cursor.moveToFirst();
			GradeNode gradeNode = new GradeNode();
			gradeNode.populateData(cursor);
			cursor.close();
			cursor.deactivate();
			
			SyrezoConstants.gradeNode = gradeNode;
			
			Intent intent = new Intent(activity, ResultsActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
		}
		
	}
	
	
	/**
	 * Show is disabled on every brand pick, before updateOtherFields(false) checks the grade and
	 * working area against the new brand.
	 */
	class BrandDialogItemClick implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SyrezoConstants.gradeBrandChoosed = view.getTag().toString();
			brand.setValue(view.getTag().toString());
			btnShow.setEnabled(false);
			updateOtherFields(false);
			listAdapter.notifyDataSetChanged();
			listDialog.cancel();
			listDialog = null;
		}
		
	}
	
	class WorkingAreaItemClick implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SyrezoConstants.gradeWorkAreaChoosed = view.getTag().toString();
			// The stored choice comes from the view's tag, while the row shows the text of the
			// adapter item at that position.
			workingArea.setValue(parent.getItemAtPosition(position).toString());
			updateOtherFields(false);
			listAdapter.notifyDataSetChanged();
			listDialog.cancel();
			listDialog = null;
		}
		
	}
	
	/**
	 * Picking a grade is the only place that enables Show. No check follows, because the grade
	 * list was already filtered by brand and working area.
	 */
	class GradeItemClick implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SyrezoConstants.gradeChoosed = view.getTag().toString();
			btnShow.setEnabled(true);
			grade.setValue(view.getTag().toString());
			
			listAdapter.notifyDataSetChanged();
			listDialog.cancel();
			listDialog = null;
		}
		
	}
	
	/**
	 * Same dialog as the activity version, except the title goes into the layout's own title text
	 * view while the builder's title stays null.
	 */
	private void showDialog(String title, String query, String rowvalue, OnItemClickListener onItemClickListener){
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.list_dialog, null);

		ListView itemList = (ListView)view.findViewById(R.id.dialog_list);
		itemList.setAdapter(new CursorListAdapter(activity, "","",query, rowvalue));
		TextView txt = (TextView)view.findViewById(R.id.title);
		txt.setText(title);
		itemList.setOnItemClickListener(onItemClickListener);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(view);
		builder.setTitle(null);
		listDialog = builder.create();
		listDialog.setInverseBackgroundForced(true);
		listDialog.show();
	}
	
	// Resets the chosen values that no longer match any grade, starting with the most specific one.
	private void updateOtherFields(boolean all){
		// The first level that finds rows ends the method; each level that finds none clears its
		// choice to the hint. If brand and working area still match after the grade was cleared,
		// Show is disabled because no grade is chosen. Every exit notifies the adapter, because
		// checkUpdate calls this without notifying on its own.
		String selection = "brand='"+SyrezoConstants.gradeBrandChoosed+"' and workingarea='"+SyrezoConstants.gradeWorkAreaChoosed+"' and gradetitle='"+SyrezoConstants.gradeChoosed+"'";
		Cursor cursor = activity.getContentResolver().query(GradeNode.CONTENT_URI, null, selection, null, null);
		Log.d("SyrezoGradeActivity", "updateOtherFields :: cursor.getCount() :: "+cursor.getCount());
		if(cursor.getCount()>0){
			grade.setValue(SyrezoConstants.gradeChoosed);
			workingArea.setValue(SyrezoConstants.gradeWorkAreaChoosed);
			brand.setValue(SyrezoConstants.gradeBrandChoosed);
			listAdapter.notifyDataSetChanged();
			cursor.close();
			return;
		}else{
			SyrezoConstants.gradeChoosed = "";
			grade.setValue(activity.getResources().getString(R.string.hint));
		}
		cursor.close();
		
		
		
		selection = "brand='"+SyrezoConstants.gradeBrandChoosed+"' and workingarea='"+SyrezoConstants.gradeWorkAreaChoosed+"'";
		cursor = activity.getContentResolver().query(GradeNode.CONTENT_URI, null, selection, null, null);
		if(cursor.getCount()>0){
			workingArea.setValue(SyrezoConstants.gradeWorkAreaChoosed);
			brand.setValue(SyrezoConstants.gradeBrandChoosed);
			btnShow.setEnabled(false);
			listAdapter.notifyDataSetChanged();
			cursor.close();
			return;
		}else{
			SyrezoConstants.gradeWorkAreaChoosed = "";
			workingArea.setValue(activity.getResources().getString(R.string.hint));
		}
		cursor.close();
		
		// Only checkUpdate passes true, so dialog picks never clear the brand. Example: brand "A"
		// from another screen with no grade rows at all clears all three choices to the hint.
		if(all){
			selection = "brand='"+SyrezoConstants.gradeBrandChoosed+"'";
			cursor = activity.getContentResolver().query(GradeNode.CONTENT_URI, null, selection, null, null);
			if(cursor.getCount()>0){
				brand.setValue(SyrezoConstants.gradeBrandChoosed);
				listAdapter.notifyDataSetChanged();
				cursor.close();
				return;
			}else{
				SyrezoConstants.gradeBrandChoosed = "";
				brand.setValue(activity.getResources().getString(R.string.hint));
				listAdapter.notifyDataSetChanged();
			}
			cursor.close();
		}
		listAdapter.notifyDataSetChanged();
	}

}
