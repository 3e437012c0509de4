/*
 * Shows the terms of use in a WebView and stores the user's answer in SharedPrefs before opening
 * MainActivity. onCreate shows the page in two cases: opened with the fromMenu extra, where both
 * buttons are hidden so the page is read-only, or when the version code is above 12 and the terms
 * are not yet accepted. Otherwise it goes straight to the home screen. accept stores true and
 * moves on, while decline stores false and keeps the user here behind a dialog.
 */
package com.syrezo.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.syrezo.controller.SharedPrefs;

import java.io.IOException;
import java.util.Locale;

public class TermsOfUseScreen extends ActionBarActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		boolean isFromMenu = getIntent().getBooleanExtra("fromMenu", false);
		if (isFromMenu || (getVersion() > 12 && !SharedPrefs.getInstance(this).getTermsAccepted())) {
			setContentView(R.layout.terms_screen);
			if(isFromMenu)
			{
				Button b=(Button) findViewById(R.id.decline);
				b.setVisibility(View.GONE);
				Button b1=(Button) findViewById(R.id.accept);
				b1.setVisibility(View.GONE);
			}
			// pick the terms file for the device language, falling back to the default one
			String laguageId = Locale.getDefault().getLanguage();
			String fileName= "terms_" + laguageId + ".html";
			
			WebView webView = (WebView) findViewById(R.id.helpview);
			AssetManager am = getResources().getAssets();
			try {
				// Opening and closing the asset only checks that it exists. For a language code
				// such as "de" this tries terms_de.html and loads terms.html when open throws
				// IOException.
				am.open(fileName).close();
				webView.loadUrl("file:///android_asset/"+ fileName);
			} catch (IOException e) {
				webView.loadUrl("file:///android_asset/terms.html");
			}
			
				

		} else {
			// launching the home screen
			startHomeScreen();
		}
		
		
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setTitle(R.string.terms_of_use);
	}
	
	
	public void decline(View v) {
	
		SharedPrefs.getInstance(this).setTermsAccepted(false);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.terms_of_use));
		builder.setMessage(getString(R.string.decline_error));
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				 dialog.dismiss();
			}
		});
		builder.show();
		
	}
	
	public void accept(View v) {
		
		SharedPrefs.getInstance(this).setTermsAccepted(true);
		startHomeScreen();
	}
	
	/**
	 * @desc lauches the home screen
	 */
	public void startHomeScreen() {
		
		Intent i = new Intent(TermsOfUseScreen.this, MainActivity.class);
		startActivity(i);
		// finish removes this screen from the back stack, so Back from MainActivity does not
		// return to the terms.
		finish();

	}
	
	private int getVersion() {
		
		int versionInt;
	    try {
	      versionInt = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
	    } catch (Exception e) {
	      // -1 fails the version check in onCreate, so a failed lookup skips the terms page.
	      return -1;
	    }
		return versionInt;
	}
}
