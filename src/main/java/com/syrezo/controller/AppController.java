/*
 * Lazily created single instance that looks up string resources by key and loads the bundled XML
 * data off the UI thread. parseXMLandStore runs ChipBreakerParser and then GradeParser for grade
 * files 1 through 5, in order, on one worker thread. Only after all of them finish does it post
 * parsingCompleted back to the activity on the UI thread.
 */
package com.syrezo.controller;

import android.app.Activity;
import android.util.Log;

import com.syrezo.activities.MainActivity;
import com.syrezo.activities.SyrezoChipBreakerActivity;
import com.syrezo.utils.SyrezoConstants;

public class AppController {
	

	private static AppController appController = null;
	
	private AppController(){
		
	}
	
	public static AppController getInstance() {
		
		if(appController==null){
			appController = new AppController();
		}
		
		return appController;
	}
	
	/**
	 * Maps s to a resource name through SyrezoConstants.workingAreaStringNames, then resolves that
	 * name as a string resource of this package; both steps need MainActivity.context to be set.
	 */
	public String getStringFromXML(String s){
		
		String stringName = SyrezoConstants.workingAreaStringNames.get(s);
		
		return MainActivity.context.getResources().getString(getStringId(stringName));
	}
	
	private int getStringId(String string){
		
		String packageName = MainActivity.context.getPackageName();
		return MainActivity.context.getResources().getIdentifier(string, "string", packageName);
	}
	
	public void parseXMLandStore(final SyrezoChipBreakerActivity context) {

		try {
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {

					ChipBreakerParser parser = new ChipBreakerParser();
					parser.parseandStore(context);

					GradeParser gradeParser = new GradeParser();
					
					gradeParser.parse(context, 1);
					gradeParser.parse(context, 2);
					gradeParser.parse(context, 3);
					gradeParser.parse(context, 4);
					gradeParser.parse(context, 5);
					
					activityCallBack(context);					
				}
			});
			t.start();

		} catch (Exception e) {
			Log.d("AppController", "parseChipBreakerXMLandStore :: Exception :: "+ e);
		}
	}
	
	private void activityCallBack(final Activity context){
		
		context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The activity passed in must implement ParserCallback, or this cast throws
				// ClassCastException on the UI thread.
				ParserCallback callback = (ParserCallback) context;
				callback.parsingCompleted();
			}
		});
	}
}
