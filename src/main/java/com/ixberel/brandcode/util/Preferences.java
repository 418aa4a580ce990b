package com.ixberel.brandcode.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixberel.brandcode.constants.LangConstants;

/**
 * All values live in one private preferences file. The single editor is shared, so writes from any
 * setter go through it.
 */
public class Preferences {
    //=================== CONSTANTS ==================================================================
    private static final String APP_SHARED_PREFS = "brandcode_preferences";


    //=================== PRIVATE VARAIBLES ==========================================================
    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;


    //=================== PUBLIC METHODS ==============================================================

    public Preferences(Context context)
    {
        this.appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }

    /**
     * set user token
     * @param token
     */
    public void setUserToken(String token) {
        prefsEditor.putString("USER_TOKEN", token);
        // commit writes synchronously on the calling thread; the welcome and clear methods use
        // apply, which writes in the background.
        prefsEditor.commit();
    }
    
    /**
     * get user token
     */
    public String getUserToken()
    {
    	// Returns null when no token has been stored, so callers can treat null as signed out.
    	return appSharedPrefs.getString("USER_TOKEN", null);
    }

    /**
     * set user choice of language
     * @param lang
     */
    public void setUserLanguage(String lang) {
        prefsEditor.putString("USER_LANG", lang);
        prefsEditor.commit();
    }
    
    
    /**
     * get user choice of language
     */
    public String getUserLanguage()
    {
    	// Defaults to "english" until the user picks a language.
    	return appSharedPrefs.getString("USER_LANG", LangConstants.ENGLISH);
    }

    /**
     * get welcome is done
     */
    public boolean isWelcomeDone()
    {
        return appSharedPrefs.getBoolean("welcome_done", false);
    }

    /**
     * set welcome is done
     */
    public void setWelcomeDone()
    {
        prefsEditor.putBoolean("welcome_done", true).apply();
    }


    /**
     * set user's location in near me
     * @param location
     */
    public void setUserLocation(String location) {
        prefsEditor.putString("USER_LOCATION", location);
        prefsEditor.commit();
    }

    /**
     * get user's location in near me
     */
    public String getUserLocation()
    {
        // Returns an empty string rather than null when no location has been set.
        return appSharedPrefs.getString("USER_LOCATION", "");
    }

    public void clearAll()
    {
        // Removes every key in this file, including the token, language and welcome flag.
        prefsEditor.clear().apply();
    }
}
