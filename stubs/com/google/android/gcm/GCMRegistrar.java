/*
 * Stand-in for Google Cloud Messaging (com.google.android.gcm), a push service that can't be had
 * here: there is no device registration, so no registration id is ever stored.
 */
package com.google.android.gcm;

import android.content.Context;
import android.util.Log;

public final class GCMRegistrar {

    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    /**
     * Always empty; the library keeps the registered id.
     */
    public static String getRegistrationId(Context context) {
        return "";
    }

    public static void register(Context context, String... senderIds) {
        Log.i("GCMRegistrar", "push registration is not available here");
    }
}
