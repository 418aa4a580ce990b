package com.ixberel.brandcode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixberel.brandcode.activity.LoginActivity;
import com.ixberel.brandcode.activity.MainActivity;
import com.ixberel.brandcode.util.Preferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the main looper and reads what the screens show. */
public final class Ui {

    /** Runs the main looper until the condition holds, as the app's HTTP callbacks need. */
    public static void waitFor(BooleanSupplier condition) {
        // Fifteen seconds in all. Each pass runs the posted main-looper tasks, then sleeps 10 ms
        // so HTTP threads can post theirs.
        long deadline = System.currentTimeMillis() + 15000;
        while (!holds(condition)) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A condition that looks for a view not shown yet does not hold. */
    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (AssertionError notShownYet) {
            // Only AssertionError counts as not yet; any other exception still fails the test.
            return false;
        }
    }

    /** Waits for an alert (not a progress dialog) and returns the newest one shown. */
    public static AlertDialog alert() {
        waitFor(() -> shownAlert() != null);
        return shownAlert();
    }

    private static AlertDialog shownAlert() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Newest first, so the latest alert wins when several are open.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            // ProgressDialog extends AlertDialog, hence the exclusion. Dismissed dialogs stay in
            // the list, so isShowing is checked.
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** The view with this id that the user sees: the screens of all tabs share one container. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T shown(Activity activity, int id) {
        // Throws instead of returning null, so a waitFor condition that uses it simply does not
        // hold yet.
        T view = find(activity.getWindow().getDecorView(), id);
        if (view == null) {
            throw new AssertionError("nothing shown with id " + activity.getResources().getResourceEntryName(id));
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, int id) {
        // Hidden subtrees are skipped, so a view in the screen of a tab not shown is never found.
        if (!view.isShown()) {
            return null;
        }
        // The first match in depth-first order wins.
        if (view.getId() == id) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether some shown view reads this text. */
    public static boolean showsText(Activity activity, String text) {
        return showsText(activity.getWindow().getDecorView(), text);
    }

    private static boolean showsText(View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        // Whole-text match only: "Save" does not match "Save changes".
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The text of the shown view with this id. */
    public static String text(Activity activity, int id) {
        return ((TextView) shown(activity, id)).getText().toString();
    }

    /** Waits until the screen's title bar shows this title. */
    public static void waitForTitle(Activity activity, String title) {
        waitFor(() -> {
            // find returns null instead of throwing while the title bar is not shown.
            TextView shown = find(activity.getWindow().getDecorView(), R.id.title);
            return shown != null && title.equals(shown.getText().toString());
        });
    }

    /** Taps the item at this position of the shown list or grid with this id. */
    public static void tapItem(Activity activity, int listId, int position) {
        waitFor(() -> {
            AdapterView<?> list = shown(activity, listId);
            // Waits until the adapter has an item at this position.
            return list.getAdapter() != null && list.getAdapter().getCount() > position;
        });
        AdapterView<?> list = shown(activity, listId);
        // The clicked view is a fresh one from getView, not the row on screen, and the position
        // doubles as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Signs a new user in, with a location saved, and starts the app: the login screen finds the
     * token and opens the main screen. It waits for the profile (the welcome dialog shows when it
     * has come) and closes the welcome.
     */
    public static MainActivity mainScreen(String firstName) {
        return startMainScreen(firstName).get();
    }

    public static ActivityController<MainActivity> startMainScreen(String firstName) {
        // Must come before any screen is built, so new screens register with a fresh manager.
        forgetEarlierScreens();
        Preferences prefs = new Preferences(RuntimeEnvironment.getApplication());
        // Token and location are saved before LoginActivity starts, so it opens the main screen at
        // once.
        prefs.setUserToken(ApiStandIn.signIn(firstName));
        prefs.setUserLocation("Malaysia");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // LoginActivity only asks for MainActivity to start; the test builds MainActivity from
        // that intent.
        Intent main = shadowOf(login).getNextStartedActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        MainActivity activity = controller.get();
        // The tutorial dialog appears once the profile has come; pressing its OK button closes it.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("tutorialPage") != null);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tutorialPage")).getDialog()
                .findViewById(R.id.btnOk).performClick();
        return controller;
    }

    /**
     * A new app process starts with no local broadcast receivers; the support library's manager
     * is a static that would keep the screens of earlier tests listening to language changes.
     */
    private static void forgetEarlierScreens() {
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            // The field is static, so null is passed as the object, and getInstance then builds a
            // new manager.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Presses the tab at this index. */
    public static void tab(MainActivity activity, int index) {
        ((TabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(index).performClick();
        // Runs what the click posted to the main looper before the caller reads the screen.
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a toast and returns its text. */
    public static String toast() {
        // Any toast counts, including one shown earlier in the same test.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** "title: message" of the alert shown. */
    public static String alertText() {
        ShadowAlertDialog shadow = shadowOf(alert());
        // For example, title Error and message No match give "Error: No match".
        return shadow.getTitle() + ": " + shadow.getMessage();
    }
}
