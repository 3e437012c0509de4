/*
 * Lets the user narrow a grade by picking a brand, then a working area, then a grade title, and
 * opens the results screen for the matching grade. Each of the first three list rows opens a
 * dialog whose choices come from the grades table, filtered by the values already picked. The
 * picks live in static fields of SyrezoConstants, so they outlast this screen and are shared with
 * the fragment version. Before the list shows, onCreate copies choices made on other screens into
 * those fields, and updateOtherFields clears any that no longer fit together.
 */
package com.syrezo.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrezo.adapters.CursorListAdapter;
import com.syrezo.adapters.ListAdapter;
import com.syrezo.data.GradeNode;
import com.syrezo.data.ListItem;
import com.syrezo.utils.SyrezoConstants;

import java.util.ArrayList;

public class SyrezoGradeActivity extends ActionBarActivity implements OnItemClickListener{

	private ListView list;
	/**
	 * Holds the one selection dialog that is open; showDialog replaces it, and each dialog
	 * listener cancels it and sets it back to null.
	 */
	private AlertDialog listDialog;
	private ListAdapter listAdapter;
	/**
	 * The row objects are kept so setValue can change the text a row shows; the dialog listeners
	 * call notifyDataSetChanged afterwards so the list redraws.
	 */
	private ListItem workingArea;
	private ListItem brand;
	private ListItem grade;
	private ListItem show;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chipbreaker);
		
		list = (ListView) findViewById(R.id.list);
		
		// Row order and types matter: onItemClick dispatches on the type, 1 brand, 2 working area,
		// 3 grade, 4 show.
		ArrayList<ListItem> listArr = new ArrayList<ListItem>();
		
		brand = new ListItem(getApplicationContext().getResources().getString(R.string.brand), getApplicationContext().getResources().getString(R.string.hint), SyrezoConstants.BRAND);
		listArr.add(brand);
		
		workingArea = new ListItem(getApplicationContext().getResources().getString(R.string.working_area), getApplicationContext().getResources().getString(R.string.hint), SyrezoConstants.WORKING_AREA);
		listArr.add(workingArea);
		
		grade = new ListItem(getApplicationContext().getResources().getString(R.string.type_grade), getApplicationContext().getResources().getString(R.string.hint), SyrezoConstants.SCREEN_TYPE);
		listArr.add(grade);
		
		// The show row gets an empty value because onItemClick treats it as an action, not a
		// field.
		show = new ListItem(getApplicationContext().getResources().getString(R.string.show_grade), "", SyrezoConstants.SHOW);
		listArr.add(show);
		
		// ADAPTER_TYPE is process-wide static state, so it is set here and again in onStart and
		// onRestart to keep it at the grade type whenever this screen is in front.
		SyrezoConstants.ADAPTER_TYPE = SyrezoConstants.ADAPTER_TYPE_GRADE;
		
		listAdapter = new ListAdapter(SyrezoGradeActivity.this, listArr);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(this);
		list.setDivider(null);
		list.setSelector(R.drawable.trans_background);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.title); 
		TextView titleText = (TextView)layout.findViewById(R.id.title_text);
		titleText.setText(getApplicationContext().getResources().getString(R.string.type_grade));
		// The layout's title bar is hidden; the action bar set up below carries the title instead.
		layout.setVisibility(RelativeLayout.GONE);
		
		// Non-empty choices from another screen overwrite their grade counterparts, and any such
		// copy triggers a full check. Example: brandChoosed "A" with gradeChoosed "G" left from an
		// earlier visit runs updateOtherFields(true), which drops "G" if no grade row has brand
		// "A", the current working area and "G".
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
			workingArea.setValue(SyrezoConstants.gradeWorkAreaChoosed);
			updateOtherFields(callUpdate);
		}else{
			// With nothing copied, the stored grade choices are shown as they are, without a
			// check.
			grade.setValue(SyrezoConstants.gradeChoosed);
			workingArea.setValue(SyrezoConstants.gradeWorkAreaChoosed);
			brand.setValue(SyrezoConstants.gradeBrandChoosed);
		}
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle(R.string.type_grade);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		SyrezoConstants.ADAPTER_TYPE = SyrezoConstants.ADAPTER_TYPE_GRADE;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		SyrezoConstants.ADAPTER_TYPE = SyrezoConstants.ADAPTER_TYPE_GRADE;
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_screen_menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Every branch returns true, including unknown ids that fall to default, so the menu event
    	// is always reported as handled.
    	switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.information:
            	Intent infoIntent = new Intent(getApplicationContext(), InfoActivity.class);
    			// FLAG_ACTIVITY_CLEAR_TOP reuses an InfoActivity already in the task and closes
    			// the activities above it, instead of stacking another copy.
    			infoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			startActivity(infoIntent);
            	break;
            default:
            	
            	break;
    	}
        
        return true;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The row view's tag is expected to hold its ListItem, as set by the list adapter.
		ListItem listItem = (ListItem)view.getTag();
		
		if(listItem.getType() < SyrezoConstants.SHOW){
			if(listItem.getType() == SyrezoConstants.BRAND){
				// Each dialog lists distinct values filtered by the choices above it, so the
				// working area list depends on the brand and the grade list on both.
				showDialog(listItem.getTitle(), "select distinct brand from grades", "brand", new BrandDialogItemClick());
			}else if(listItem.getType() == SyrezoConstants.WORKING_AREA){
				String query = "select distinct workingarea from grades where brand='"+SyrezoConstants.gradeBrandChoosed+"'";
				showDialog(listItem.getTitle(), query, "workingarea", new WorkingAreaItemClick());
			}else{
				String query = "select distinct gradetitle from grades where brand='"+SyrezoConstants.gradeBrandChoosed+"' and workingarea='"+SyrezoConstants.gradeWorkAreaChoosed+"'";
				showDialog(listItem.getTitle(), query, "gradetitle", new GradeItemClick());
			}
		}else{
			// Builds one GradeNode from the first row matching all three choices and hands it to
			// ResultsActivity through the static gradeNode field; with no matching row it does
			// nothing.
			String selection = "brand='"+SyrezoConstants.gradeBrandChoosed+"' and workingarea='"+SyrezoConstants.gradeWorkAreaChoosed+"' and gradetitle='"+SyrezoConstants.gradeChoosed+"'";
			Cursor cursor = getContentResolver().query(GradeNode.CONTENT_URI, null, selection, null, null);
			if(!cursor.moveToFirst()){
				cursor.close();
				return;
			}
			GradeNode gradeNode = new GradeNode();
			gradeNode.populateData(cursor);
			cursor.close();
			SyrezoConstants.gradeNode = gradeNode;
			
			SyrezoConstants.ADAPTER_TYPE = SyrezoConstants.ADAPTER_TYPE_GRADE;
			
			Intent intent = new Intent(this, ResultsActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
		}
		
	}
	
	
	/**
	 * Stores the tapped brand, then runs updateOtherFields(false), which may clear the grade and
	 * working area but never the brand just picked.
	 */
	class BrandDialogItemClick implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SyrezoConstants.gradeBrandChoosed = view.getTag().toString();
			brand.setValue(view.getTag().toString());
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
	 * No check follows a grade pick, because the grade list was already filtered by the chosen
	 * brand and working area.
	 */
	class GradeItemClick implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SyrezoConstants.gradeChoosed = view.getTag().toString();
			grade.setValue(view.getTag().toString());
			
			listAdapter.notifyDataSetChanged();
			listDialog.cancel();
			listDialog = null;
		}
		
	}
	
	/**
	 * The CursorListAdapter runs the given query and lists its rowvalue column; the given listener
	 * handles the pick and must dismiss listDialog.
	 */
	private void showDialog(String title, String query, String rowvalue, OnItemClickListener onItemClickListener){
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.list_dialog, null);

		ListView itemList = (ListView)view.findViewById(R.id.dialog_list);
		itemList.setAdapter(new CursorListAdapter(this, "","",query, rowvalue));
		
		itemList.setOnItemClickListener(onItemClickListener);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		builder.setTitle(null);
		listDialog = builder.create();
		listDialog.setTitle(title);
		listDialog.setInverseBackgroundForced(true);
		listDialog.show();
	}
	
	// Resets the chosen values that no longer match any grade, starting with the most specific one.
	private void updateOtherFields(boolean all){
		// The first level that finds rows ends the method; each level that finds none clears its
		// choice to the hint. Example: new brand W with old area Y and grade Z gives no rows, so Z
		// is cleared. If W with Y also has no rows, Y is cleared, and with all false W is kept.
		String selection = "brand='"+SyrezoConstants.gradeBrandChoosed+"' and workingarea='"+SyrezoConstants.gradeWorkAreaChoosed+"' and gradetitle='"+SyrezoConstants.gradeChoosed+"'";
		Cursor cursor = getContentResolver().query(GradeNode.CONTENT_URI, null, selection, null, null);
		Log.d("SyrezoGradeActivity", "updateOtherFields :: cursor.getCount() :: "+cursor.getCount());
		if(cursor.getCount()>0){
			grade.setValue(SyrezoConstants.gradeChoosed);
			brand.setValue(SyrezoConstants.gradeBrandChoosed);
			
			cursor.close();
			return;
		}else{
			SyrezoConstants.gradeChoosed = "";
			grade.setValue(getApplicationContext().getResources().getString(R.string.hint));
		}
		cursor.close();
		
		
		
		selection = "brand='"+SyrezoConstants.gradeBrandChoosed+"' and workingarea='"+SyrezoConstants.gradeWorkAreaChoosed+"'";
		cursor = getContentResolver().query(GradeNode.CONTENT_URI, null, selection, null, null);
		if(cursor.getCount()>0){
			brand.setValue(SyrezoConstants.gradeBrandChoosed);
			cursor.close();
			return;
		}else{
			SyrezoConstants.gradeWorkAreaChoosed = "";
			workingArea.setValue(getApplicationContext().getResources().getString(R.string.hint));
		}
		cursor.close();
		
		// Only onCreate passes true, so only a full check may clear the brand.
		if(all){
			selection = "brand='"+SyrezoConstants.gradeBrandChoosed+"'";
			cursor = getContentResolver().query(GradeNode.CONTENT_URI, null, selection, null, null);
			if(cursor.getCount()>0){
				brand.setValue(SyrezoConstants.gradeBrandChoosed);
				cursor.close();
				return;
			}else{
				SyrezoConstants.gradeBrandChoosed = "";
				brand.setValue(getApplicationContext().getResources().getString(R.string.hint));
			}
			cursor.close();
		}
	}

}
