/*
 * Checks the first-run import of the bundled XML data into the content provider. Starting the
 * chipbreaker screen in a fresh process shows a progress dialog while the data loads in the
 * background, and the dialog closes when the load ends. The test then reads the stored titles and
 * one full record back through the resolver. A second start must show no new dialog and add no
 * rows. It relies on ScreenTestBase resetting the app's statics and on waitForLoad polling the
 * parsed flag.
 */
package com.syrezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.syrezo.activities.SyrezoChipBreakerActivity;
import com.syrezo.data.ChipBreakerNode;
import com.syrezo.data.GradeNode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DataLoadTest extends ScreenTestBase {

	/**
	 * Queries every row of the table at uri, passing the column name as the sort order, and
	 * collects that column's strings. For "chipbreakertitle" this gives the titles in alphabetical
	 * order; the cursor is closed before the list is returned.
	 */
	private List<String> column(Uri uri, String name) {
		List<String> values = new ArrayList<String>();
		Cursor cursor = app.getContentResolver().query(uri, null, null, null, name);
		while (cursor.moveToNext()) {
			values.add(cursor.getString(cursor.getColumnIndex(name)));
		}
		cursor.close();
		return values;
	}

	@Test
	public void theFirstStartLoadsTheXmlDataOnceBehindItsProgressDialog() throws Exception {
		// setup() runs create, start and resume, and the load begins there, so the dialog is
		// already showing when setup returns.
		Robolectric.buildActivity(SyrezoChipBreakerActivity.class).setup();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue("the load shows its progress dialog", progress instanceof ProgressDialog);

		// The load ends on another thread; waitForLoad idles the main looper so the completion
		// posted there can run and close the dialog.
		waitForLoad();
		assertFalse("parsingCompleted closes the dialog", progress.isShowing());
		// Records whose equivalents are all empty are not stored.
		assertEquals(List.of("AR-MF", "AR-ML", "AR-MR", "KS-BF", "KS-PM"), column(ChipBreakerNode.CONTENT_URI, "chipbreakertitle"));
		assertEquals(List.of("AG1025", "AG2030", "AG4040", "KG110", "KG330"), column(GradeNode.CONTENT_URI, "gradetitle"));

		// Reads the AR-MF record back whole through populateData, to check that each field maps to
		// its column; an equivalent with no value comes back as an empty string, not null.
		Cursor cursor = app.getContentResolver().query(ChipBreakerNode.CONTENT_URI, null, "chipbreakertitle='AR-MF'", null, null);
		cursor.moveToFirst();
		ChipBreakerNode node = new ChipBreakerNode();
		node.populateData(cursor);
		cursor.close();
		assertEquals("Turning - General", node.workingArea);
		assertEquals("Finishing", node.cut);
		assertEquals("NW-PF", node.pNormal);
		assertEquals("NW-KM", node.kHeavier);
		assertEquals("", node.kLighter);

		// A second start finds the flag and loads nothing again.
		Robolectric.buildActivity(SyrezoChipBreakerActivity.class).setup();
		// assertSame compares identity, so the latest dialog must still be the one from the first
		// run.
		assertSame("no second progress dialog", progress, ShadowDialog.getLatestDialog());
		// The sleep and the idle give any work a second start might have begun time to post its
		// results, so a duplicate import would show up as more than five rows in either table.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, column(ChipBreakerNode.CONTENT_URI, "id").size());
		assertEquals(5, column(GradeNode.CONTENT_URI, "id").size());
	}
}
