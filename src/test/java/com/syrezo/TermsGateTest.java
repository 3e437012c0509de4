/*
 * Covers the terms gate at launch. On a first start the screen shows the bundled terms page and
 * waits for a choice. Accept stores true under isTermsAccepted in the default shared preferences
 * and opens MainActivity, which passes on to the chipbreaker screen. Decline stores false and
 * shows a message without leaving the screen. A later start skips the page, and the fromMenu extra
 * shows it again to read only.
 */
package com.syrezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import com.syrezo.activities.MainActivity;
import com.syrezo.activities.R;
import com.syrezo.activities.SyrezoChipBreakerActivity;
import com.syrezo.activities.TermsOfUseScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class TermsGateTest extends ScreenTestBase {

	private TermsOfUseScreen start() {
		return Robolectric.buildActivity(TermsOfUseScreen.class).setup().get();
	}

	@Test
	public void firstStartShowsTheTermsAndAcceptOpensTheHomeThenTheChipbreakerScreen() {
		TermsOfUseScreen terms = start();
		WebView page = (WebView) terms.findViewById(R.id.helpview);
		// The page is the terms.html asset, loaded into the web view.
		assertEquals("file:///android_asset/terms.html", shadowOf(page).getLastLoadedUrl());
		assertEquals(View.VISIBLE, terms.findViewById(R.id.decline).getVisibility());
		// Nothing is started until the user has made a choice.
		assertNull(nextStarted(terms));

		terms.findViewById(R.id.accept).performClick();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isTermsAccepted", false));
		Intent home = nextStarted(terms);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(terms.isFinishing());

		// Building with the recorded intent starts MainActivity as the system would.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		assertEquals(SyrezoChipBreakerActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		assertTrue("Back from the chipbreaker screen leaves the app", main.isFinishing());
	}

	@Test
	public void declineStoresTheRefusalAndShowsTheMessage() {
		TermsOfUseScreen terms = start();
		terms.findViewById(R.id.decline).performClick();

		// contains shows that the key exists, so the false value read next is a stored refusal,
		// not the default.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).contains("isTermsAccepted"));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isTermsAccepted", true));
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The message must match the decline_error string resource.
		assertEquals(app.getString(R.string.decline_error), dialog.getMessage().toString());
		assertNull(nextStarted(terms));
		assertFalse(terms.isFinishing());
	}

	@Test
	public void aStartAfterAcceptanceGoesStraightToTheHome() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isTermsAccepted", true).commit();
		TermsOfUseScreen terms = start();
		// Once acceptance is stored, the screen shows no web view at all and forwards straight
		// away.
		assertNull(terms.findViewById(R.id.helpview));
		assertEquals(MainActivity.class.getName(), nextStarted(terms).getComponent().getClassName());
		assertTrue(terms.isFinishing());

		// Opened from a menu, the accepted terms show again, to read only.
		Intent fromMenu = new Intent(app, TermsOfUseScreen.class).putExtra("fromMenu", true);
		terms = Robolectric.buildActivity(TermsOfUseScreen.class, fromMenu).setup().get();
		assertEquals("file:///android_asset/terms.html", shadowOf((WebView) terms.findViewById(R.id.helpview)).getLastLoadedUrl());
		// In read-only mode the accept button is GONE, and the screen stays open.
		assertEquals(View.GONE, terms.findViewById(R.id.accept).getVisibility());
		assertNull(nextStarted(terms));
		assertFalse(terms.isFinishing());
	}
}
