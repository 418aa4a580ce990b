/*
 * Formats past timestamps as relative phrases and converts date strings between the dd-MM-yyyy and
 * yyyy-MM-dd layouts. getTimeAgo compares its input against the current clock time and picks a
 * phrase from ascending bands of elapsed time. The two converters share the static formatters,
 * parsing with one and formatting with the other.
 */
package com.ixberel.brandcode.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtility {
    public static final String DATEFORMAT_SERVER = "yyyy-MM-dd";
    public static final String DATEFORMAT_NATIVE = "dd-MM-yyyy";

    /**
     * The fixed US locale keeps parsing and formatting independent of the device locale.
     */
    public static final SimpleDateFormat dateServerFormatter = new SimpleDateFormat(DATEFORMAT_SERVER, Locale.US);
    public static final SimpleDateFormat dateNativeFormatter = new SimpleDateFormat(DATEFORMAT_NATIVE, Locale.US);

    // Timing constants
    private final static int SECOND_MILLIS = 1000;
    private final static int MINUTE_MILLIS = 60 * SECOND_MILLIS; // 60 * 1000
    private final static int HOUR_MILLIS = 60 * MINUTE_MILLIS; // 60 * 60 * 1000
    private final static int DAY_MILLIS = 24 * HOUR_MILLIS; // 24 * 60 * 60 * 1000

    public static String getTimeAgo(long time, Context ctx){
        // Values below 10^12 are read as seconds: 1,400,000,000 becomes 1,400,000,000,000 ms.
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }

        long now = getCurrentTime(ctx);
        // Future times and zero or negative values give null instead of a phrase.
        if (time > now || time <= 0) {
            return null;
        }

        final long diff = now - time;
        if (diff < MINUTE_MILLIS) {
            return "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "a minute ago";
        } else if (diff < 50 * MINUTE_MILLIS) {
            // Integer division truncates, so 7.5 minutes yields "7 minutes ago".
            return diff / MINUTE_MILLIS + " minutes ago";
        } else if (diff < 90 * MINUTE_MILLIS) {
            return "an hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            // This band starts at 90 minutes: 150 minutes gives "2 hours ago".
            return diff / HOUR_MILLIS + " hours ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            return "yesterday";
        } else {
            // This band starts at 48 hours: 73 hours gives "3 days ago".
            return diff / DAY_MILLIS + " days ago";
        }
    }

    /**
     * Returns the current time in milliseconds since the epoch, the same unit as the converted
     * input.
     */
    private static long getCurrentTime(Context context){
        Calendar calendar = Calendar.getInstance();
        Date curDate = calendar.getTime();
        return curDate.getTime();
    }

    /**
     * Turns dd-MM-yyyy into yyyy-MM-dd, for example 31-12-2015 into 2015-12-31. Unparseable input,
     * such as an empty birthday, is returned as it is.
     */
    public static String toServerDateFormat(String dateString){
        Date date = null;

        try {
            date = dateNativeFormatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date == null ? dateString : dateServerFormatter.format(date);
    }

    /**
     * The reverse of toServerDateFormat, and it also returns input that cannot be parsed as it
     * is.
     */
    public static String toNativeDateFormat(String dateString){
        Date date = null;

        try {
            date = dateServerFormatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date == null ? dateString : dateNativeFormatter.format(date);
    }
}
