/*
 * Holds one shared integer constant, PREV_VERSION, fixed at 12.
 */
package com.syrezo.controller;

public class AppConstants {
	
	public final static int PREV_VERSION = 12;
}
