/*
 * Holds one grade record from the grades table of the same content provider, with its URI, SQL and
 * column-name constants. A Cursor from CONTENT_URI is positioned on a row and passed to
 * populateData, which reads each column by name into a public String field. The fields are
 * descriptive values plus two sets of three values per letter group, all kept as text. toString
 * joins the identifying fields for display.
 */
package com.syrezo.data;

import android.database.Cursor;
import android.net.Uri;

/**
 * All fields are null until populateData is called, and a later call on another row overwrites
 * every field.
 */
public class GradeNode {

	// The URIs to access the table
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.syrezo.controller.SyrezoProvider/grades");

	/**
	 * Same string as ChipBreakerNode.CONTENT_URI_CUSTOMQUERY, so both record types share one
	 * custom query address.
	 */
	public static final Uri CONTENT_URI_CUSTOMQUERY = Uri
			.parse("content://com.syrezo.controller.SyrezoProvider/customquery");
	
	//Custom queries
	public static final String CUSTOMQUERY_BRAND = "select distinct brand from grades";
	/**
	 * Like CUSTOMQUERY_BRAND, these return each distinct value of one column once; five rows
	 * holding two different grade titles give two rows.
	 */
	public static final String CUSTOMQUERY_WORKING_AREA = "select distinct workingarea from grades";
	public static final String CUSTOMQUERY_GRADE = "select distinct gradetitle from grades";
	
	// The MIME types for the data
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.syrezo.grade";
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.syrezo.grades";
	
	//Columns
	public static final String ID = "id";		
	public static final String GRADE_BRAND = "brand";	
	public static final String GRADE_WORKING_AREA = "workingarea";
	/**
	 * The title column is "gradetitle" while the field is named grade, so keep the constant, not
	 * the field name, in step with the table.
	 */
	public static final String GRADE_TITLE = "gradetitle";
	public static final String GRADE_PROCESS = "process";
	public static final String GRADE_THICKNESS = "thickness";	
	/**
	 * Column "gradegroup" is read into the field group.
	 */
	public static final String GRADE_GROUP = "gradegroup";
	public static final String GRADE_COATING = "coating";	
	public static final String GRADE_SUBSTRATE = "substrate";	
	/**
	 * Eighteen columns with suffixes low, rec and hig, three for each of the letters P, M, K, N, S
	 * and H.
	 */
	public static final String GRADE_PISOLOW = "pisolow";
	public static final String GRADE_PISOREC = "pisorec";
	public static final String GRADE_PISOHIG = "pisohig";
	public static final String GRADE_MISOLOW = "misolow";
	public static final String GRADE_MISOREC = "misorec";
	public static final String GRADE_MISOHIG = "misohig";
	public static final String GRADE_KISOLOW = "kisolow";
	public static final String GRADE_KISOREC = "kisorec";
	public static final String GRADE_KISOHIG = "kisohig";
	public static final String GRADE_NISOLOW = "nisolow";
	public static final String GRADE_NISOREC = "nisorec";
	public static final String GRADE_NISOHIG = "nisohig";
	public static final String GRADE_SISOLOW = "sisolow";
	public static final String GRADE_SISOREC = "sisorec";
	public static final String GRADE_SISOHIG = "sisohig";
	public static final String GRADE_HISOLOW = "hisolow";
	public static final String GRADE_HISOREC = "hisorec";
	public static final String GRADE_HISOHIG = "hisohig";
	/**
	 * A second set of eighteen columns, normal, wearresistance and tougher per letter, in the same
	 * letter order as the set above.
	 */
	public static final String GRADE_PNORMAL = "pnormal";
	public static final String GRADE_PWEARRESISTANCE = "pwearresistance";
	public static final String GRADE_PTOUGHER = "ptougher";
	public static final String GRADE_MNORMAL = "mnormal";
	public static final String GRADE_MWEARRESISTANCE = "mwearresistance";
	public static final String GRADE_MTOUGHER = "mtougher";
	public static final String GRADE_KNORMAL = "knormal";
	public static final String GRADE_KWEARRESISTANCE = "kwearresistance";
	public static final String GRADE_KTOUGHER = "ktougher";
	public static final String GRADE_NNORMAL = "nnormal";
	public static final String GRADE_NWEARRESISTANCE = "nwearresistance";
	public static final String GRADE_NTOUGHER = "ntougher";
	public static final String GRADE_SNORMAL = "snormal";
	public static final String GRADE_SWEARRESISTANCE = "swearresistance";
	public static final String GRADE_STOUGHER = "stougher";
	public static final String GRADE_HNORMAL = "hnormal";
	public static final String GRADE_HWEARRESISTANCE = "hwearresistance";
	public static final String GRADE_HTOUGHER = "htougher";
	
	/**
	 * Every value, including id and thickness, is held as the text getString returns, so callers
	 * that need numbers must parse it.
	 */
	public String id;
	public String brand;	
	public String workingArea;
	public String grade;
	public String process;
	public String thickness;
	public String group;
	public String coating;
	public String substrate;
	/**
	 * pISOlow through hISOhig match the low, rec and hig columns one to one.
	 */
	public String pISOlow;
	public String pISOrec;
	public String pISOhig;
	public String mISOlow;
	public String mISOrec;
	public String mISOhig;
	public String kISOlow;
	public String kISOrec;
	public String kISOhig;
	public String nISOlow;
	public String nISOrec;
	public String nISOhig;
	public String sISOlow;
	public String sISOrec;
	public String sISOhig;
	public String hISOlow;
	public String hISOrec;
	public String hISOhig;
	/**
	 * pNormal through hTougher match the normal, wearresistance and tougher columns one to one.
	 */
	public String pNormal;
	public String pWearResistance;
	public String pTougher;
	public String mNormal;
	public String mWearResistance;
	public String mTougher;
	public String kNormal;
	public String kWearResistance;
	public String kTougher;
	public String nNormal;
	public String nWearResistance;
	public String nTougher;
	public String sNormal;
	public String sWearResistance;
	public String sTougher;
	public String hNormal;
	public String hWearResistance;
	public String hTougher;

	/*
	 * Populate the fields using a cursor
	 */
	public void populateData(Cursor cursor) {
		// The cursor must be on a row, and its projection must hold all 45 column names read
		// below, because getColumnIndex returns -1 for a missing one.
		id = cursor.getString(cursor.getColumnIndex(ID));
		brand = cursor.getString(cursor.getColumnIndex(GRADE_BRAND));
		workingArea = cursor.getString(cursor.getColumnIndex(GRADE_WORKING_AREA));
		grade = cursor.getString(cursor.getColumnIndex(GRADE_TITLE));
		process  = cursor.getString(cursor.getColumnIndex(GRADE_PROCESS));
		thickness = cursor.getString(cursor.getColumnIndex(GRADE_THICKNESS));
		group = cursor.getString(cursor.getColumnIndex(GRADE_GROUP));
		coating = cursor.getString(cursor.getColumnIndex(GRADE_COATING));
		substrate = cursor.getString(cursor.getColumnIndex(GRADE_SUBSTRATE));
		// Lookups go by name, so reordering these lines changes nothing. Each block follows the P,
		// M, K, N, S, H order of the declarations.
		pISOlow = cursor.getString(cursor.getColumnIndex(GRADE_PISOLOW));
		pISOrec = cursor.getString(cursor.getColumnIndex(GRADE_PISOREC));
		pISOhig = cursor.getString(cursor.getColumnIndex(GRADE_PISOHIG));
		mISOlow = cursor.getString(cursor.getColumnIndex(GRADE_MISOLOW));
		mISOrec = cursor.getString(cursor.getColumnIndex(GRADE_MISOREC));
		mISOhig = cursor.getString(cursor.getColumnIndex(GRADE_MISOHIG));
		kISOlow = cursor.getString(cursor.getColumnIndex(GRADE_KISOLOW));
		kISOrec = cursor.getString(cursor.getColumnIndex(GRADE_KISOREC));
		kISOhig = cursor.getString(cursor.getColumnIndex(GRADE_KISOHIG));
		nISOlow = cursor.getString(cursor.getColumnIndex(GRADE_NISOLOW));
		nISOrec = cursor.getString(cursor.getColumnIndex(GRADE_NISOREC));
		nISOhig = cursor.getString(cursor.getColumnIndex(GRADE_NISOHIG));
		sISOlow = cursor.getString(cursor.getColumnIndex(GRADE_SISOLOW));
		sISOrec = cursor.getString(cursor.getColumnIndex(GRADE_SISOREC));
		sISOhig = cursor.getString(cursor.getColumnIndex(GRADE_SISOHIG));
		hISOlow = cursor.getString(cursor.getColumnIndex(GRADE_HISOLOW));
		hISOrec = cursor.getString(cursor.getColumnIndex(GRADE_HISOREC));
		hISOhig = cursor.getString(cursor.getColumnIndex(GRADE_HISOHIG));
		// The second block starts here and is read in the same letter order.
		pNormal = cursor.getString(cursor.getColumnIndex(GRADE_PNORMAL));
		pWearResistance = cursor.getString(cursor.getColumnIndex(GRADE_PWEARRESISTANCE));
		pTougher = cursor.getString(cursor.getColumnIndex(GRADE_PTOUGHER));
		mNormal = cursor.getString(cursor.getColumnIndex(GRADE_MNORMAL));
		mWearResistance = cursor.getString(cursor.getColumnIndex(GRADE_MWEARRESISTANCE));
		mTougher = cursor.getString(cursor.getColumnIndex(GRADE_MTOUGHER));
		kNormal = cursor.getString(cursor.getColumnIndex(GRADE_KNORMAL));
		kWearResistance = cursor.getString(cursor.getColumnIndex(GRADE_KWEARRESISTANCE));
		kTougher = cursor.getString(cursor.getColumnIndex(GRADE_KTOUGHER));
		nNormal = cursor.getString(cursor.getColumnIndex(GRADE_NNORMAL));
		nWearResistance = cursor.getString(cursor.getColumnIndex(GRADE_NWEARRESISTANCE));
		nTougher = cursor.getString(cursor.getColumnIndex(GRADE_NTOUGHER));
		sNormal = cursor.getString(cursor.getColumnIndex(GRADE_SNORMAL));
		sWearResistance = cursor.getString(cursor.getColumnIndex(GRADE_SWEARRESISTANCE));
		sTougher = cursor.getString(cursor.getColumnIndex(GRADE_STOUGHER));
		hNormal = cursor.getString(cursor.getColumnIndex(GRADE_HNORMAL));
		hWearResistance = cursor.getString(cursor.getColumnIndex(GRADE_HWEARRESISTANCE));
		// Last of the 45 assignments. A new table column needs a constant, a field and a line
		// here, or populateData leaves it unread.
		hTougher = cursor.getString(cursor.getColumnIndex(GRADE_HTOUGHER));
		
	}

	/*
	 * Text shown for this grade
	 */
	@Override
	public String toString() {
		// Only id, brand, workingArea and grade appear, each followed by one space, so the result
		// ends in a space; id "7", brand "B", workingArea "W" and grade "G" give "7 B W G ".
		return id + " " + brand + " " + workingArea + " " + grade + " " ;
	}

}
