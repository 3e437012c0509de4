package com.syrezo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syrezo.activities.R;
import com.syrezo.activities.SyrezoChipBreakerActivity;
import com.syrezo.controller.SharedPrefs;
import com.syrezo.utils.SyrezoConstants;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts each test as a fresh process would, and drives the screens as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

	protected Context app;

	@Before
	public void freshProcess() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The app keeps these in statics, which outlive one test in the same class loader.
		setStatic(SharedPrefs.class, "sharedPrefs", null);
		setStatic(SyrezoChipBreakerActivity.class, "chipbreakerActivityDisplayed", false);
		SyrezoConstants.resetAllConstants();
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	protected static boolean parsed(Context context) {
		return context.getSharedPreferences("PARSED", Context.MODE_PRIVATE).getBoolean("parsed", false);
	}

	/** Runs the main thread until the first-run load has set its flag. */
	protected void waitForLoad() throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!parsed(app) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("the XML data load did not finish", parsed(app));
	}

	/** The chipbreaker screen, started on a first run, with the data loaded and the splash over. */
	protected SyrezoChipBreakerActivity startChipbreakerScreen() throws InterruptedException {
		SyrezoChipBreakerActivity activity = Robolectric.buildActivity(SyrezoChipBreakerActivity.class).setup().get();
		waitForLoad();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return activity;
	}

	protected static ListView rows(Activity activity) {
		return (ListView) activity.findViewById(R.id.list);
	}

	protected static void click(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row of a screen, then the given entry in the picker dialog that it opens. */
	protected static void pick(Activity activity, int row, String entry) {
		click(rows(activity), row);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.dialog_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i).equals(entry)) {
				click(list, i);
				return;
			}
		}
		throw new AssertionError("no entry " + entry + " in the picker");
	}

	protected static String[] entries(Activity activity, int row) {
		click(rows(activity), row);
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		String[] entries = new String[list.getAdapter().getCount()];
		for (int i = 0; i < entries.length; i++) {
			entries[i] = (String) list.getAdapter().getItem(i);
		}
		ShadowDialog.getLatestDialog().dismiss();
		return entries;
	}

	/** What a row shows as its value: the chosen value, or the required-choice hint. */
	protected static String shown(Activity activity, int row) {
		ListView list = rows(activity);
		View view = list.getAdapter().getView(row, null, list);
		TextView value = (TextView) view.findViewById(R.id.item_value);
		TextView hint = (TextView) view.findViewById(R.id.item_value_hint);
		return (value.getVisibility() == View.VISIBLE ? value : hint).getText().toString();
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
