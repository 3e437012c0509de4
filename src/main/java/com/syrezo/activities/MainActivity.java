package com.syrezo.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * The home that the terms screen opens: it hands on to the chipbreaker screen, the app's main
 * screen, and closes, so Back from there leaves the app.
 */
public class MainActivity extends ActionBarActivity {

	/** Set by the chipbreaker screen; AppController reads resources through it. */
	public static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, SyrezoChipBreakerActivity.class));
		finish();
	}
}
