/*
 * Shows a 7-by-3 table of recommendation strings with a localized HTML note beneath it. The "type"
 * intent extra chooses the data set. A value of 0, or a missing extra, fills the table from the
 * chip breaker constants with feed headings; any other value uses the grade constants with
 * toughness and wear-resistance headings. The action bar title is chosen separately, from a shared
 * adapter type flag. The info menu item replaces this screen with the information screen.
 */
package com.syrezo.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrezo.utils.SyrezoConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class ResultsActivity extends ActionBarActivity {

	/**
	 * Row 0 holds the column headings and rows 1 to 6 hold one value set each; X1 to X3 are the
	 * three columns.
	 */
	private TextView tv_row0X1;
	private TextView tv_row0X2;
	private TextView tv_row0X3;
	private TextView tv_row1X1;
	private TextView tv_row1X2;
	private TextView tv_row1X3;

	private TextView tv_row2X1;
	private TextView tv_row2X2;
	private TextView tv_row2X3;
	private TextView tv_row3X1;
	private TextView tv_row3X2;
	private TextView tv_row3X3;
	private TextView tv_row4X1;
	private TextView tv_row4X2;
	private TextView tv_row4X3;
	private TextView tv_row5X1;
	private TextView tv_row5X2;
	private TextView tv_row5X3;
	private TextView tv_row6X1;
	private TextView tv_row6X2;
	private TextView tv_row6X3;
	private TextView disclaimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_);

		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent, which selects the chip breaker table.
		int type = intent.getIntExtra("type", 0);

		tv_row0X1 = (TextView) findViewById(R.id.tv_zero_one);
		tv_row0X2 = (TextView) findViewById(R.id.tv_zero_two);
		tv_row0X3 = (TextView) findViewById(R.id.tv_zero_three);
		tv_row1X1 = (TextView) findViewById(R.id.tv_one_one);
		tv_row1X2 = (TextView) findViewById(R.id.tv_one_two);
		tv_row1X3 = (TextView) findViewById(R.id.tv_one_three);
		tv_row2X1 = (TextView) findViewById(R.id.tv_two_one);
		tv_row2X2 = (TextView) findViewById(R.id.tv_two_two);
		tv_row2X3 = (TextView) findViewById(R.id.tv_two_three);
		tv_row3X1 = (TextView) findViewById(R.id.tv_three_one);
		tv_row3X2 = (TextView) findViewById(R.id.tv_three_two);
		tv_row3X3 = (TextView) findViewById(R.id.tv_three_three);
		tv_row4X1 = (TextView) findViewById(R.id.tv_four_one);
		tv_row4X2 = (TextView) findViewById(R.id.tv_four_two);
		tv_row4X3 = (TextView) findViewById(R.id.tv_four_three);
		tv_row5X1 = (TextView) findViewById(R.id.tv_five_one);
		tv_row5X2 = (TextView) findViewById(R.id.tv_five_two);
		tv_row5X3 = (TextView) findViewById(R.id.tv_five_three);
		tv_row6X1 = (TextView) findViewById(R.id.tv_six_one);
		tv_row6X2 = (TextView) findViewById(R.id.tv_six_two);
		tv_row6X3 = (TextView) findViewById(R.id.tv_six_three);
		disclaimer = (TextView) findViewById(R.id.disclaimer);

		// The first two characters of the locale, such as "fr" from "fr_FR", prefix the note's
		// asset name.
		String lang = Locale.getDefault().toString().substring(0, 2);
		if (type == 0) {
			tv_row0X1.setText(getResources().getText(R.string.normal));
			tv_row0X2.setText(getResources().getText(R.string.lighter_feed));
			tv_row0X3.setText(getResources().getText(R.string.heavier_feed));

			// Each of rows 1 to 6 takes the normal, lighter and heavier values for one prefix
			// letter, in the order p, m, k, n, s, h.
			tv_row1X1.setText(SyrezoConstants.chipBreakerNode.pNormal);
			tv_row1X2.setText(SyrezoConstants.chipBreakerNode.pLighter);
			tv_row1X3.setText(SyrezoConstants.chipBreakerNode.pHeavier);

			tv_row2X1.setText(SyrezoConstants.chipBreakerNode.mNormal);
			tv_row2X2.setText(SyrezoConstants.chipBreakerNode.mLighter);
			tv_row2X3.setText(SyrezoConstants.chipBreakerNode.mHeavier);

			tv_row3X1.setText(SyrezoConstants.chipBreakerNode.kNormal);
			tv_row3X2.setText(SyrezoConstants.chipBreakerNode.kLighter);
			tv_row3X3.setText(SyrezoConstants.chipBreakerNode.kHeavier);

			tv_row4X1.setText(SyrezoConstants.chipBreakerNode.nNormal);
			tv_row4X2.setText(SyrezoConstants.chipBreakerNode.nLighter);
			tv_row4X3.setText(SyrezoConstants.chipBreakerNode.nHeavier);

			tv_row5X1.setText(SyrezoConstants.chipBreakerNode.sNormal);
			tv_row5X2.setText(SyrezoConstants.chipBreakerNode.sLighter);
			tv_row5X3.setText(SyrezoConstants.chipBreakerNode.sHeavier);

			tv_row6X1.setText(SyrezoConstants.chipBreakerNode.hNormal);
			tv_row6X2.setText(SyrezoConstants.chipBreakerNode.hLighter);
			tv_row6X3.setText(SyrezoConstants.chipBreakerNode.hHeavier);

			// The note's HTML is converted to styled text; the movement method set below makes its
			// links tappable.
			disclaimer.setText(
					Html.fromHtml(assetsToString(lang + "-Chipbreaker.html")));
		} else {
			tv_row0X1.setText(getResources().getText(R.string.normal));
			tv_row0X2.setText(getResources().getText(R.string.tougher));
			tv_row0X3.setText(getResources().getText(R.string.wear_resistance));

			// Uses the same row order as the first table, with normal, tougher and wear-resistance
			// values for each letter.
			tv_row1X1.setText(SyrezoConstants.gradeNode.pNormal);
			tv_row1X2.setText(SyrezoConstants.gradeNode.pTougher);
			tv_row1X3.setText(SyrezoConstants.gradeNode.pWearResistance);

			tv_row2X1.setText(SyrezoConstants.gradeNode.mNormal);
			tv_row2X2.setText(SyrezoConstants.gradeNode.mTougher);
			tv_row2X3.setText(SyrezoConstants.gradeNode.mWearResistance);

			tv_row3X1.setText(SyrezoConstants.gradeNode.kNormal);
			tv_row3X2.setText(SyrezoConstants.gradeNode.kTougher);
			tv_row3X3.setText(SyrezoConstants.gradeNode.kWearResistance);

			tv_row4X1.setText(SyrezoConstants.gradeNode.nNormal);
			tv_row4X2.setText(SyrezoConstants.gradeNode.nTougher);
			tv_row4X3.setText(SyrezoConstants.gradeNode.nWearResistance);

			tv_row5X1.setText(SyrezoConstants.gradeNode.sNormal);
			tv_row5X2.setText(SyrezoConstants.gradeNode.sTougher);
			tv_row5X3.setText(SyrezoConstants.gradeNode.sWearResistance);

			tv_row6X1.setText(SyrezoConstants.gradeNode.hNormal);
			tv_row6X2.setText(SyrezoConstants.gradeNode.hTougher);
			tv_row6X3.setText(SyrezoConstants.gradeNode.hWearResistance);

			disclaimer.setText(Html.fromHtml(
					assetsToString(lang + "-Grade.html")));
		}

		disclaimer.setMovementMethod(LinkMovementMethod.getInstance());

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.title);
		TextView title = (TextView) layout.findViewById(R.id.title_text);
		// The title depends on the shared flag, which is read independently of the "type" extra. A
		// value of 1 gives the chip breaker title, and anything else gives the grade title.
		if (SyrezoConstants.ADAPTER_TYPE == SyrezoConstants.ADAPTER_TYPE_CHIPBREAKER)
			getSupportActionBar().setTitle(R.string.type_chipbreaker);
		else
			getSupportActionBar().setTitle(R.string.type_grade);
		// The layout's own title bar is hidden so that only the action bar title set above is
		// shown.
		layout.setVisibility(View.GONE);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Reads the whole asset as UTF-16 text, one char at a time. On failure it swaps the prefix up
	 * to the first hyphen for "en-", e.g. "fr-Grade.html" becomes "en-Grade.html", and reads that
	 * file instead. If the fallback fails as well, it prints the stack trace and returns whatever
	 * text has been collected.
	 */
	private String assetsToString(String fileName) {
		StringBuffer sb = new StringBuffer();
		try {
			InputStream is = getAssets().open(fileName);
			InputStreamReader ir = new InputStreamReader(is, "UTF-16");
			BufferedReader in = new BufferedReader(ir);
			int ch;
			while ((ch = in.read()) > -1) {
				sb.append((char) ch);
			}
			in.close();
			return sb.toString();
		} catch (IOException e) {
			try {
				String front = fileName.substring(0, fileName.indexOf("-") + 1);
				String back = "en-";
				String replaced = fileName.replace(front, back);

				InputStream is = getAssets().open(replaced);
				InputStreamReader ir = new InputStreamReader(is, "UTF-16");
				BufferedReader in = new BufferedReader(ir);
				int ch;
				while ((ch = in.read()) > -1) {
					sb.append((char) ch);
				}
				in.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return sb.toString();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		// This screen is finished before the information screen starts, so going back from the
		// information screen skips the results.
		case R.id.action_info:
			finish();
			Intent intent = new Intent(getApplicationContext(), InfoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		default:
			break;
		}
		return true;

	}
}
