/*
 * Reads the chipbreaker.xml asset with a pull parser and inserts one row per Chipbreaker element
 * into the content provider at ChipBreakerNode.CONTENT_URI. Each opening Chipbreaker tag starts a
 * fresh ContentValues, and known child tags store their trimmed text under lower-case column keys.
 * A record is inserted at its closing tag only if at least one of its eighteen heavier, normal or
 * lighter rating fields had non-empty text. Any failure is rethrown as RuntimeException.
 */
package com.syrezo.controller;

import android.content.ContentValues;
import android.content.Context;
import android.util.Xml;

import com.syrezo.data.ChipBreakerNode;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class ChipBreakerParser {
	
	/**
	 * Same text as TAG_CHIP_BREAKER: the first Chipbreaker tag opens a record, and a Chipbreaker
	 * tag nested inside it is read as the title instead.
	 */
	public final static String START_TAG = "Chipbreaker";

	public static final String TAG_CHIP_BREAKER = "Chipbreaker";
	
	public static final String TAG_BRAND = "Brand";
	
	public static final String TAG_COMMENTS = "Comments";
	
	public static final String TAG_CUT = "Cut";
	
	public static final String TAG_WORKING_AREA = "WorkingArea";
	
	public static final String TAG_PHEAVIER = "PHeavier";
	
	public static final String TAG_PNORMAL = "PNormal";
	
	public static final String TAG_PLIGHTER = "PLighter";
	
	public static final String TAG_MHEAVIER = "MHeavier";
	
	public static final String TAG_MNORMAL = "MNormal";
	
	public static final String TAG_MLIGHTER = "MLighter";
	
	public static final String TAG_KHEAVIER = "KHeavier";
	
	public static final String TAG_KNORMAL = "KNormal";
	
	public static final String TAG_KLIGHTER = "KLighter";
	
	public static final String TAG_NHEAVIER = "NHeavier";
	
	public static final String TAG_NNORMAL = "NNormal";
	
	public static final String TAG_NLIGHTER = "NLighter";
	
	public static final String TAG_SHEAVIER = "SHeavier";
	
	public static final String TAG_SNORMAL = "SNormal";
	
	public static final String TAG_SLIGHTER = "SLighter";
	
	public static final String TAG_HHEAVIER = "HHeavier";
	
	public static final String TAG_HNORMAL = "HNormal";
	
	public static final String TAG_HLIGHTER = "HLighter";

	public ChipBreakerParser() {

	}

	public void parseandStore(Context context) {

		XmlPullParser parser = Xml.newPullParser();
		try (InputStream is = context.getAssets().open("chipbreaker.xml")) {
			// auto-detect the encoding from the stream
			parser.setInput(is, null);
			int eventType = parser.getEventType();
			boolean done = false;
			// True while an outer Chipbreaker element is open, so a nested Chipbreaker tag falls
			// through to the title branch rather than starting a new record.
			boolean ignore = false;
			// Becomes true once any rating field of the current record has non-empty text, and
			// stays true until that record is inserted.
			boolean shouldAdd = false;
			
			// Stays null until the first Chipbreaker tag, and each later record gets a fresh
			// instance, so no columns carry over between records.
			ContentValues values = null;
			while (eventType != XmlPullParser.END_DOCUMENT && !done) {
				String name = null;
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:

					name = parser.getName();
					// Example: in
					// <Chipbreaker><Chipbreaker>A1</Chipbreaker><Brand>B</Brand></Chipbreaker> the
					// outer tag opens the record, and the inner tag reaches the title branch
					// because ignore is already true.
					if (name.equalsIgnoreCase(START_TAG) && !ignore) {
						values = new ContentValues();
						ignore = true;
						break;
					}

					if (values == null) {
						break;
					}

					// Tags are compared ignoring case, and a tag matching none of the branches is
					// passed over without its text being stored.
					if (name.equalsIgnoreCase(TAG_BRAND)) {

						// nextText returns the element text and leaves the parser on that
						// element's END_TAG, which the next() call at the loop end then steps
						// past.
						values.put("brand", parser.nextText().trim());

					} else if (name.equalsIgnoreCase(TAG_WORKING_AREA)) {

						values.put("workingarea", parser.nextText().trim());

					} else if (name.equalsIgnoreCase(TAG_CHIP_BREAKER)) {

						// Because nextText consumes the inner Chipbreaker's END_TAG, that closing
						// tag never reaches the END_TAG case, so only the outer close triggers the
						// insert.
						values.put("chipbreakertitle", parser.nextText().trim());

					} else if (name.equalsIgnoreCase(TAG_CUT)) {

						values.put("cut", parser.nextText().trim());

					} else if (name.equalsIgnoreCase(TAG_PNORMAL)) {

						// Example: <PNormal> 2 </PNormal> stores "2" and sets shouldAdd; <PNormal>
						// </PNormal> stores "" and leaves shouldAdd as it was.
						String normal = parser.nextText().trim();
						values.put("pnormal", normal);
						// The guard keeps an earlier non-empty field from being cancelled by a
						// later empty one.
						if(!shouldAdd){
							shouldAdd = isFull(normal);
						}
					} else if (name.equalsIgnoreCase(TAG_PLIGHTER)) {

						String lighter = parser.nextText().trim();
						values.put("plighter", lighter);
						if(!shouldAdd){
							shouldAdd = isFull(lighter);
						}
					} else if (name.equalsIgnoreCase(TAG_PHEAVIER)) {

						String heavier = parser.nextText().trim();
						values.put("pheavier", heavier);
						if(!shouldAdd){
							shouldAdd = isFull(heavier);
						}
					} else if (name.equalsIgnoreCase(TAG_MNORMAL)) {

						String normal = parser.nextText().trim();
						values.put("mnormal", normal);
						if(!shouldAdd){
							shouldAdd = isFull(normal);
						}
					} else if (name.equalsIgnoreCase(TAG_MLIGHTER)) {

						String lighter = parser.nextText().trim();
						values.put("mlighter", lighter);
						if(!shouldAdd){
							shouldAdd = isFull(lighter);
					}
					} else if (name.equalsIgnoreCase(TAG_MHEAVIER)) {

						String heavier = parser.nextText().trim();
						values.put("mheavier", heavier);
						if(!shouldAdd){
							shouldAdd = isFull(heavier);
						}
					} else if (name.equalsIgnoreCase(TAG_KNORMAL)) {

						String normal = parser.nextText().trim();
						values.put("knormal", normal);
						if(!shouldAdd){
							shouldAdd = isFull(normal);
						}
					} else if (name.equalsIgnoreCase(TAG_KLIGHTER)) {

						String lighter = parser.nextText().trim();
						values.put("klighter", lighter);
						if(!shouldAdd){
							shouldAdd = isFull(lighter);
						}
					} else if (name.equalsIgnoreCase(TAG_KHEAVIER)) {

						String heavier = parser.nextText().trim();
						values.put("kheavier", heavier);
						if(!shouldAdd){
							shouldAdd = isFull(heavier);
						}
					} else if (name.equalsIgnoreCase(TAG_NNORMAL)) {

						String normal = parser.nextText().trim();
						values.put("nnormal", normal);
						if(!shouldAdd){
							shouldAdd = isFull(normal);
						}
					} else if (name.equalsIgnoreCase(TAG_NLIGHTER)) {

						String lighter = parser.nextText().trim();
						values.put("nlighter", lighter);
						if(!shouldAdd){
							shouldAdd = isFull(lighter);
						}
					} else if (name.equalsIgnoreCase(TAG_NHEAVIER)) {

						String heavier = parser.nextText().trim();
						values.put("nheavier", heavier);
						if(!shouldAdd){
							shouldAdd = isFull(heavier);
						}
					} else if (name.equalsIgnoreCase(TAG_SNORMAL)) {

						String normal = parser.nextText().trim();
						values.put("snormal", normal);
						if(!shouldAdd){
							shouldAdd = isFull(normal);
						}
					} else if (name.equalsIgnoreCase(TAG_SLIGHTER)) {

						String lighter = parser.nextText().trim();
						values.put("slighter", lighter);
						if(!shouldAdd){
							shouldAdd = isFull(lighter);
						}
					} else if (name.equalsIgnoreCase(TAG_SHEAVIER)) {

						String heavier = parser.nextText().trim();
						values.put("sheavier", heavier);
						if(!shouldAdd){
							shouldAdd = isFull(heavier);
						}
					} else if (name.equalsIgnoreCase(TAG_HNORMAL)) {

						String normal = parser.nextText().trim();
						values.put("hnormal", normal);
						if(!shouldAdd){
							shouldAdd = isFull(normal);
						}
					} else if (name.equalsIgnoreCase(TAG_HLIGHTER)) {

						String lighter = parser.nextText().trim();
						values.put("hlighter", lighter);
						if(!shouldAdd){
							shouldAdd = isFull(lighter);
						}
					} else if (name.equalsIgnoreCase(TAG_HHEAVIER)) {

						String heavier = parser.nextText().trim();
						values.put("hheavier", heavier);
						if(!shouldAdd){
							shouldAdd = isFull(heavier);
						}
					} else if (name.equalsIgnoreCase(TAG_COMMENTS)) {

						// Comments text is stored under the rsstitle column.
						values.put("rsstitle", parser.nextText().trim());
					}
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					// Only the closing tag of the record element acts here; closing tags of child
					// fields were already consumed by nextText.
					if (name.equalsIgnoreCase(START_TAG) && values != null) {
						if (ignore) {
							ignore = false;
						}
						// A record whose rating fields are all missing or blank, such as one with
						// only Brand and Cut, is dropped.
						if(shouldAdd){
						// Runs on the calling thread, which under AppController is its worker
						// thread.
						context.getContentResolver().insert(ChipBreakerNode.CONTENT_URI, values);
						shouldAdd = false;					
						}
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Any parse or I/O error, including a missing asset, is rethrown unchecked; rows
			// inserted before the failure remain.
			throw new RuntimeException(e);
		} 
	}
	
	/**
	 * Callers pass trimmed text, so whitespace-only content counts as empty here.
	 */
	private boolean isFull(String s){
		return s.length() != 0;
	}
}
