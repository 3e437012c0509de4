/*
 * Stores and reads one boolean, whether the terms were accepted, in the app's default shared
 * preferences, through a lazily created shared instance.
 */
package com.syrezo.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPrefs {

	private static SharedPrefs sharedPrefs;
	Context context;

	public SharedPrefs(Context context) {
		this.context = context;
	}
	
	/**
	 * The first caller's context is kept for the life of the process, and later contexts passed
	 * here are ignored.
	 */
	public static SharedPrefs getInstance(Context context) {
		if (sharedPrefs == null) {
			sharedPrefs = new SharedPrefs(context);
		}
		return sharedPrefs;
	}

	public void setTermsAccepted(boolean status) {
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("isTermsAccepted", status);
		// commit writes synchronously, so the flag is on disk before this method returns.
		editor.commit();
	}
	
	public boolean getTermsAccepted() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns false until setTermsAccepted has stored a value.
		return pref.getBoolean("isTermsAccepted", false);
	}
	
}
