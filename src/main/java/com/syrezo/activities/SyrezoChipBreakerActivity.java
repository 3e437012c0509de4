/*
 * Shows a splash screen for three seconds, then a four-row list where the user picks a brand, then
 * a working area, then a chipbreaker type, each from a dialog filled by a distinct-value query
 * over the chipbreakers table. The fourth row loads the record matching all three choices and
 * opens the results screen. Choices live in static fields of the shared constants class, so they
 * outlast this activity and can be seeded from the grade screen's choices. After each pick,
 * updateOtherFields clears the later choices that no longer match any record. A static flag
 * decides whether the splash runs and whether the options menu is shown.
 */
package com.syrezo.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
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
import com.syrezo.controller.AppController;
import com.syrezo.controller.ParserCallback;
import com.syrezo.data.ChipBreakerNode;
import com.syrezo.data.ListItem;
import com.syrezo.utils.SyrezoConstants;

import java.util.ArrayList;

/**
 * Main Screen in the app<br>
 * 
 * Workflow opens first
 * {@link SyrezoChipBreakerActivity#showChipBreakerScreen()} which loads
 * chipbreaker.xml and populate the <b>List</b> with the {@link ListItem}
 * 
 * 
 * When user clicks on any item {@link #onItemClick(AdapterView, View, int, long)}
 * gets called which refresh the popup window dialog
 * {@link #showDialog(String, String, String, android.widget.AdapterView.OnItemClickListener)}
 * with new values
 * 
 */
public class SyrezoChipBreakerActivity extends ActionBarActivity implements
		OnItemClickListener, ParserCallback {

	/**
	 * Static application context, reassigned on every onCreate.
	 */
	public static Context ctx;
	/** main list to display values */
	private ListView list;

	/** main dialog populated, (when user clicks on an item) */
	private AlertDialog listDialog;

	/** adapter class for the list */
	private ListAdapter listAdapter;

	/** object of brand item */
	private ListItem brand;

	/** object of workingarea item */
	private ListItem workingArea;

	/** object of show geometry item */
	private ListItem show;

	/** object of chipbreaker item */
	private ListItem chipBreaker;

	/** boolean to hold if Activity is loaded or not */
	private static boolean chipbreakerActivityDisplayed = false;

	/** {@inheritDoc} */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = getApplicationContext();
		MainActivity.context = this;
		if (!getSharedPreferences("PARSED", MODE_PRIVATE).getBoolean("parsed", false)) {
			pd = ProgressDialog.show(this, null, getString(R.string.loading));
			AppController.getInstance().parseXMLandStore(this);
		}

		// The flag is static, so it lasts for the whole process: only the first display, or the
		// first after Back cleared it, shows the splash and wipes all stored choices; any later
		// creation goes straight to the list and keeps them.
		if (!chipbreakerActivityDisplayed) {
			setContentView(R.layout.splash_screen);

			SyrezoConstants.resetAllConstants();

			Handler handler = new Handler();
			// Posted on a handler made on the main thread, so the list replaces the splash 3000 ms
			// later on that same thread.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Back during the splash finishes the screen; the list is then not built.
					if (!isFinishing()) {
						showChipBreakerScreen();
					}
				}
			}, 3000);
		} else {
			showChipBreakerScreen();
		}

		// Runs before the delayed swap, so the splash shows the app name; showChipBreakerScreen
		// later changes the title.
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setTitle(R.string.app_name);
	}

	private void showChipBreakerScreen() {
		// Both callers are already on the main thread, so runOnUiThread runs this at once rather
		// than queueing it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Set before the list is built so the menu callbacks, which check this flag,
				// inflate the menu from now on.
				chipbreakerActivityDisplayed = true;
				supportInvalidateOptionsMenu();

				setContentView(R.layout.chipbreaker);
				list = (ListView) findViewById(R.id.list);

				ArrayList<ListItem> listArr = new ArrayList<ListItem>();

				// The row types are what onItemClick uses to choose the query and
				// listener; each row shows the hint text until a value is chosen.
				brand = new ListItem(getApplicationContext().getResources()
						.getString(R.string.brand), getApplicationContext()
						.getResources().getString(R.string.hint),
						SyrezoConstants.BRAND);
				listArr.add(brand);

				workingArea = new ListItem(getApplicationContext()
						.getResources().getString(R.string.working_area),
						getApplicationContext().getResources().getString(
								R.string.hint),
						SyrezoConstants.WORKING_AREA);
				listArr.add(workingArea);

				chipBreaker = new ListItem(getApplicationContext()
						.getResources().getString(R.string.type_chipbreaker),
						getApplicationContext().getResources().getString(
								R.string.hint),
						SyrezoConstants.SCREEN_TYPE);
				listArr.add(chipBreaker);

				// The geometry row has type SHOW and no value; clicking it opens results instead of a
				// picker.
				show = new ListItem(getApplicationContext().getResources()
						.getString(R.string.show_geometry), "",
						SyrezoConstants.SHOW);
				listArr.add(show);

				// Set to the chipbreaker type before the adapter is built, and again in onStart,
				// onRestart and before opening results, since the value is shared and static.
				SyrezoConstants.ADAPTER_TYPE = SyrezoConstants.ADAPTER_TYPE_CHIPBREAKER;
				listAdapter = new ListAdapter(SyrezoChipBreakerActivity.this,
						listArr);
				list.setAdapter(listAdapter);
				list.setOnItemClickListener(SyrezoChipBreakerActivity.this);
				list.setDivider(null); // remove divider
				list.setSelector(R.drawable.trans_background); // remove default
																// selection

				RelativeLayout layout = (RelativeLayout) findViewById(R.id.title);
				TextView titleText = (TextView) layout
						.findViewById(R.id.title_text);
				titleText.setText(getApplicationContext().getResources()
						.getString(R.string.type_chipbreaker));
				// The title bar text is filled in but the bar itself is hidden.
				layout.setVisibility(View.GONE);

				// A non-empty grade-screen choice overwrites the matching choice here. If any was
				// copied, the values are checked against the database with call set to true, so
				// even the brand is cleared when it has no record.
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

				Log.d("ChipBreakerActivity", "onCreate :: callUpdate :: "
						+ callUpdate);
				if (callUpdate) {
					workingArea.setValue(SyrezoConstants.workAreaChoosed);
					updateOtherFields(callUpdate);
				} else {
					// Without grade choices the stored values are shown as they are, with no
					// database check.
					chipBreaker.setValue(SyrezoConstants.chipbreakerChoosed);
					workingArea.setValue(SyrezoConstants.workAreaChoosed);
					brand.setValue(SyrezoConstants.brandChoosed);
				}

				getSupportActionBar().setTitle(R.string.type_chipbreaker);
			}
		});
	}

	/** {@inheritDoc} */
	@Override
	protected void onStart() {
		super.onStart();
		// Restores the shared adapter type each time the screen becomes visible.
		SyrezoConstants.ADAPTER_TYPE = SyrezoConstants.ADAPTER_TYPE_CHIPBREAKER;
	}

	/** {@inheritDoc} */
	@Override
	protected void onRestart() {
		super.onRestart();
		SyrezoConstants.ADAPTER_TYPE = SyrezoConstants.ADAPTER_TYPE_CHIPBREAKER;
	}

	/** {@inheritDoc} */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Log.d("ChipBreakerActivity", "onCreateOptionsMenu :: chipbreakerActivityDisplayed :: "+chipbreakerActivityDisplayed);
		// During the splash phase no menu items are added.
		if (chipbreakerActivityDisplayed) {
			getMenuInflater().inflate(R.menu.main_screen_menu, menu);
		}
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (chipbreakerActivityDisplayed) {
			// Cleared first so items from onCreateOptionsMenu are not added a second time.
			menu.clear();
			getMenuInflater().inflate(R.menu.main_screen_menu, menu);
		}
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.grade:
			Intent gradeIntent = new Intent(getApplicationContext(),
					SyrezoGradeActivity.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, if the grade screen is already in the back stack, the
			// activities above it are finished and it comes to the front rather than a new copy
			// opening.
			gradeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(gradeIntent);
			break;
		case R.id.information:
			Intent infoIntent = new Intent(getApplicationContext(),
					InfoActivity.class);
			infoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(infoIntent);
			break;
		}
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Clearing the flag means the next creation shows the splash and resets every choice.
			chipbreakerActivityDisplayed = false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * this method gets called whenever user clicks on a list item in
	 * {@link #list}<br>
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Depends on the adapter tagging each row view with its ListItem.
		ListItem listItem = (ListItem) view.getTag();
		Log.d("ChipBreakerActivity",
				"onItemClick :: listItem title :: " + listItem.getTitle());

		// Each picker's query is narrowed by the choices above it. Working area is filtered by
		// brand, and chipbreaker by brand and working area. The values are quoted straight into
		// the SQL text.
		if (listItem.getType() < SyrezoConstants.SHOW) {
			String sql = null;
			if (listItem.getType() == SyrezoConstants.BRAND) {
				sql = "select distinct brand from chipbreakers";
				showDialog(listItem.getTitle(), sql, "brand",
						new BrandDialogItemClick());
			} else if (listItem.getType() == SyrezoConstants.WORKING_AREA) {
				sql = "select distinct workingarea from chipbreakers where brand='"
						+ SyrezoConstants.brandChoosed + "'";
				showDialog(listItem.getTitle(), sql, "workingarea",
						new WorkingAreaItemClick());
			} else {
				sql = "select distinct chipbreakertitle from chipbreakers where brand='"
						+ SyrezoConstants.brandChoosed
						+ "' and workingarea='"
						+ SyrezoConstants.workAreaChoosed + "'";
				showDialog(listItem.getTitle(), sql, "chipbreakertitle",
						new ChipBreakerItemClick());
			}
		} else {
			// this is case for showing Geometry
			String where = "";
			where += "brand='" + SyrezoConstants.brandChoosed + "' and ";
			where += "workingarea='" + SyrezoConstants.workAreaChoosed
					+ "' and ";
			where += "chipbreakertitle='" + SyrezoConstants.chipbreakerChoosed
					+ "'";

			// The filter has the same shape as the first check in updateOtherFields; only the
			// first matching row is read into the node.
			Cursor cursor = this.getContentResolver().query(
					ChipBreakerNode.CONTENT_URI, null, where, null, null);

			Log.d("ChipBreakerActivity",
					"onItemClick:cursor.getCount:" + cursor.getCount());

			// With no matching record there is nothing to show.
			if (!cursor.moveToFirst()) {
				cursor.close();
				return;
			}
			ChipBreakerNode node = new ChipBreakerNode();
			node.populateData(cursor);
			cursor.close();

			// The node reaches ResultsActivity through a static field, not through intent extras.
			SyrezoConstants.chipBreakerNode = node;
			SyrezoConstants.ADAPTER_TYPE = SyrezoConstants.ADAPTER_TYPE_CHIPBREAKER;
			Intent intent = new Intent(this, ResultsActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * this method gets called to show a prompt dialog on the screen
	 * 
	 * @param title
	 *            : title for the dialog box
	 * @param sql
	 *            : sql query to get the values from db
	 * @param colomnValue
	 *            : colomn title for displaying in the list dialog
	 * @param itemListener
	 *            : listener for the list item (on clicking of dialog item)
	 */
	private void showDialog(String title, String sql, String colomnValue,
			OnItemClickListener itemListener) {
		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = factory.inflate(R.layout.list_dialog, null);

		ListView listView = (ListView) dialogView
				.findViewById(R.id.dialog_list);
		
		// The adapter is given the query and the column whose values it lists.
		CursorListAdapter adapter = new CursorListAdapter(this, "", "", sql,
				colomnValue);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemListener);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialogView);
		builder.setTitle(null);

		// Kept in a field so the picker listeners can cancel it once a value is chosen.
		listDialog = builder.create();
		listDialog.setTitle(title);
		listDialog.setInverseBackgroundForced(true);
		listDialog.show();
	}

	/**
	 * class for chipbreaker selection listener
	 */
	class ChipBreakerItemClick implements OnItemClickListener {

		/** {@inheritDoc} */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The picked row's tag holds the value. No check follows, because the list came from a
			// query already filtered by the brand and working area.
			SyrezoConstants.chipbreakerChoosed = view.getTag().toString();
			chipBreaker.setValue(view.getTag().toString());
			listAdapter.notifyDataSetChanged();
			listDialog.cancel();
			// Dropping the reference stops a closed dialog from being cancelled again or kept
			// alive.
			listDialog = null;
		}
	}

	/**
	 * class for working area selection listener
	 */
	class WorkingAreaItemClick implements OnItemClickListener {

		/** {@inheritDoc} */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SyrezoConstants.workAreaChoosed = view.getTag().toString();
			// The label comes from the adapter item, while the stored value comes from the row
			// tag.
			workingArea.setValue(parent.getItemAtPosition(position).toString());
			// If the old chipbreaker does not exist for this brand and area, it is reset to the
			// hint. call is false because the brand was not changed here.
			updateOtherFields(false);
			listAdapter.notifyDataSetChanged();
			listDialog.cancel();
			listDialog = null;
		}
	}

	/**
	 * class for brand selection listener
	 */
	class BrandDialogItemClick implements OnItemClickListener {

		/** {@inheritDoc} */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SyrezoConstants.brandChoosed = view.getTag().toString();
			brand.setValue(view.getTag().toString());
			// A new brand can leave the old working area and chipbreaker without a record; both
			// are then reset to the hint. The brand itself came from the database, so it is not
			// checked again.
			updateOtherFields(false);
			listAdapter.notifyDataSetChanged();
			listDialog.cancel();
			listDialog = null;
		}
	}

	/**
	 * checks the chosen values against the db and resets to the hint the
	 * ones that no longer match
	 * 
	 * @param call
	 *            : also check the brand on its own
	 */
	private void updateOtherFields(boolean call) {
		// Checks the choices from most to least specific: all three, then brand and working area,
		// then brand alone only when call is true. Each level that finds no row clears its own
		// choice and moves down a level. Example: if brand B and area W have rows but B, W, C has
		// none, C is cleared and B stays.
		String where = "brand='" + SyrezoConstants.brandChoosed + "' and "
				+ "workingarea='" + SyrezoConstants.workAreaChoosed
				+ "' and " + "chipbreakertitle='"
				+ SyrezoConstants.chipbreakerChoosed + "'";
		Log.d("ChipBreakerActivity", "updateOtherFields :: selection :: " + where);
		Cursor cursor = getContentResolver().query(
				ChipBreakerNode.CONTENT_URI, null, where, null, null);
		Log.d("ChipBreakerActivity", "updateOtherFields :: cursor count :: "+cursor.getCount());
		// On a full match only the chipbreaker and brand labels are set; the working area label
		// keeps whatever it showed.
		if (cursor.getCount() > 0) {
			chipBreaker.setValue(SyrezoConstants.chipbreakerChoosed);
			brand.setValue(SyrezoConstants.brandChoosed);
			cursor.close();
		} else {
			// Clearing the choice leaves a stale chipbreaker out of any later geometry query.
			SyrezoConstants.chipbreakerChoosed = "";
			chipBreaker.setValue(getApplicationContext().getResources()
					.getString(R.string.hint));
			cursor.close();
			where = "brand='" + SyrezoConstants.brandChoosed + "' and "
					+ "workingarea='" + SyrezoConstants.workAreaChoosed + "'";
			Log.d("ChipBreakerActivity",
					"updateOtherFields :: selection :: " + where);
			cursor = getContentResolver().query(
					ChipBreakerNode.CONTENT_URI, null, where, null, null);
			Log.d("ChipBreakerActivity", "updateOtherFields :: cursor count :: "+cursor.getCount());
			if (cursor.getCount() > 0) {
				brand.setValue(SyrezoConstants.brandChoosed);
				cursor.close();
			} else {
				SyrezoConstants.workAreaChoosed = "";
				workingArea.setValue(getApplicationContext().getResources()
						.getString(R.string.hint));
				cursor.close();
				// Only the grade-seeded path checks the brand, since its brand was not picked from
				// this table.
				if (call) {
					where = "brand='" + SyrezoConstants.brandChoosed + "'";
					Log.d("ChipBreakerActivity",
							"updateOtherFields :: selection :: " + where);
					cursor = getContentResolver().query(
							ChipBreakerNode.CONTENT_URI, null, where, null,
							null);
					Log.d("ChipBreakerActivity", "updateOtherFields :: cursor count :: "+cursor.getCount());
					if (cursor.getCount() > 0) {
						brand.setValue(SyrezoConstants.brandChoosed);
						cursor.close();
					} else {
						SyrezoConstants.brandChoosed = "";
						brand.setValue(getApplicationContext().getResources()
								.getString(R.string.hint));
						cursor.close();
					}
				}
			}
		}
	}

	private ProgressDialog pd;
	@Override
	public void parsingCompleted() {
		// Records in private preferences that parsing has finished; commit writes synchronously.
		SharedPreferences sharedPreferences = getSharedPreferences("PARSED", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("parsed", true);
		editor.commit();
		// Any exception from cancelling the progress dialog is logged and ignored, so the flag
		// above stays saved.
		try {
			if(pd != null) {
				pd.cancel();
				pd = null;
			}
		}catch(Exception e) {
			Log.d("ChipBreakerActivity", "parsingCompleted :: Exception :: "+e);
		}
	}
}
