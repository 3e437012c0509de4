/*
 * Reads one grade_N.xml asset with a pull parser and inserts one row per Grade element into the
 * content provider at GradeNode.CONTENT_URI; AppController calls it for files 1 through 5 in turn.
 * Each opening Grade tag starts a fresh ContentValues, and known child tags store their trimmed
 * text under lower-case column keys. Descriptive fields and the eighteen ISO low, recommended and
 * high fields are stored when present but never decide insertion. A record is inserted at its
 * closing tag only if one of its eighteen tougher, normal or wear-resistance fields had non-empty
 * text. Failures are logged and rethrown as RuntimeException.
 */
package com.syrezo.controller;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.syrezo.data.GradeNode;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class GradeParser {

	/**
	 * Same text as TAG_GRADE: the first Grade tag opens a record, and a Grade tag nested inside it
	 * is read as the grade title instead.
	 */
	public final static String START_TAG = "Grade";

	public static final String TAG_GRADE = "Grade";

	public static final String TAG_BRAND = "Brand";

	public static final String TAG_WORKING_AREA = "WorkingArea";
	
	public static final String TAG_PROCESS = "Process";
	
	public static final String TAG_THICKNESS = "Thickness";
	
	public static final String TAG_GROUP  = "Group";
	
	public static final String TAG_COATING  = "Coating";
	
	public static final String TAG_SUBSTRATE  = "Substrate";
	
	public static final String TAG_PISOLOW  = "PISOlow";
	
	public static final String TAG_PISOREC  = "PISOrec";
	
	public static final String TAG_PISOHIG  = "PISOhig";
	
	public static final String TAG_MISOLOW  = "MISOlow";
	
	public static final String TAG_MISOREC  = "MISOrec";
	
	public static final String TAG_MISOHIG  = "MISOhig";
	
	public static final String TAG_KISOLOW  = "KISOlow";
	
	public static final String TAG_KISOREC  = "KISOrec";
	
	public static final String TAG_KISOHIG  = "KISOhig";
	
	public static final String TAG_NISOLOW  = "NISOlow";
	
	public static final String TAG_NISOREC  = "NISOrec";
	
	public static final String TAG_NISOHIG  = "NISOhig";
	
	public static final String TAG_SISOLOW  = "SISOlow";
	
	public static final String TAG_SISOREC  = "SISOrec";
	
	public static final String TAG_SISOHIG  = "SISOhig";
	
	public static final String TAG_HISOLOW  = "HISOlow";
	
	public static final String TAG_HISOREC  = "HISOrec";
	
	public static final String TAG_HISOHIG  = "HISOhig";
	
	public static final String TAG_PTOUGHER  = "PTougher";
	
	public static final String TAG_PNORMAL  = "PNormal";
	
	public static final String TAG_PWEARRESISTANCE  = "PWearresistance";
	
	public static final String TAG_MTOUGHER  = "MTougher";
	
	public static final String TAG_MNORMAL  = "MNormal";
	
	public static final String TAG_MWEARRESISTANCE  = "MWearresistance";
	
	public static final String TAG_KTOUGHER  = "KTougher";
	
	public static final String TAG_KNORMAL  = "KNormal";
	
	public static final String TAG_KWEARRESISTANCE  = "KWearresistance";
	
	public static final String TAG_NTOUGHER  = "NTougher";
	
	public static final String TAG_NNORMAL  = "NNormal";
	
	public static final String TAG_NWEARRESISTANCE  = "NWearresistance";
	
	public static final String TAG_STOUGHER  = "STougher";
	
	public static final String TAG_SNORMAL  = "SNormal";
	
	public static final String TAG_SWEARRESISTANCE  = "SWearresistance";
	
	public static final String TAG_HTOUGHER  = "HTougher";
	
	public static final String TAG_HNORMAL  = "HNormal";
	
	public static final String TAG_HWEARRESISTANCE  = "HWearresistance";
	
	public GradeParser() {

	}

	/**
	 * fileNumber picks the asset by name, so 3 opens grade_3.xml; a number with no such asset
	 * makes open throw, which is logged and rethrown below.
	 */
	public void parse(Context context, int fileNumber) {

		Log.d("GradeParser", "parse :: fileNumber :: "+fileNumber);
		
		XmlPullParser parser = Xml.newPullParser();
		// try-with-resources closes the asset stream whether parsing completes or throws.
		try (InputStream is = context.getAssets().open("grade_" + fileNumber + ".xml")) {
			// auto-detect the encoding from the stream
			parser.setInput(is, null);
			int eventType = parser.getEventType();
			boolean done = false;
			// True while an outer Grade element is open, so a nested Grade tag reaches the title
			// branch instead of starting another record.
			boolean ignore = false;
			// Set by the first non-empty tougher, normal or wear-resistance field of the current
			// record and cleared only after that record is inserted.
			boolean shouldAdd = false;
			
			// Null until the first Grade tag; every later Grade tag replaces it with a new
			// instance, so columns from one grade never leak into the next.
			ContentValues values = null;
			while (eventType != XmlPullParser.END_DOCUMENT && !done) {
				String name = null;
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:

					name = parser.getName();
					// Example: <Grade><Grade>G10</Grade><Coating>C</Coating></Grade> opens the
					// record at the outer tag, and the inner tag, seen while ignore is true, is
					// stored as gradetitle.
					if (name.equalsIgnoreCase(START_TAG) && !ignore) {
						values = new ContentValues();
						ignore = true;
						break;
					}

					// Child tags that occur before any Grade tag are skipped.
					if (values == null) {
						break;
					}

					// Matching ignores case; a tag that matches no branch is passed over and its
					// text is not stored.
					if (name.equalsIgnoreCase(TAG_BRAND)) {

						// nextText reads the element text and leaves the parser on that element's
						// END_TAG, which the loop's next() call then moves past.
						values.put("brand", parser.nextText().trim());

					} else if (name.equalsIgnoreCase(TAG_WORKING_AREA)) {

						values.put("workingarea", parser.nextText().trim());

					} else if (name.equalsIgnoreCase(TAG_GRADE)) {

						// nextText also consumes the inner Grade END_TAG, so that tag never
						// reaches the END_TAG case and only the outer close can trigger an insert.
						values.put("gradetitle", parser.nextText().trim());

					}else if (name.equalsIgnoreCase(TAG_PROCESS)) {

						values.put("process", parser.nextText().trim());

					} else if (name.equalsIgnoreCase(TAG_THICKNESS)) {

						values.put("thickness", parser.nextText().trim());

					} else if (name.equalsIgnoreCase(TAG_GROUP)) {

						// The Group tag is stored under the gradegroup column, not group.
						values.put("gradegroup", parser.nextText().trim());

					} else if (name.equalsIgnoreCase(TAG_COATING)) {

						values.put("coating", parser.nextText().trim());

					} else if (name.equalsIgnoreCase(TAG_SUBSTRATE)) {

						values.put("substrate", parser.nextText().trim());

					} else if (name.equalsIgnoreCase(TAG_PISOLOW)) {

						// ISO fields are stored but leave shouldAdd alone, so a grade carrying
						// only ISO values such as PISOlow and PISOhig is not inserted.
						values.put("pisolow", parser.nextText().trim());

					} else if (name.equalsIgnoreCase(TAG_PISOREC)) {

						values.put("pisorec", parser.nextText().trim());

					} else if (name.equalsIgnoreCase(TAG_PISOHIG)) {

						values.put("pisohig", parser.nextText().trim());

					} else if (name.equalsIgnoreCase(TAG_MISOLOW)) {

						values.put("misolow", parser.nextText().trim());

					} else if (name.equalsIgnoreCase(TAG_MISOREC)) {

						values.put("misorec", parser.nextText().trim());

					} else if (name.equalsIgnoreCase(TAG_MISOHIG)) {

						values.put("misohig", parser.nextText().trim());

					} else if (name.equalsIgnoreCase(TAG_KISOLOW)) {

						values.put("kisolow", parser.nextText().trim());

					} else if (name.equalsIgnoreCase(TAG_KISOREC)) {

						values.put("kisorec", parser.nextText().trim());

					} else if (name.equalsIgnoreCase(TAG_KISOHIG)) {

						values.put("kisohig", parser.nextText().trim());

					} else if (name.equalsIgnoreCase(TAG_NISOLOW)) {

						values.put("nisolow", parser.nextText().trim());

					} else if (name.equalsIgnoreCase(TAG_NISOREC)) {

						values.put("nisorec", parser.nextText().trim());

					} else if (name.equalsIgnoreCase(TAG_NISOHIG)) {

						values.put("nisohig", parser.nextText().trim());

					} else if (name.equalsIgnoreCase(TAG_SISOLOW)) {

						values.put("sisolow", parser.nextText().trim());

					} else if (name.equalsIgnoreCase(TAG_SISOREC)) {

						values.put("sisorec", parser.nextText().trim());

					} else if (name.equalsIgnoreCase(TAG_SISOHIG)) {

						values.put("sisohig", parser.nextText().trim());

					} else if (name.equalsIgnoreCase(TAG_HISOLOW)) {

						values.put("hisolow", parser.nextText().trim());

					} else if (name.equalsIgnoreCase(TAG_HISOREC)) {

						values.put("hisorec", parser.nextText().trim());

					} else if (name.equalsIgnoreCase(TAG_HISOHIG)) {

						values.put("hisohig", parser.nextText().trim());

					} else if (name.equalsIgnoreCase(TAG_PNORMAL)) {

						// Example: <PNormal> 1 </PNormal> stores "1" and sets shouldAdd; an empty
						// or blank PNormal stores "" and leaves shouldAdd unchanged.
						String normal = parser.nextText().trim();
						values.put("pnormal", normal);
						// The guard keeps a true value from an earlier field from being reset by a
						// later empty one.
						if(!shouldAdd){
							shouldAdd = isFull(normal);
						}
					} else if (name.equalsIgnoreCase(TAG_PWEARRESISTANCE)) {

						String wearResistance = parser.nextText().trim();
						values.put("pwearresistance", wearResistance);
						if(!shouldAdd){
							shouldAdd = isFull(wearResistance);
						}
					} else if (name.equalsIgnoreCase(TAG_PTOUGHER)) {

						String tougher = parser.nextText().trim();
						values.put("ptougher", tougher);
						if(!shouldAdd){
							shouldAdd = isFull(tougher);
						}
					} else if (name.equalsIgnoreCase(TAG_MNORMAL)) {

						String normal = parser.nextText().trim();
						values.put("mnormal", normal);
						if(!shouldAdd){
							shouldAdd = isFull(normal);
						}
					} else if (name.equalsIgnoreCase(TAG_MWEARRESISTANCE)) {

						String wearResistance = parser.nextText().trim();
						values.put("mwearresistance", wearResistance);
						if(!shouldAdd){
							shouldAdd = isFull(wearResistance);
					}
					} else if (name.equalsIgnoreCase(TAG_MTOUGHER)) {

						String tougher = parser.nextText().trim();
						values.put("mtougher", tougher);
						if(!shouldAdd){
							shouldAdd = isFull(tougher);
						}
					} else if (name.equalsIgnoreCase(TAG_KNORMAL)) {

						String normal = parser.nextText().trim();
						values.put("knormal", normal);
						if(!shouldAdd){
							shouldAdd = isFull(normal);
						}
					} else if (name.equalsIgnoreCase(TAG_KWEARRESISTANCE)) {

						String wearResistance = parser.nextText().trim();
						values.put("kwearresistance", wearResistance);
						if(!shouldAdd){
							shouldAdd = isFull(wearResistance);
						}
					} else if (name.equalsIgnoreCase(TAG_KTOUGHER)) {

						String tougher = parser.nextText().trim();
						values.put("ktougher", tougher);
						if(!shouldAdd){
							shouldAdd = isFull(tougher);
						}
					} else if (name.equalsIgnoreCase(TAG_NNORMAL)) {

						String normal = parser.nextText().trim();
						values.put("nnormal", normal);
						if(!shouldAdd){
							shouldAdd = isFull(normal);
						}
					} else if (name.equalsIgnoreCase(TAG_NWEARRESISTANCE)) {

						String wearResistance = parser.nextText().trim();
						values.put("nwearresistance", wearResistance);
						if(!shouldAdd){
							shouldAdd = isFull(wearResistance);
						}
					} else if (name.equalsIgnoreCase(TAG_NTOUGHER)) {

						String tougher = parser.nextText().trim();
						values.put("ntougher", tougher);
						if(!shouldAdd){
							shouldAdd = isFull(tougher);
						}
					} else if (name.equalsIgnoreCase(TAG_SNORMAL)) {

						String normal = parser.nextText().trim();
						values.put("snormal", normal);
						if(!shouldAdd){
							shouldAdd = isFull(normal);
						}
					} else if (name.equalsIgnoreCase(TAG_SWEARRESISTANCE)) {

						String wearResistance = parser.nextText().trim();
						values.put("swearresistance", wearResistance);
						if(!shouldAdd){
							shouldAdd = isFull(wearResistance);
						}
					} else if (name.equalsIgnoreCase(TAG_STOUGHER)) {

						String tougher = parser.nextText().trim();
						values.put("stougher", tougher);
						if(!shouldAdd){
							shouldAdd = isFull(tougher);
						}
					} else if (name.equalsIgnoreCase(TAG_HNORMAL)) {

						String normal = parser.nextText().trim();
						values.put("hnormal", normal);
						if(!shouldAdd){
							shouldAdd = isFull(normal);
						}
					} else if (name.equalsIgnoreCase(TAG_HWEARRESISTANCE)) {

						String wearResistance = parser.nextText().trim();
						values.put("hwearresistance", wearResistance);
						if(!shouldAdd){
							shouldAdd = isFull(wearResistance);
						}
					} else if (name.equalsIgnoreCase(TAG_HTOUGHER)) {

						String tougher = parser.nextText().trim();
						values.put("htougher", tougher);
						if(!shouldAdd){
							shouldAdd = isFull(tougher);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					// Only the record's own closing tag acts here; child closing tags were already
					// consumed by nextText.
					if (name.equalsIgnoreCase(START_TAG) && values != null) {
						if (ignore) {
							ignore = false;
						}
						// A grade whose eighteen rating fields are all absent or blank is dropped,
						// whatever its descriptive or ISO fields hold.
						if(shouldAdd){
						// Runs on the calling thread, which under AppController is its worker
						// thread.
						context.getContentResolver().insert(GradeNode.CONTENT_URI, values);
						shouldAdd = false;					
						}
					}
					break;
				}
				// Advances to the next event; after a nextText branch this steps past the child's
				// END_TAG.
				eventType = parser.next();
			}
		} catch (Exception e) {
			
			// Failure is logged at debug and error level and then rethrown; rows already inserted
			// from this file stay. In AppController's worker, the exception also stops the later
			// grade files and the completion callback.
			Log.d("GradeParser", "parse :: exception e :: "+e.toString());
			Log.e("DEVTRACE", "exception e :: "+e.toString());
			throw new RuntimeException(e);
		} 
	}
	
	/**
	 * Callers pass trimmed text, so whitespace-only content counts as empty.
	 */
	private boolean isFull(String s){
		return s.length() != 0;
	}
}
