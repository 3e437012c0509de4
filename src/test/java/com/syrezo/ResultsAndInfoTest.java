/*
 * Checks the results screen and the information screen outside the lookup flow. A stored record is
 * read straight into the static node that the results screen shows. The tests check the disclaimer
 * text and its link, and that the info menu item and Up both finish the results screen. The two
 * information pages turn both by the arrows and by flings. The default locale is set back after
 * each test, because one test switches it to French.
 */
package com.syrezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syrezo.activities.InfoActivity;
import com.syrezo.activities.R;
import com.syrezo.activities.ResultsActivity;
import com.syrezo.data.ChipBreakerNode;
import com.syrezo.data.GradeNode;
import com.syrezo.utils.SyrezoConstants;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ResultsAndInfoTest extends ScreenTestBase {

	/**
	 * The URL that the disclaimer's first link must point to.
	 */
	private static final String CONTACT = "http://www.northwind-tools.example/contact";

	/**
	 * Locale.setDefault changes the whole JVM and outlives the test, so each test ends by setting
	 * it back to US English.
	 */
	@After
	public void englishAgain() {
		Locale.setDefault(Locale.US);
	}

	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Reads a stored record into the static node, as the lookup screens do before opening results. */
	private void chooseStored(boolean grade, String title) throws Exception {
		// This loads the data first; the query that follows matches on the table's title column.
		startChipbreakerScreen();
		Cursor cursor = app.getContentResolver().query(grade ? GradeNode.CONTENT_URI : ChipBreakerNode.CONTENT_URI, null,
				(grade ? "gradetitle" : "chipbreakertitle") + "=?", new String[] {title}, null);
		cursor.moveToFirst();
		if (grade) {
			SyrezoConstants.gradeNode = new GradeNode();
			SyrezoConstants.gradeNode.populateData(cursor);
		} else {
			SyrezoConstants.chipBreakerNode = new ChipBreakerNode();
			SyrezoConstants.chipBreakerNode.populateData(cursor);
		}
		cursor.close();
		// ADAPTER_TYPE selects which of the two static nodes the results screen shows.
		SyrezoConstants.ADAPTER_TYPE = grade ? SyrezoConstants.ADAPTER_TYPE_GRADE : SyrezoConstants.ADAPTER_TYPE_CHIPBREAKER;
	}

	/**
	 * The disclaimer must contain the given words and must be Spanned with its first URLSpan
	 * pointing at CONTACT. The words differ between the geometry case (chipbreaker) and the grade
	 * case.
	 */
	private static void assertDisclaimer(ResultsActivity results, String words) {
		TextView disclaimer = (TextView) results.findViewById(R.id.disclaimer);
		assertTrue(disclaimer.getText().toString(), disclaimer.getText().toString().contains(words));
		URLSpan[] links = ((Spanned) disclaimer.getText()).getSpans(0, disclaimer.length(), URLSpan.class);
		assertEquals(CONTACT, links[0].getURL());
	}

	@Test
	public void theResultsShowTheirDisclaimerAndTheMenuOpensInformation() throws Exception {
		chooseStored(false, "AR-MF");
		// It is built with no intent extras, so the screen follows ADAPTER_TYPE alone.
		ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class).setup().get();
		assertDisclaimer(results, "direct equivalent to the geometry you input");

		shadowOf(results).clickMenuItem(R.id.action_info);
		assertEquals(InfoActivity.class.getName(), nextStarted(results).getComponent().getClassName());
		// Opening information also finishes the results screen.
		assertTrue("Back from information skips the results", results.isFinishing());
	}

	@Test
	public void aGradeResultInAnotherLanguageFallsBackToTheEnglishDisclaimerAndUpLeaves() throws Exception {
		chooseStored(true, "KG110");
		// French is set before the activity is built, yet the disclaimer checked below is the
		// English text.
		Locale.setDefault(Locale.FRANCE);
		// The "type" extra is 1 here, and the table shows the grade equivalents of KG110.
		ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class, new Intent().putExtra("type", 1)).setup().get();
		assertEquals("NW4215", text(results.getWindow().getDecorView(), R.id.tv_one_one));
		assertDisclaimer(results, "direct equivalent to the grade you input");

		// android.R.id.home is the Up button in the action bar.
		shadowOf(results).clickMenuItem(android.R.id.home);
		assertTrue(results.isFinishing());
	}

	@Test
	public void theInformationPagesMoveByArrowsAndSwipes() {
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		View screen = info.getWindow().getDecorView();
		View left = info.findViewById(R.id.left_arrow);
		View right = info.findViewById(R.id.right_arrow);
		assertEquals("Information", info.getSupportActionBar().getTitle());
		assertPage(screen, 1);
		assertTrue(text(screen, R.id.info_content1).contains("Insert Identifier helps you identify"));
		assertTrue(text(screen, R.id.info_content2).contains("To find a Geometry in a product code"));
		assertEquals(View.INVISIBLE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());

		right.performClick();
		assertPage(screen, 2);
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.INVISIBLE, right.getVisibility());
		// On the last page the right arrow is invisible, but performClick still runs its listener,
		// so the page must stay at 2 through the handler's own bound.
		right.performClick();
		assertPage(screen, 2);

		left.performClick();
		assertPage(screen, 1);
		assertEquals(View.INVISIBLE, left.getVisibility());

		// A leftward fling of 100 px (400 to 300) leaves the page as it is, while one of 200 px
		// turns it, so the swipe threshold lies between those distances. A rightward fling of 200
		// px goes back.
		info.onFling(touch(400), touch(300), -1000, 0);
		assertPage(screen, 1);
		info.onFling(touch(400), touch(200), -1000, 0);
		assertPage(screen, 2);
		info.onFling(touch(200), touch(400), 1000, 0);
		assertPage(screen, 1);
	}

	/**
	 * The arguments to obtain are downTime, eventTime, action, x, y and metaState; only x differs
	 * between these events.
	 */
	private static MotionEvent touch(float x) {
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 100, 0);
	}

	/**
	 * Page 1 shows content1 and hides content2 as GONE, and page 2 does the reverse; the title and
	 * "Page n of 2" change with the page.
	 */
	private static void assertPage(View screen, int page) {
		assertEquals(page == 1 ? "General" : "Geometry and grade", text(screen, R.id.title_info));
		assertEquals("Page " + page + " of 2", text(screen, R.id.title_page));
		assertEquals(page == 1 ? View.VISIBLE : View.GONE, screen.findViewById(R.id.info_content1).getVisibility());
		assertEquals(page == 2 ? View.VISIBLE : View.GONE, screen.findViewById(R.id.info_content2).getVisibility());
	}
}
