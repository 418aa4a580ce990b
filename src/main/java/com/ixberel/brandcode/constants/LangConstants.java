/*
 * Holds the language names used as string values across the app.
 */
package com.ixberel.brandcode.constants;

public class LangConstants {
	public static final String ENGLISH = "english";
	public static final String CHINESE_SIMP = "chinese";
	public static final String MALAY = "malay";
	public static final String TAMIL = "tamil";
}
