/*
 * Keeps the string keys that identify each tab, plus a mutable flag that any code can switch at
 * runtime.
 */
package com.ixberel.brandcode.constants;

public class TabConstants {
	/**
	 * Not final, so it works as a shared global switch; it starts off.
	 */
	public static boolean enableTabInfo = false;
	
	public static final String TAB_HOME = "tab_home";
	public static final String TAB_BRANDS = "tab_brands";
	public static final String TAB_PROMO = "tab_promo";
	public static final String TAB_SEARCH = "tab_search";
	public static final String TAB_CAM = "tab_cam";
}
