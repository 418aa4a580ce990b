/*
 * Stand-in for the Simple Facebook library (com.sromku.simple.fb), a sign-in service that can't
 * be had here. There is no network: login() signs in the account given by the system properties
 * facebook.email, facebook.first_name and facebook.last_name, and fails when none is set. The
 * session is kept in the app's preferences, as a real sign-in outlives the screen.
 */
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

public class SimpleFacebook {
    private static SimpleFacebookConfiguration configuration;
    private final SharedPreferences session;

    private SimpleFacebook(Context context) {
        session = context.getSharedPreferences("simple_facebook_session", Context.MODE_PRIVATE);
    }

    /**
     * A new object each call, unlike the library's one shared instance; the sign-in lives in the
     * preferences.
     */
    public static SimpleFacebook getInstance(Activity activity) {
        return new SimpleFacebook(activity.getApplicationContext());
    }

    public static void setConfiguration(SimpleFacebookConfiguration config) {
        configuration = config;
    }

    public boolean isLogin() {
        return session.contains("email");
    }

    public void login(OnLoginListener listener) {
        String email = System.getProperty("facebook.email");
        if (email == null || email.isEmpty()) {
            listener.onFail("Facebook sign-in is not available");
            return;
        }
        session.edit().putString("email", email)
                .putString("first_name", System.getProperty("facebook.first_name", ""))
                .putString("last_name", System.getProperty("facebook.last_name", "")).commit();
        listener.onLogin();
    }

    public void getProfile(OnProfileListener listener) {
        if (!isLogin()) {
            listener.onFail("Not signed in to Facebook");
            return;
        }
        listener.onComplete(new Profile(session.getString("email", null),
                session.getString("first_name", null), session.getString("last_name", null)));
    }

    public void logout(OnLogoutListener listener) {
        session.edit().clear().commit();
        listener.onLogout();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
