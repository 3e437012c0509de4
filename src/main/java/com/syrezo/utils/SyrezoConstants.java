/*
 * Holds the app-wide settings and shared mutable state: swipe-gesture thresholds, menu type codes,
 * HTML text for the info screens and result disclaimers, adapter type codes, and a lookup from
 * working-area display labels to short identifiers. The non-final static fields record what the
 * user has picked on the chipbreaker and grade paths. Any class can read or write them, so they
 * act as global state. resetAllConstants returns those picks to their starting values.
 */
package com.syrezo.utils;

import com.syrezo.data.ChipBreakerNode;
import com.syrezo.data.GradeNode;

import java.util.HashMap;
import java.util.Map;

public class SyrezoConstants {
	/**
	 * Three integer thresholds used for swipe detection; their units are whatever the gesture code
	 * compares them against.
	 */
	public static final int SWIPE_MIN_DISTANCE = 120;
	public static final int SWIPE_MAX_OFF_PATH = 250;
	public static final int SWIPE_THRESHOLD_VELOCITY = 150;

	//Types for Menu Managers Activities
	public static final int BRAND = 1;
	public static final int WORKING_AREA = 2;
	public static final int SCREEN_TYPE = 3;
	public static final int SHOW = 4;
	
	/**
	 * A complete XHTML document, with doctype and html, head and body elements, is built by
	 * concatenation when the class loads. The text is inline-styled, so it is ready to render as
	 * it stands.
	 */
	public static final String info_screen_general = 
			"<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Transitional//EN' 'http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd'>" +
			"<html xmlns='http://www.w3.org/1999/xhtml' >" +
			"<head></head>" +
			"<body><div style='font-family:Arial;font-size:14px'>" +
			"Northwind Tools Insert Identifier helps you identify which Northwind Tools solution is equivalent to your current insert. " +
			"It helps you choose an insert when you are not sure of Northwind Tools grades and geometries.<br /><br />" +
			"The Insert Identifier will help you fine tune and upgrade your process with Northwind Tools " +
			"grades which will increase your security, tool life and productivity.<br /><br/>Find this and " +
			"many other solutions on our site at <a href = 'http://www.northwind-tools.example'>www.northwind-tools.example</a> and start improving your productivity today.<br /><br/>To contact us please visit " +
			"<a href ='http://www.northwind-tools.example/contact'>www.northwind-tools.example/Contact</a>" +
			"</div></body></html>";
	
	/**
	 * Help text explaining where the geometry and grade sit in a product code, and what the
	 * alternative results on the result pages mean.
	 */
	public static final String info_screen_geometry ="<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Transitional//EN' 'http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd'>" +
			"<html xmlns='http://www.w3.org/1999/xhtml' ><head></head>" +
			"<body><div style='font-family:Arial;font-size:14px'>" +
			"To find a Geometry in a product code, look for 2-3 letters after the iso part. The Grade is normally the last part of a product code.<br />Example: CCMT 09 T3 04-<b>WM GC2015</b> where WM is the Geometry and GC2015 is the Grade.<br /><br />" +
			"The result pages consist of up to three alternatives per material: " +
			"<p style='margin-top:3px;margin-bottom:0px'><b>Geometry</b></p>" +
			"<p style='margin-top:3px;margin-bottom:0px'><b>Normal:</b> Normal cutting conditions.</p>" +
			"<p style='margin-top:3px;margin-bottom:0px'><b>Lighter feed:</b> For lighter feed or smaller cutting depth.</p>" +
			"<p style='margin-top:3px;margin-bottom:0px'><b>Heavier feed:</b> For heavier feed or bigger cutting depth.</p>" +
			"<p style='margin-top:3px;margin-bottom:0px'><b>Grade</b></p>" +
			"<p style='margin-top:3px;margin-bottom:0px'><b>Normal:</b> Normal insert properties.</p>" +
			"<p style='margin-top:3px;margin-bottom:0px'><b>Tougher:</b> A tougher insert.</p>" +
			"<p style='margin-top:3px;margin-bottom:0px'><b>Heavier feed:</b> An insert with more wear resistance.</p>" +
			"Results given are based on a direct equivalent to the grade you input. Optimization of your machining process may provide several alternatives.";
	
	/**
	 * These are HTML fragments, not whole documents, so they are meant to be embedded in other
	 * markup. The chipbreaker and grade versions differ only in the word "geometry" versus
	 * "grade".
	 */
	public static final String chipbreaker_result_disclaimer = "<b>Results given are based on a direct equivalent to the geometry you input. Optimization of your machining process may provide several alternatives. Feel free to contact us for more advice.</b>" +
			"<br/><a style=\"color: Blue\" href=\"http://www.northwind-tools.example/contact\">http://www.northwind-tools.example/Contact</a>";
	public static final String grade_result_disclaimer = "<b>Results given are based on a direct equivalent to the grade you input. Optimization of your machining process may provide several alternatives. Feel free to contact us for more advice.</b>" +
			"<br/><a style=\"color: Blue\" href=\"http://www.northwind-tools.example/contact\">http://www.northwind-tools.example/Contact</a>";
	
	public static final int ADAPTER_TYPE_CHIPBREAKER =1;
	public static final int ADAPTER_TYPE_GRADE =2;
	
	/**
	 * Not final and starts at 0, which matches neither adapter type constant until something
	 * assigns it.
	 */
	public static int ADAPTER_TYPE;
	
	/**
	 * Each selection starts as an empty string rather than null, so readers can compare or
	 * concatenate without null checks. resetAllConstants restores the same empty values.
	 */
	public static String brandChoosed = "";
	public static String workAreaChoosed = "";
	public static String chipbreakerChoosed = "";
	public static String gradeBrandChoosed = "";
	public static String gradeWorkAreaChoosed = "";
	public static String gradeChoosed = "";
	
	/**
	 * The selected nodes stay null until a selection is made, and they go back to null on reset.
	 */
	public static ChipBreakerNode chipBreakerNode = null;
	public static GradeNode gradeNode = null;
	
	/**
	 * Double-brace initialization builds an anonymous HashMap subclass. The reference is final,
	 * but the entries can still be changed. Keys must match the display label exactly, for example
	 * "Milling - Indexable" gives "milling_indexable", while any other spelling returns null.
	 */
	public static final Map<String, String> workingAreaStringNames =
	        new HashMap<String, String>() {{
	            put("Drilling", "drilling");
	            put("Turning - Railway wheel turning", "turning_railway");
	            put("Drilling - Indexable", "drilling_indexable");
	            put("Turning - Small Part Machining", "turning_small");
	            put("Grooving and Threading", "grooving_and_threading");
	            put("Turning - General", "turning_general");
	            put("Boring", "boring");
	            put("Turning - Threading", "turning_threading");
	            put("Drilling - General", "drilling_general");
	            put("Drilling - Solid carbide", "drilling_solid");
	            put("Turning - Bar peeling", "turning_bar");
	            put("Milling", "milling");
	            put("Milling - Indexable", "milling_indexable");
	            put("Milling - Solid carbide", "milling_solid");
	            put("Milling - Threading", "milling_threading");
	            put("Parting and Grooving", "parting_grooving");
	        }};
	        
	/**
	 * Clears the six selection strings and both nodes back to their declared defaults.
	 * ADAPTER_TYPE and all constants are left unchanged, so the adapter type survives a reset.
	 */
	public static void resetAllConstants(){
		brandChoosed = "";
		workAreaChoosed = "";
		chipbreakerChoosed = "";
		gradeBrandChoosed = "";
		gradeWorkAreaChoosed = "";
		gradeChoosed = "";
		
		chipBreakerNode = null;
		gradeNode = null;
	}
}
