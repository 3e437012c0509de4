/*
 * Holds one chip breaker record read from the app's content provider, together with the URI, SQL
 * and column-name constants that address it. Callers get a Cursor, move it to a row and call
 * populateData, which copies each column named by the constants into the matching public String
 * field. toString then joins a few of those fields for display. The column constants are the
 * contract with the cursor's projection, so a renamed column must change here too.
 */
package com.syrezo.data;

import android.database.Cursor;
import android.net.Uri;

/**
 * All fields stay null until populateData runs, so toString on a fresh instance prints "null" for
 * each part.
 */
public class ChipBreakerNode {

	// The URIs to access the table
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.syrezo.controller.SyrezoProvider/chipbreakers");

	public static final Uri CONTENT_URI_CUSTOMQUERY = Uri
			.parse("content://com.syrezo.controller.SyrezoProvider/customquery");
	
	//Custom queries
	public static final String CUSTOMQUERY_BRAND = "select distinct brand from chipbreakers";
	/**
	 * Each of these queries uses distinct, so a value shared by many rows comes back once; three
	 * rows with the same working area give one row.
	 */
	public static final String CUSTOMQUERY_WORKING_AREA = "select distinct workingarea from chipbreakers";
	public static final String CUSTOMQUERY_CHIPBREAKER = "select distinct chipbreakertitle from chipbreakers";
	
	// The MIME types for the data
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.syrezo.chipbreakers";
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.syrezo.chipbreakers";
	
	//Columns
	public static final String ID = "id";	
	public static final String CHIPBREAKER_BRAND = "brand";	
	public static final String CHIPBREAKER_WORKING_AREA = "workingarea";
	public static final String CHIPBREAKER_TITLE = "chipbreakertitle";
	public static final String CHIPBREAKER_CUT = "cut";
	/**
	 * Eighteen columns follow, normal, lighter and heavier for each of the letters P, M, K, N, S
	 * and H, each read into the field with the same letter and suffix.
	 */
	public static final String CHIPBREAKER_PNORMAL = "pnormal";
	public static final String CHIPBREAKER_PLIGHTER = "plighter";	
	public static final String CHIPBREAKER_PHEAVIER = "pheavier";
	public static final String CHIPBREAKER_MNORMAL = "mnormal";
	public static final String CHIPBREAKER_MLIGHTER = "mlighter";
	public static final String CHIPBREAKER_MHEAVIER = "mheavier";	
	public static final String CHIPBREAKER_KNORMAL = "knormal";
	public static final String CHIPBREAKER_KLIGHTER = "klighter";
	public static final String CHIPBREAKER_KHEAVIER = "kheavier";
	public static final String CHIPBREAKER_NNORMAL = "nnormal";
	public static final String CHIPBREAKER_NLIGHTER = "nlighter";
	public static final String CHIPBREAKER_NHEAVIER = "nheavier";
	public static final String CHIPBREAKER_SNORMAL = "snormal";
	public static final String CHIPBREAKER_SLIGHTER = "slighter";
	public static final String CHIPBREAKER_SHEAVIER = "sheavier";
	public static final String CHIPBREAKER_HNORMAL = "hnormal";
	public static final String CHIPBREAKER_HLIGHTER = "hlighter";
	public static final String CHIPBREAKER_HHEAVIER = "hheavier";
	/**
	 * The comments field is filled from the column "rsstitle", so the projection must include that
	 * column name.
	 */
	public static final String CHIPBREAKER_COMMENTS = "rsstitle";
	
	public String id;
	public String brand;	
	public String workingArea;
	public String chipbreaker;
	public String cut;
	public String pNormal;
	public String pLighter;	
	public String pHeavier;
	public String mNormal;
	public String mLighter;
	public String mHeavier;	
	public String kNormal;
	public String kLighter;
	public String kHeavier;
	public String nNormal;
	public String nLighter;
	public String nHeavier;
	public String sNormal;
	public String sLighter;
	public String sHeavier;
	public String hNormal;
	public String hLighter;
	public String hHeavier;
	public String comments;
	/*
	 * Populate the fields using a cursor
	 */
	public void populateData(Cursor cursor) {
		// getColumnIndex returns -1 for a column that is not in the cursor, so the projection must
		// hold every column named here. The cursor must already sit on a row, because this method
		// never moves it.
		id = cursor.getString(cursor.getColumnIndex(ID));
		brand = cursor.getString(cursor.getColumnIndex(CHIPBREAKER_BRAND));
		workingArea = cursor.getString(cursor.getColumnIndex(CHIPBREAKER_WORKING_AREA));
		chipbreaker = cursor.getString(cursor.getColumnIndex(CHIPBREAKER_TITLE));	
		cut = cursor.getString(cursor.getColumnIndex(CHIPBREAKER_CUT));
		pNormal  = cursor.getString(cursor.getColumnIndex(CHIPBREAKER_PNORMAL));	
		pLighter   = cursor.getString(cursor.getColumnIndex(CHIPBREAKER_PLIGHTER));
		pHeavier  = cursor.getString(cursor.getColumnIndex(CHIPBREAKER_PHEAVIER));
		mNormal = cursor.getString(cursor.getColumnIndex(CHIPBREAKER_MNORMAL));
		mLighter = cursor.getString(cursor.getColumnIndex(CHIPBREAKER_MLIGHTER));
		mHeavier = cursor.getString(cursor.getColumnIndex(CHIPBREAKER_MHEAVIER));	
		kNormal = cursor.getString(cursor.getColumnIndex(CHIPBREAKER_KNORMAL));
		kLighter = cursor.getString(cursor.getColumnIndex(CHIPBREAKER_KLIGHTER));
		kHeavier = cursor.getString(cursor.getColumnIndex(CHIPBREAKER_KHEAVIER));	
		nNormal = cursor.getString(cursor.getColumnIndex(CHIPBREAKER_NNORMAL));
		nLighter = cursor.getString(cursor.getColumnIndex(CHIPBREAKER_NLIGHTER));
		nHeavier = cursor.getString(cursor.getColumnIndex(CHIPBREAKER_NHEAVIER));	
		sNormal = cursor.getString(cursor.getColumnIndex(CHIPBREAKER_SNORMAL));
		sLighter = cursor.getString(cursor.getColumnIndex(CHIPBREAKER_SLIGHTER));
		sHeavier = cursor.getString(cursor.getColumnIndex(CHIPBREAKER_SHEAVIER));
		hNormal = cursor.getString(cursor.getColumnIndex(CHIPBREAKER_HNORMAL));
		hLighter = cursor.getString(cursor.getColumnIndex(CHIPBREAKER_HLIGHTER));
		hHeavier = cursor.getString(cursor.getColumnIndex(CHIPBREAKER_HHEAVIER));	
		// Every lookup goes by name, not position, so the order of these assignments has no
		// effect.
		comments = cursor.getString(cursor.getColumnIndex(CHIPBREAKER_COMMENTS));	
		
	}
	/*
	 * Text shown for this chip breaker
	 */
	@Override
	public String toString() {
		// Only six fields appear, joined by single spaces, and the per-letter values are left out;
		// id "3", brand "B", workingArea "W", chipbreaker "C", cut "F" and a null comments give "3
		// B W C F null".
		return id + " " + brand + " " + workingArea + " " + chipbreaker + " " + cut  + " " + comments  ;
	}

}
