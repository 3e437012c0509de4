/*
 * A fragment lets the user pick a brand, then a working area, then a chipbreaker title from the
 * chipbreakers data, and opens ResultsActivity for the matching row. The three picks live in
 * static strings on SyrezoConstants, and the three ListItem rows only mirror them for display.
 * Each pick opens a dialog listing distinct values filtered by the earlier picks. After a brand or
 * working-area pick, updateOtherFields runs narrowing queries and clears any later pick that no
 * longer matches. Showing a result loads the matching row into SyrezoConstants.chipBreakerNode
 * before starting ResultsActivity.
 */
package com.syrezo.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.syrezo.adapters.ChipListAdapter;
import com.syrezo.adapters.CursorListAdapter;
import com.syrezo.controller.ParserCallback;
import com.syrezo.data.ChipBreakerNode;
import com.syrezo.data.ListItem;
import com.syrezo.utils.SyrezoConstants;

import java.util.ArrayList;

public class SyrezoChipBreakerFragment extends Fragment implements
		OnItemClickListener, ParserCallback {

	/**
	 * Set by init and set again from getActivity() in onCreate; used as the Context for resources,
	 * queries and dialogs.
	 */
	Activity activity;

	/**
	 * The static view fields are shared by every instance and are rebuilt on each onCreateView.
	 */
	private static ListView list;

	/**
	 * These are the rows shown in the list. Dialog handlers and updateOtherFields change their
	 * values, then listAdapter.notifyDataSetChanged() redraws them.
	 */
	private static ListItem brand, chipBreaker, workingArea;

	private static ChipListAdapter listAdapter;

	private static boolean chipbreakerActivityDisplayed = false;

	/**
	 * Holds the dialog currently shown by showDialog; each dialog item handler cancels it and then
	 * sets it to null.
	 */
	private AlertDialog listDialog;

	private static Button btnShow;

	/**
	 * Cancelled and cleared in parsingCompleted when it is non-null.
	 */
	private ProgressDialog pd;

	/**
	 * A static copy of the host activity, assigned in onCreate.
	 */
	public static Context ctx;

	/**
	 * Stores the given activity directly; onCreate later replaces it with getActivity().
	 */
	public static SyrezoChipBreakerFragment init(Activity activity) {
		SyrezoChipBreakerFragment frag = new SyrezoChipBreakerFragment();
		frag.activity = activity;
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		ctx = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		chipbreakerActivityDisplayed = true;

		View view = inflater.inflate(R.layout.chipbreaker, null);

		list = (ListView) view.findViewById(R.id.list);

		// The order of the adds sets the row order: brand, working area, chipbreaker type. Each
		// row starts with the hint text as its value.
		ArrayList<ListItem> listArr = new ArrayList<ListItem>();

		brand = new ListItem(activity.getResources().getString(R.string.brand),
				activity.getResources().getString(R.string.hint), SyrezoConstants.BRAND);
		listArr.add(brand);

		workingArea = new ListItem(activity.getResources().getString(
				R.string.working_area),
				activity.getResources().getString(R.string.hint), SyrezoConstants.WORKING_AREA);
		listArr.add(workingArea);

		chipBreaker = new ListItem(activity.getResources().getString(
				R.string.type_chipbreaker),
				activity.getResources().getString(R.string.hint), SyrezoConstants.SCREEN_TYPE);
		listArr.add(chipBreaker);

		btnShow = (Button) view.findViewById(R.id.btnShow);
		btnShow.setText(activity.getResources()
				.getString(R.string.show_geometry));
		// The button runs the same lookup as the SHOW branch of onItemClick.
		btnShow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selection matches a row on all three current picks, joined with "and".
				String selection = "brand='" + SyrezoConstants.brandChoosed
						+ "' and workingarea='"
						+ SyrezoConstants.workAreaChoosed
						+ "' and chipbreakertitle='"
						+ SyrezoConstants.chipbreakerChoosed + "'";

				Cursor data = activity.getContentResolver().query(
						ChipBreakerNode.CONTENT_URI, null, selection, null,
						null);
				Log.d("ChipBreakerActivity",
						"onItemClick :: cursor.getCount :: " + data.getCount());

				// Moves to the first matching row so populateData reads it; the cursor is closed
				// right after.
				data.moveToFirst();

				ChipBreakerNode chipBreakerNode = new ChipBreakerNode();
				chipBreakerNode.populateData(data);

				data.close();

				// The node reaches ResultsActivity through this static field; the intent only
				// carries type 0.
				SyrezoConstants.chipBreakerNode = chipBreakerNode;

				SyrezoConstants.ADAPTER_TYPE = SyrezoConstants.ADAPTER_TYPE_CHIPBREAKER;
				
				Intent intent = new Intent(activity, ResultsActivity.class);
				intent.putExtra("type", 0);
				startActivity(intent);
			}
		});

		// ADAPTER_TYPE is a shared static value, so it is set again here, in onStart and in
		// onResume, so it holds CHIPBREAKER whenever this screen is shown.
		SyrezoConstants.ADAPTER_TYPE = SyrezoConstants.ADAPTER_TYPE_CHIPBREAKER;

		listAdapter = new ChipListAdapter(activity, listArr);

		list.setAdapter(listAdapter);
		list.setOnItemClickListener(this);
		list.setDivider(getResources().getDrawable(R.drawable.border));
		list.setSelector(R.drawable.trans_background);

		RelativeLayout title = (RelativeLayout) view.findViewById(R.id.title);
		TextView titleText = (TextView) title.findViewById(R.id.title_text);
		titleText.setText(activity.getResources().getString(
				R.string.type_chipbreaker));
		// The title bar is filled in but kept hidden.
		title.setVisibility(View.GONE);

		/** to check if grades was pressed to flip page to chip breaker page */
		checkUpdate();

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		SyrezoConstants.ADAPTER_TYPE = SyrezoConstants.ADAPTER_TYPE_CHIPBREAKER;
	}

	@Override
	public void onResume() {
		super.onResume();
		SyrezoConstants.ADAPTER_TYPE = SyrezoConstants.ADAPTER_TYPE_CHIPBREAKER;
	}

	/**
	 * Each non-empty grade value overwrites the matching pick. For example, if only
	 * gradeBrandChoosed is non-empty, the brand is replaced and callUpdate becomes true. The grade
	 * strings must be non-null, since length() is called on them.
	 */
	public void checkUpdate() {

		boolean callUpdate = false;

		if (SyrezoConstants.gradeBrandChoosed.length() != 0) {
			SyrezoConstants.brandChoosed = SyrezoConstants.gradeBrandChoosed;
			callUpdate = true;
		}

		if (SyrezoConstants.gradeWorkAreaChoosed.length() != 0) {
			SyrezoConstants.workAreaChoosed = SyrezoConstants.gradeWorkAreaChoosed;
			callUpdate = true;
		}

		if (SyrezoConstants.gradeChoosed.length() != 0) {
			SyrezoConstants.chipbreakerChoosed = SyrezoConstants.gradeChoosed;
			callUpdate = true;
		}

		Log.d("ChipBreakerActivity", "onCreate :: callUpdate :: " + callUpdate);

		// Carried-over values get the full check, including the brand-only fallback. Otherwise the
		// rows just show the current picks.
		if (callUpdate)
			updateOtherFields(callUpdate);
		else {
			chipBreaker.setValue(SyrezoConstants.chipbreakerChoosed);
			workingArea.setValue(SyrezoConstants.workAreaChoosed);
			brand.setValue(SyrezoConstants.brandChoosed);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row view's tag holds the ListItem for that row.
		final ListItem listItem = (ListItem) view.getTag();

		Log.d("ChipBreakerActivity", "onItemClick :: listItem title :: "
				+ listItem.getTitle());

		// Row types below SHOW open a picker dialog. Any other type shows the result for the
		// current picks.
		if (listItem.getType() < SyrezoConstants.SHOW) {
			if (listItem.getType() == SyrezoConstants.BRAND) {
				// The brand list is unfiltered, the working-area list is filtered by brand, and
				// the chipbreaker list by brand and working area. The column name tells the
				// adapter which column to display.
				showDialog(listItem.getTitle(),
						"select distinct brand from chipbreakers", "brand",
						new BrandDialogItemClick());
			} else if (listItem.getType() == SyrezoConstants.WORKING_AREA) {

				/**
				 * get all working areas FROM chipbreaker where brand =
				 * 'brandChoosed'
				 */
				String selectQuery = "select distinct workingarea from chipbreakers where brand='"
						+ SyrezoConstants.brandChoosed + "'";
				showDialog(listItem.getTitle(), selectQuery, "workingarea",
						new WorkingAreaItemClick());
			} else {

				/**
				 * get all chipbreakers FROM chipbreaker where brand =
				 * 'brandChoosed' and workingArea = 'workAreaChoosed'
				 */
				String selectQuery = "select distinct chipbreakertitle from chipbreakers where brand='"
						+ SyrezoConstants.brandChoosed
						+ "' and workingarea='"
						+ SyrezoConstants.workAreaChoosed + "'";
				showDialog(listItem.getTitle(), selectQuery, "chipbreakertitle",
						new ChipBreakerItemClick());
			}
		} else {

			String selection = "brand='" + SyrezoConstants.brandChoosed
					+ "' and workingarea='" + SyrezoConstants.workAreaChoosed
					+ "' and chipbreakertitle='"
					+ SyrezoConstants.chipbreakerChoosed + "'";

			Cursor data = activity.getContentResolver().query(
					ChipBreakerNode.CONTENT_URI, null, selection, null, null);

			Log.d("ChipBreakerActivity",
					"onItemClick :: cursor.getCount :: " + data.getCount());

			data.moveToFirst();

			ChipBreakerNode chipBreakerNode = new ChipBreakerNode();
			chipBreakerNode.populateData(data);

			data.close();

			SyrezoConstants.chipBreakerNode = chipBreakerNode;

			SyrezoConstants.ADAPTER_TYPE = SyrezoConstants.ADAPTER_TYPE_CHIPBREAKER;
			
			Intent intent = new Intent(activity, ResultsActivity.class);
			intent.putExtra("type", 0);
			startActivity(intent);

		}
	}

	/**
	 * Builds a list dialog backed by a CursorListAdapter over the given raw query, reading
	 * colomnValue. It stores the dialog in listDialog so the passed listener can close it.
	 */
	private void showDialog(String title, String selectQuery,
			String colomnValue,
			OnItemClickListener onItemClickListener) {

		LayoutInflater factory = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = factory.inflate(R.layout.list_dialog, null);

		ListView list = (ListView) dialogView.findViewById(R.id.dialog_list);

		// This local adapter shadows the listAdapter field.
		CursorListAdapter listAdapter = new CursorListAdapter(activity, "", "",
				selectQuery, colomnValue);
		list.setAdapter(listAdapter);

		list.setOnItemClickListener(onItemClickListener);

		TextView txt = (TextView) dialogView.findViewById(R.id.title);
		txt.setText(title);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(dialogView);
		builder.setTitle(null);
		listDialog = builder.create();
		listDialog.setInverseBackgroundForced(true);
		listDialog.show();
	}

	/**
	 * The clicked row's tag is the chosen brand. The button is disabled because the chipbreaker
	 * pick may be cleared. updateOtherFields(false) keeps the working area and title only if they
	 * still exist for the new brand.
	 */
	class BrandDialogItemClick implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			SyrezoConstants.brandChoosed = view.getTag().toString();
			brand.setValue(view.getTag().toString());

			btnShow.setEnabled(false);

			updateOtherFields(false);

			listAdapter.notifyDataSetChanged();

			listDialog.cancel();
			listDialog = null;
		}
	}

	class WorkingAreaItemClick implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			SyrezoConstants.workAreaChoosed = view.getTag().toString();
			// The stored pick comes from the tag, while the shown value comes from the adapter
			// item at that position.
			workingArea.setValue(parent.getItemAtPosition(position).toString());

			updateOtherFields(false);

			listAdapter.notifyDataSetChanged();

			listDialog.cancel();
			listDialog = null;
		}
	}

	/**
	 * Picking a title completes all three picks, so the button is enabled. No check runs here
	 * because the list was already filtered by brand and working area.
	 */
	class ChipBreakerItemClick implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			SyrezoConstants.chipbreakerChoosed = view.getTag().toString();

			btnShow.setEnabled(true);

			chipBreaker.setValue(view.getTag().toString());
			listAdapter.notifyDataSetChanged();

			listDialog.cancel();
			listDialog = null;
		}
	}

	/**
	 * The check runs in up to three tiers. For brand B, area A and title T: if a row matches all
	 * three, all are kept. Otherwise T is cleared and B with A is checked. If that fails, A is
	 * cleared, and only when alldata is true is B checked alone and cleared if it has no rows.
	 */
	private void updateOtherFields(boolean alldata) {

		/**
		 * First check whether chipbreaker is available for current combination
		 * of brand, working area and chipbreaker title
		 */

		String selection = "brand='" + SyrezoConstants.brandChoosed
				+ "' and workingarea='" + SyrezoConstants.workAreaChoosed
				+ "' and chipbreakertitle='"
				+ SyrezoConstants.chipbreakerChoosed + "'";

		Log.d("ChipBreakerActivity", "updateOtherFields :: selection :: "
				+ selection);

		Cursor cursor = activity.getContentResolver().query(
				ChipBreakerNode.CONTENT_URI, null, selection, null, null);

		Log.d("ChipBreakerActivity", "updateOtherFields :: cursor count :: "
				+ cursor.getCount());

		if (cursor.getCount() > 0) {
			/**
			 * If chipbreaker available then keep the chosen values
			 */
			chipBreaker.setValue(SyrezoConstants.chipbreakerChoosed);
			workingArea.setValue(SyrezoConstants.workAreaChoosed);
			brand.setValue(SyrezoConstants.brandChoosed);
			listAdapter.notifyDataSetChanged();
			cursor.close();
		} else {

			/**
			 * If chipbreaker not available then try for the next best option of
			 * combiations that are available
			 */
			SyrezoConstants.chipbreakerChoosed = "";
			// The button is disabled whenever the title is cleared, so a show can't run on a
			// partial selection.
			btnShow.setEnabled(false);
			chipBreaker.setValue(activity.getResources().getString(
					R.string.hint));

			cursor.close();

			selection = "brand='" + SyrezoConstants.brandChoosed
					+ "' and workingarea='" + SyrezoConstants.workAreaChoosed
					+ "'";
			Log.d("ChipBreakerActivity", "updateOtherFields :: selection :: "
					+ selection);

			cursor = activity.getContentResolver().query(
					ChipBreakerNode.CONTENT_URI, null, selection, null, null);
			Log.d("ChipBreakerActivity", "updateOtherFields :: cursor count :: "
					+ cursor.getCount());

			if (cursor.getCount() > 0) {
				workingArea.setValue(SyrezoConstants.workAreaChoosed);
				brand.setValue(SyrezoConstants.brandChoosed);
				listAdapter.notifyDataSetChanged();
				cursor.close();
			} else {
				SyrezoConstants.workAreaChoosed = "";
				btnShow.setEnabled(false);
				workingArea.setValue(activity.getResources().getString(
						R.string.hint));

				cursor.close();

				// Only checkUpdate passes true. Brands picked in the dialog were read from the
				// table, so they are not rechecked.
				if (alldata) {
					selection = "brand='" + SyrezoConstants.brandChoosed + "'";
					Log.d("ChipBreakerActivity",
							"updateOtherFields :: selection :: " + selection);

					cursor = activity.getContentResolver().query(
							ChipBreakerNode.CONTENT_URI, null, selection, null,
							null);
					Log.d("ChipBreakerActivity",
							"updateOtherFields :: cursor count :: "
									+ cursor.getCount());

					if (cursor.getCount() > 0) {
						brand.setValue(SyrezoConstants.brandChoosed);
						listAdapter.notifyDataSetChanged();
						cursor.close();
						return;
					} else {
						SyrezoConstants.brandChoosed = "";
						brand.setValue(activity.getResources().getString(
								R.string.hint));
						listAdapter.notifyDataSetChanged();

						cursor.close();

					}
				}

				// Redraws the rows after the working area has been reset.
				listAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Records a "parsed" flag as true in the private "PARSED" preferences. commit() writes it
	 * synchronously, and then any progress dialog is dismissed. An exception from cancel is only
	 * logged.
	 */
	@Override
	public void parsingCompleted() {

		final SharedPreferences sharedPreferences = activity
				.getSharedPreferences("PARSED", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putBoolean("parsed", true);
		editor.commit();

		try {
			if (pd != null) {
				pd.cancel();
				pd = null;
			}
		} catch (Exception e) {
			Log.d("ChipBreakerActivity", "parsingCompleted :: Exception :: " + e);
		}
	}

}
