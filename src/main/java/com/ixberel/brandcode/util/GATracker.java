/*
 * Keeps one lazily created instance and one Google Analytics tracker built from the app_tracker
 * configuration. setupTracker must run before trackScreen or trackEvent, because both use the
 * static tracker directly.
 */
package com.ixberel.brandcode.util;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixberel.brandcode.R;

public class GATracker {

	private static GATracker instance = null;
	private static Tracker mTracker; // Google Analytics
	private Context context;

	private GATracker() {
	}

	public static GATracker getInstance() {
		if (instance == null) {
			instance = new GATracker();
		}
		return instance;
	}

	public void setupTracker(Context context) {
		// Only the first call builds the tracker; later calls keep the original context.
		if (mTracker == null) {
			this.context = context;

			mTracker = GoogleAnalytics.getInstance(this.context).newTracker(
					R.xml.app_tracker);
		}
	}

	public void trackScreen(String screenName) {
		// The screen name stays set on the tracker, so later hits also carry it.
		mTracker.setScreenName(screenName);
		mTracker.send(new HitBuilders.AppViewBuilder().build());
	}

	public void trackEvent(String category, String action, String labelName) {
		mTracker.send(
				new HitBuilders.EventBuilder().setCategory(category)
												.setAction(action)
												.setLabel(labelName)
												.build());
	}
	
}
