/*
 * Wraps Android logging so info and error output happen only while isDebug is true, its default.
 */
package com.ixberel.brandcode.util;

import android.util.Log;

public class Logs {
    private static boolean isDebug = true;

    public static void info(String title, String message)
    {
        if (isDebug) Log.i(title, message);
    }

    public static void error(String title, String message)
    {
        if (isDebug) Log.e(title, message);
    }
}
