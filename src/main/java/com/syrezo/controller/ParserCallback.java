/*
 * Implemented by the loading activity; parsingCompleted is invoked on the UI thread once parsing
 * ends.
 */
package com.syrezo.controller;

public interface ParserCallback {
	
	public void parsingCompleted();
}
