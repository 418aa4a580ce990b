/*
 * Stand-in for android.support.v4.app.ActivityCompat (support-v4 r7 has no
 * startActivity(Activity, Intent, Bundle)); it replaces r7's class, which nothing of this app
 * uses otherwise.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ActivityCompat {

    public static void startActivity(Activity activity, Intent intent, Bundle options) {
        // Unlike the support library, this passes the options even below API 16.
        activity.startActivity(intent, options);
    }
}
