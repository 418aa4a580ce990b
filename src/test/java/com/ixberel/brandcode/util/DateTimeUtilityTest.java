/*
 * Checks that DateTimeUtility words a past time as a relative span, gives null for a future one,
 * and turns dates between day-month-year and year-month-day strings.
 */
package com.ixberel.brandcode.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DateTimeUtilityTest {
    private static final long MINUTE = 60 * 1000L;

    @Test
    public void timeAgoNamesTheSpanAndTakesSecondsAsWellAsMillis() {
        long now = System.currentTimeMillis();
        // Dividing by 1000 passes the present as seconds, and the test expects the same "just now"
        // as for milliseconds.
        assertEquals("just now", DateTimeUtility.getTimeAgo(now / 1000, null));
        assertEquals("5 minutes ago", DateTimeUtility.getTimeAgo(now - 5 * MINUTE - 1000, null));
        assertEquals("an hour ago", DateTimeUtility.getTimeAgo(now - 60 * MINUTE, null));
        assertEquals("3 hours ago", DateTimeUtility.getTimeAgo(now - 3 * 60 * MINUTE - 1000, null));
        assertEquals("yesterday", DateTimeUtility.getTimeAgo(now - 30 * 60 * MINUTE, null));
        assertEquals("4 days ago", DateTimeUtility.getTimeAgo(now - 4 * 24 * 60 * MINUTE - 1000, null));
        // A time one hour ahead of now is expected to yield null rather than any wording.
        assertNull(DateTimeUtility.getTimeAgo(now + 60 * MINUTE, null));
    }

    @Test
    public void datesTurnBetweenTheScreensFormatAndTheServers() {
        assertEquals("2015-12-31", DateTimeUtility.toServerDateFormat("31-12-2015"));
        assertEquals("01-02-1990", DateTimeUtility.toNativeDateFormat("1990-02-01"));
    }
}
