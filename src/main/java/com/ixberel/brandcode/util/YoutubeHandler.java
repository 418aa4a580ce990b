package com.ixberel.brandcode.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ixberel.brandcode.activity.WatchYouTubeActivity;

public class YoutubeHandler {

	/**
	 * A tap on the thumbnail plays the video whose id is in the view's tag; with no id in the tag
	 * the tap does nothing.
	 */
	public static void configureClickListener(ImageView thumbnail) {
		thumbnail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at tap time, so a row can change its tag after the listener is set.
				Object videoId = v.getTag();
				if (videoId instanceof String && !TextUtils.isEmpty((String) videoId)) {
					// The view's context must be an Activity, or this cast throws.
					WatchYouTubeActivity.show((Activity) v.getContext(), v, (String) videoId);
				}
			}
		});
	}
}
