/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics), which no open registry
 * serves: logs each hit with android.util.Log.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        if ("screenview".equals(hit.get("type"))) {
            Log.i("Analytics", "screen: " + screenName);
        } else {
            Log.i("Analytics", "event: " + hit.get("category") + " / " + hit.get("action") + " / "
                    + hit.get("label"));
        }
    }
}
