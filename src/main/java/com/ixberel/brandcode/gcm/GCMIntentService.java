/*
 * Receives the callbacks that the GCM library's base intent service makes, and writes registration
 * results and known errors to the app log through Logs. Registration and unregistration log the
 * registration id at info level. Each recognised error id logs a fixed error line. Incoming
 * messages are accepted but not acted on. Sender ids, deleted-message counts and recoverable
 * errors are handled exactly as the base class handles them.
 */
package com.ixberel.brandcode.gcm;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.ixberel.brandcode.util.Logs;

public class GCMIntentService extends GCMBaseIntentService {

    /** Log tag of this class */
    private static final String TAG = "Push Notification GCMIntentService";

    @Override
    protected void onError(final Context context, final String errorId) {

        // Ids are matched ignoring case, and the literal is on the left, so a null id matches
        // nothing; an id outside these six strings, or a null one, produces no log line.
        if ("ACCOUNT_MISSING".equalsIgnoreCase(errorId)) {
            Logs.error(TAG, "Error Account Missing");
        } else if ("AUTHENTICATION_FAILED".equalsIgnoreCase(errorId)) {
            Logs.error(TAG, "Error Authentication Failed");
        } else if ("INVALID_PARAMETERS".equalsIgnoreCase(errorId)) {
            Logs.error(TAG, "Error Invalid Parameters");
        } else if ("INVALID_SENDER".equalsIgnoreCase(errorId)) {
            Logs.error(TAG, "Error Invalid Sender");
        } else if ("PHONE_REGISTRATION_ERROR".equalsIgnoreCase(errorId)) {
            Logs.error(TAG, "Error Phone Registration Error");
        } else if ("SERVICE_NOT_AVAILABLE".equalsIgnoreCase(errorId)) {
            Logs.error(TAG, "Error Service Not Available");
        }
    }

    @Override
    protected void onMessage(final Context context, final Intent theIntent) {
    }

    @Override
    protected void onRegistered(final Context context, final String registrationId) {
        Logs.info(TAG, "Successfull Registration : " + registrationId);
    }

    @Override
    protected void onUnregistered(final Context context, final String registrationId) {
        Logs.info(TAG, "Successfully Unregistred : " + registrationId);
    }

    @Override
    protected String[] getSenderIds(Context context) {
        // These three overrides only call the superclass, so they behave the same as not
        // overriding.
        return super.getSenderIds(context);
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        super.onDeletedMessages(context, total);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
    }
}
