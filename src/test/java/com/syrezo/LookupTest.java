/*
 * Drives the chipbreaker and grade lookup screens as a user would. Each screen has four rows
 * (brand, working area, title, show), and each row becomes enabled only after the row above has a
 * value; values are chosen in picker dialogs. The last row opens ResultsActivity. The tests also
 * cover choices carried between the two screens through the SyrezoConstants statics, the menu,
 * Back resetting the state, and both fragments surviving recreation. Every test first calls
 * startChipbreakerScreen so that the XML data is loaded.
 */
package com.syrezo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.syrezo.activities.InfoActivity;
import com.syrezo.activities.R;
import com.syrezo.activities.ResultsActivity;
import com.syrezo.activities.SyrezoChipBreakerActivity;
import com.syrezo.activities.SyrezoChipBreakerFragment;
import com.syrezo.activities.SyrezoGradeActivity;
import com.syrezo.activities.SyrezoGradeFragment;
import com.syrezo.utils.SyrezoConstants;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LookupTest extends ScreenTestBase {

	/**
	 * Returns the text of the TextView with the given id; it is used for the cells of the results
	 * table.
	 */
	private static String cell(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Clicking the show row (index 3) must start ResultsActivity. The recorded intent is then used
	 * to build that activity, so it gets the same extras the lookup screen sent.
	 */
	private static ResultsActivity openResults(Activity lookup) {
		click(rows(lookup), 3);
		Intent intent = nextStarted(lookup);
		assertEquals(ResultsActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ResultsActivity.class, intent).setup().get();
	}

	/**
	 * The grade screen does not wait for the data load, so each test starts the chipbreaker screen
	 * before calling this.
	 */
	private SyrezoGradeActivity startGradeScreen() {
		return Robolectric.buildActivity(SyrezoGradeActivity.class).setup().get();
	}

	@Test
	public void aChipbreakerLookupEndsInItsEquivalents() throws Exception {
		SyrezoChipBreakerActivity screen = startChipbreakerScreen();
		// There are four rows, and before a brand is chosen only the first is enabled.
		assertEquals(4, rows(screen).getAdapter().getCount());
		assertEquals("Required", shown(screen, 0));
		for (int row = 1; row < 4; row++) {
			assertFalse("row " + row + " waits for the row above", rows(screen).getAdapter().isEnabled(row));
		}
		// With nothing chosen, a click on the show row starts no activity.
		click(rows(screen), 3);
		assertNull("no geometry matches no choice", nextStarted(screen));

		// The brand picker lists each brand once, in sorted order.
		assertArrayEquals(new String[] {"Arvento", "Kestrel"}, entries(screen, 0));
		pick(screen, 0, "Arvento");
		assertEquals("Arvento", shown(screen, 0));
		assertTrue(rows(screen).getAdapter().isEnabled(1));
		assertFalse(rows(screen).getAdapter().isEnabled(2));

		// Working areas are listed by their string resources.
		assertArrayEquals(new String[] {"Turning - General", "Milling"}, entries(screen, 1));
		pick(screen, 1, "Turning - General");
		// The title picker only offers titles of the chosen brand and working area.
		assertArrayEquals(new String[] {"AR-MF", "AR-MR"}, entries(screen, 2));
		pick(screen, 2, "AR-MR");
		assertTrue(rows(screen).getAdapter().isEnabled(3));

		ResultsActivity results = openResults(screen);
		// The header row is tv_zero_*: the columns are normal, lighter and heavier feed. The rows
		// below hold the equivalents, and a missing equivalent shows as empty text, as in
		// tv_six_one.
		assertEquals("Chipbreaker", results.getSupportActionBar().getTitle());
		assertEquals("Normal", cell(results, R.id.tv_zero_one));
		assertEquals("Lighter feed", cell(results, R.id.tv_zero_two));
		assertEquals("Heavier feed", cell(results, R.id.tv_zero_three));
		assertEquals("NW-PR", cell(results, R.id.tv_one_one));
		assertEquals("NW-PH", cell(results, R.id.tv_one_three));
		assertEquals("NW-MM", cell(results, R.id.tv_two_two));
		assertEquals("NW-KR", cell(results, R.id.tv_three_one));
		assertEquals("NW-SR", cell(results, R.id.tv_five_one));
		assertEquals("", cell(results, R.id.tv_six_one));
	}

	@Test
	public void theMenuOpensGradeAndInformationAndBackBringsTheSplashBack() throws Exception {
		SyrezoChipBreakerActivity screen = startChipbreakerScreen();
		ArrayList<View> overflow = new ArrayList<View>();
		// The overflow button is found by its content description, "More options"; finding exactly
		// one means the action bar menu exists once the splash has ended.
		screen.getWindow().getDecorView().findViewsWithText(overflow, "More options", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		assertEquals("the action bar offers the menu once the splash is over", 1, overflow.size());
		pick(screen, 0, "Kestrel");

		// clickMenuItem goes through the activity's option handling. Each item records a started
		// intent, and nextStarted returns these intents in order.
		shadowOf(screen).clickMenuItem(R.id.grade);
		assertEquals(SyrezoGradeActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
		shadowOf(screen).clickMenuItem(R.id.information);
		assertEquals(InfoActivity.class.getName(), nextStarted(screen).getComponent().getClassName());

		// Without Back, a new start keeps the list and the choices.
		SyrezoChipBreakerActivity again = Robolectric.buildActivity(SyrezoChipBreakerActivity.class).setup().get();
		assertEquals("Kestrel", shown(again, 0));

		// Back clears the static choices, so the next start shows the splash first, whose layout
		// has no list, and the brand is empty again.
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		SyrezoChipBreakerActivity next = Robolectric.buildActivity(SyrezoChipBreakerActivity.class).setup().get();
		assertNull("the splash shows first", rows(next));
		assertEquals("", SyrezoConstants.brandChoosed);
	}

	@Test
	public void aGradeLookupEndsInTheGradeTable() throws Exception {
		// This call only loads the data; the activity it returns is not used.
		startChipbreakerScreen();
		SyrezoGradeActivity screen = startGradeScreen();
		// The working area row stays disabled until a brand is chosen.
		assertFalse(rows(screen).getAdapter().isEnabled(1));
		click(rows(screen), 3);
		assertNull("no grade matches no choice", nextStarted(screen));
		pick(screen, 0, "Arvento");
		assertArrayEquals(new String[] {"Turning - General", "Milling"}, entries(screen, 1));
		pick(screen, 1, "Turning - General");
		// The grade picker narrows to the chosen brand and working area, as the chipbreaker picker
		// does.
		assertArrayEquals(new String[] {"AG1025", "AG2030"}, entries(screen, 2));
		pick(screen, 2, "AG1025");

		ResultsActivity results = openResults(screen);
		// Grade results use their own header labels: normal, tougher and wear resistance.
		assertEquals("Grade", results.getSupportActionBar().getTitle());
		assertEquals("Normal", cell(results, R.id.tv_zero_one));
		assertEquals("Tougher", cell(results, R.id.tv_zero_two));
		assertEquals("Wear resistance", cell(results, R.id.tv_zero_three));
		assertEquals("NW4225", cell(results, R.id.tv_one_one));
		assertEquals("NW4235", cell(results, R.id.tv_one_two));
		assertEquals("NW4215", cell(results, R.id.tv_one_three));
		assertEquals("NW3205", cell(results, R.id.tv_three_three));
		assertEquals("NW4305", cell(results, R.id.tv_six_one));
	}

	@Test
	public void choicesCarryOverToTheGradeScreenAndOnesWithNoGradeAreCleared() throws Exception {
		SyrezoChipBreakerActivity chipbreakers = startChipbreakerScreen();
		pick(chipbreakers, 0, "Arvento");
		pick(chipbreakers, 1, "Turning - General");
		pick(chipbreakers, 2, "AR-MF");

		// Starting the grade screen copies the brand and working area chosen on the chipbreaker
		// screen. The chosen chipbreaker title names no grade, so the grade title is cleared: that
		// row shows the hint and is enabled, while the show row stays disabled.
		SyrezoGradeActivity grades = startGradeScreen();
		assertEquals("Arvento", SyrezoConstants.gradeBrandChoosed);
		assertEquals("Turning - General", SyrezoConstants.gradeWorkAreaChoosed);
		assertEquals("no grade is called AR-MF", "", SyrezoConstants.gradeChoosed);
		assertEquals("Arvento", shown(grades, 0));
		assertEquals("Turning - General", shown(grades, 1));
		assertEquals("Required", shown(grades, 2));
		assertTrue(rows(grades).getAdapter().isEnabled(2));
		assertFalse(rows(grades).getAdapter().isEnabled(3));

		// Recreated, the chipbreaker screen takes the grade choices back and all three match.
		chipbreakers = Robolectric.buildActivity(SyrezoChipBreakerActivity.class).setup().get();
		assertEquals("AR-MF", shown(chipbreakers, 2));
		assertEquals("Turning - General", shown(chipbreakers, 1));
	}

	@Test
	public void choicesCarryOverToTheChipbreakerScreenAndOnesWithNoChipbreakerAreCleared() throws Exception {
		startChipbreakerScreen();
		SyrezoGradeActivity grades = startGradeScreen();
		pick(grades, 0, "Arvento");
		pick(grades, 1, "Milling");
		pick(grades, 2, "AG4040");

		// This is the reverse direction: AG4040 is not a chipbreaker title, so chipbreakerChoosed
		// is cleared while the brand and working area carry over.
		SyrezoChipBreakerActivity chipbreakers = Robolectric.buildActivity(SyrezoChipBreakerActivity.class).setup().get();
		assertEquals("Arvento", shown(chipbreakers, 0));
		assertEquals("Milling", shown(chipbreakers, 1));
		assertEquals("no chipbreaker is called AG4040", "", SyrezoConstants.chipbreakerChoosed);
		assertEquals("Required", shown(chipbreakers, 2));

		grades = startGradeScreen();
		assertEquals("the grade still matches, and the carried-over area shows", "Milling", shown(grades, 1));
		pick(grades, 0, "Kestrel");
		// This brand has grades for this working area but no chipbreaker for it, so the
		// carried-over working area is cleared as well, and the title row waits for a working
		// area.
		pick(grades, 1, "Parting and Grooving");
		pick(grades, 2, "KG330");
		chipbreakers = Robolectric.buildActivity(SyrezoChipBreakerActivity.class).setup().get();
		assertEquals("Kestrel", shown(chipbreakers, 0));
		assertEquals("Kestrel has no parting chipbreaker", "", SyrezoConstants.workAreaChoosed);
		assertEquals("Required", shown(chipbreakers, 1));
		assertFalse(rows(chipbreakers).getAdapter().isEnabled(2));
	}

	@Test
	public void theFragmentsOutliveRecreationAndShowACarriedOverWorkingArea() throws Exception {
		startChipbreakerScreen();
		// The loop runs once with the chipbreaker fragment (kind 0) and once with the grade
		// fragment (kind 1), each against the same preset choices.
		for (int kind = 0; kind < 2; kind++) {
			// A reset on each pass keeps the first pass's choices from leaking into the second.
			SyrezoConstants.resetAllConstants();
			SyrezoConstants.brandChoosed = SyrezoConstants.gradeBrandChoosed = "Arvento";
			SyrezoConstants.workAreaChoosed = SyrezoConstants.gradeWorkAreaChoosed = "Turning - General";
			// The other screen's title stays empty, so the fragment keeps its own.
			SyrezoConstants.chipbreakerChoosed = kind == 0 ? "AR-MF" : "";
			SyrezoConstants.gradeChoosed = kind == 0 ? "" : "AG1025";
			// A plain FragmentActivity hosts the fragment, so the fragment is tested apart from
			// its own screen. executePendingTransactions commits the add at once, so the list
			// exists before the checks run.
			ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
			Fragment fragment = kind == 0 ? SyrezoChipBreakerFragment.init(host.get()) : SyrezoGradeFragment.init(host.get());
			host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
			host.get().getSupportFragmentManager().executePendingTransactions();
			// The fragment shows its own title in row 2 and the carried-over working area in row
			// 1.
			assertEquals(kind == 0 ? "AR-MF" : "AG1025", shown(host.get(), 2));
			assertEquals("Turning - General", shown(host.get(), 1));

			// A rotation rebuilds the fragment through its default constructor.
			host.recreate();
			// After the rebuild, the working area is still shown.
			assertEquals("Turning - General", shown(host.get(), 1));
		}
	}
}
