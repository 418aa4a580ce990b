/*
 * Hands out Open Sans typefaces by style. Each public getter names one style, and the shared get
 * loads that face from assets the first time it is asked for, then caches it for later calls.
 */
package com.ixberel.brandcode.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * The Open Sans faces the screens use, loaded once each from assets/fonts.
 */
public class FontsUtility {

	/**
	 * Keyed by style name, so Bold maps to fonts/OpenSans-Bold.ttf; the map is static, so it lasts
	 * as long as the process.
	 */
	private static final Map<String, Typeface> fonts = new HashMap<String, Typeface>();

	private static Typeface get(Context context, String style) {
		Typeface font = fonts.get(style);
		// Only the first request for a style reads the asset; later requests return the cached
		// Typeface.
		if (font == null) {
			font = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-" + style + ".ttf");
			fonts.put(style, font);
		}
		return font;
	}

	public static Typeface getOpenSansRegular(Context context) {
		return get(context, "Regular");
	}

	public static Typeface getOpenSansBold(Context context) {
		return get(context, "Bold");
	}

	public static Typeface getOpenSansBoldItalic(Context context) {
		return get(context, "BoldItalic");
	}

	public static Typeface getOpenSansSemiBold(Context context) {
		return get(context, "SemiBold");
	}

	public static Typeface getOpenSansExtraBold(Context context) {
		return get(context, "ExtraBold");
	}

	public static Typeface getOpenSansLightItalic(Context context) {
		return get(context, "LightItalic");
	}
}
