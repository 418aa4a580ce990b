package com.ixberel.brandcode.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ShareCompat;

public class SocialUtil {

    // Opens the system chooser to share plain text; the URL argument is not used
    public static void share(Activity activity, String textToSend, String urlForPendingIntent){
		Intent sendIntent = ShareCompat.IntentBuilder.from(activity)
				.setType("text/plain")
				.setText(textToSend)
				.createChooserIntent();

		activity.startActivity(sendIntent);
    }
}
