/*
 * Stand-in for Google Cloud Messaging (com.google.android.gcm), a push service that can't be had
 * here: an IntentService whose callbacks have plain bodies, since no push ever arrives.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService() {
        super("GCMIntentService");
    }

    /**
     * Empty, so no callback runs; the real service dispatches here.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
    }

    protected abstract void onError(Context context, String errorId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected String[] getSenderIds(Context context) {
        return new String[0];
    }

    protected void onDeletedMessages(Context context, int total) {
    }

    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }
}
