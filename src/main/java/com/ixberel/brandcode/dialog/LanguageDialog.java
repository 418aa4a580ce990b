/*
 * Shows a list dialog of four languages. Choosing one maps the row index to a language constant,
 * logs an analytics event, saves the choice in Preferences and sends a local broadcast. Everything
 * happens in one static method, and nothing is kept between calls.
 */
package com.ixberel.brandcode.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.ixberel.brandcode.constants.LangConstants;
import com.ixberel.brandcode.util.GATracker;
import com.ixberel.brandcode.util.Preferences;

import java.util.ArrayList;

public class LanguageDialog {
    /**
     * Show language selector dialog
     *
     * @param activity - Activity to show the dialog
     */
    public static void showLanguageDialog(final Activity activity, final String productName) {
        // The row order must match the switch below: index 1, 2 and 3 map to the simplified
        // Chinese, Tamil and Malay constants, and index 0 or any other index keeps English.
        final ArrayList<String> langList = new ArrayList<>();
        langList.add("English");
        langList.add("简体中文");
        langList.add("தமிழ்");
        langList.add("Bahasa Malaysia");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.select_dialog_item,
                langList);

        new AlertDialog.Builder(activity)
                .setTitle("Language")
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        Toast.makeText(activity, "Selected " + langList.get(which), Toast.LENGTH_SHORT).show();
                        // The broadcast carries no extras, so receivers must read the new language
                        // from Preferences; for that reason the preference is written before
                        // sendBroadcast.
                        Intent intent = new Intent("changed_language_broadcast");

                        String selectedLang = LangConstants.ENGLISH;
                        switch (which) {
                            case 1:
                                selectedLang = LangConstants.CHINESE_SIMP;
                                break;

                            case 2:
                                selectedLang = LangConstants.TAMIL;
                                break;

                            case 3:
                                selectedLang = LangConstants.MALAY;
                                break;
                        }

                        // The action joins the language constant and the caller's product name
                        // with " - ", and the label is the language constant alone.
                        GATracker.getInstance().trackEvent(
                                "Translate",                // category
                                "Click " + selectedLang + " - " + productName, // action
                                selectedLang);          // label

                        Preferences pref = new Preferences(activity);
                        pref.setUserLanguage(selectedLang);

                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    }

                })
                .show();
    }
}
