/*
 * Drives MainActivity's tabbed navigation. Each test gets a signed-in main screen, either from
 * Ui.mainScreen or by saving a token and building the activity. It then clicks tabs, list items
 * and back, and checks titles, shown views, fragments found by tag, dialogs and Preferences.
 * Screen changes land after the click returns, so results are polled with Ui.waitFor and
 * Ui.waitForTitle, while the slide timer is advanced by idling the main Looper for a set time.
 * localReceivers counts LocalBroadcastManager's registered receivers, to check that a screen left
 * behind stops listening.
 */
package com.ixberel.brandcode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixberel.brandcode.ApiStandIn;
import com.ixberel.brandcode.R;
import com.ixberel.brandcode.Ui;
import com.ixberel.brandcode.util.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void pointAtTheApiStandIn() {
        ApiStandIn.url();
    }

    @Test
    public void eachTabKeepsItsOwnStackAndLeavingResetsIt() {
        MainActivity activity = Ui.mainScreen("Ida");
        // Five tab indicators; the indices used below rely on this order, with tab 0 showing the
        // logo and tab 1 the promos.
        assertEquals(5, ((TabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget().getChildCount());

        // MORE is pushed on the home tab and PROMO INFO on tab 1, so both tabs hold a screen above
        // their first.
        Ui.shown(activity, R.id.btnMore).performClick();
        Ui.waitForTitle(activity, "MORE");
        Ui.tab(activity, 1);
        Ui.waitForTitle(activity, "PROMOS");
        Ui.tapItem(activity, R.id.itemList, 0);
        Ui.waitForTitle(activity, "PROMO INFO");

        // Back on tab 0 the logo shows instead of MORE, and back on tab 1 PROMOS shows instead of
        // PROMO INFO: leaving a tab resets its stack.
        Ui.tab(activity, 0);
        assertTrue(Ui.shown(activity, R.id.logo).isShown());
        Ui.tab(activity, 1);
        Ui.waitForTitle(activity, "PROMOS");
    }

    /** How many receivers the app's local broadcasts reach. */
    private static int localReceivers(MainActivity activity) throws ReflectiveOperationException {
        // Reads the private mReceivers map by reflection, and its size is the receiver count.
        // getDeclaredField throws NoSuchFieldException if LocalBroadcastManager has no field by
        // that name.
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        return ((Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(activity))).size();
    }

    @Test
    public void backPopsWithinATabAndAtItsFirstScreenAsksToExit() throws ReflectiveOperationException {
        MainActivity activity = Ui.mainScreen("Jo");
        // Counted on the first screen, so the count after going back from MORE can be compared
        // with it.
        int receivers = localReceivers(activity);
        Ui.shown(activity, R.id.btnMore).performClick();
        Ui.waitForTitle(activity, "MORE");

        // The first back pops MORE off the home stack; Ui.idle lets the pop finish before the logo
        // and receivers are checked.
        activity.onBackPressed();
        Ui.idle();
        assertTrue(Ui.shown(activity, R.id.logo).isShown());
        assertEquals("the screen left stops listening", receivers, localReceivers(activity));

        // At the tab's first screen, back asks to exit. The negative button keeps the activity
        // open, and the positive button on the next back finishes it.
        activity.onBackPressed();
        AlertDialog exit = Ui.alert();
        assertEquals("Are you sure you want to exit?", shadowOf(exit).getMessage().toString());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Ui.idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        Ui.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeCyclesTheSlidesAndListsBrandsThenPromotions() {
        MainActivity activity = Ui.mainScreen("Kai");
        AdapterView<?> grid = Ui.shown(activity, R.id.itemList);
        Ui.waitFor(() -> grid.getAdapter() != null);
        // Eleven items, with brands first (position 0) and promotions later (position 5).
        assertEquals(11, grid.getAdapter().getCount());
        assertEquals("Sunrise Dairy", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_title)).getText());
        assertEquals("Buy 2 Free 1 Yoghurt", ((TextView) grid.getAdapter().getView(5, null, grid).findViewById(R.id.grid_title)).getText());

        assertTrue(Ui.showsText(activity, "Fresh from the farm"));
        // Four seconds of main-looper time moves the slides past the first one, so its text is
        // gone and the next slide's text is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(Ui.showsText(activity, "Tea time deals"));
        assertFalse(Ui.showsText(activity, "Fresh from the farm"));

        // A brand item opens a screen titled with the brand's name, while a promotion item opens
        // PROMO INFO showing its product.
        Ui.tapItem(activity, R.id.itemList, 0);
        Ui.waitForTitle(activity, "Sunrise Dairy");
        activity.onBackPressed();
        Ui.idle();
        Ui.tapItem(activity, R.id.itemList, 5);
        Ui.waitForTitle(activity, "PROMO INFO");
        Ui.waitFor(() -> Ui.text(activity, R.id.productName).equals("Sunrise Strawberry Yoghurt"));
    }

    @Test
    public void firstRunAsksForTheLocationAndWelcomesTheUserOnce() {
        Preferences prefs = new Preferences(RuntimeEnvironment.getApplication());
        prefs.setUserToken(ApiStandIn.signIn("Lena"));
        // A token is saved but no location or welcome is recorded, so this first run shows both
        // dialogs.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Waits for the tutorial tag, after which the location dialog is expected to be present as
        // well.
        Ui.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("tutorialPage") != null);
        DialogFragment location = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("locationPage");
        ((Spinner) location.getDialog().findViewById(R.id.spinnerLocation)).setSelection(1);
        // Item 1 plus OK saves Singapore and announces it in a toast.
        location.getDialog().findViewById(R.id.btnOk).performClick();
        assertEquals("Your location is set to Singapore.", Ui.toast());
        assertEquals("Singapore", prefs.getUserLocation());

        DialogFragment welcome = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tutorialPage");
        assertEquals("Lena", ((TextView) welcome.getDialog().findViewById(R.id.name)).getText().toString());
        welcome.getDialog().findViewById(R.id.btnOk).performClick();
        // OK on the welcome records it in Preferences, which is what keeps it from showing again.
        assertTrue(prefs.isWelcomeDone());

        // A second activity reads the same Preferences. After its list shows and a second of
        // looper time, neither dialog is added, so the first run's choices stick.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.waitFor(() -> Ui.shown(again, R.id.itemList) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(again.getSupportFragmentManager().findFragmentByTag("tutorialPage"));
        assertNull(again.getSupportFragmentManager().findFragmentByTag("locationPage"));
    }

    @Test
    public void profileErrorShowsTheServersMessage() {
        // A token the server rejects makes the start-up profile request fail, and the server's
        // message is shown as an alert prefixed with Error:.
        new Preferences(RuntimeEnvironment.getApplication()).setUserToken("expired-token");

        Robolectric.buildActivity(MainActivity.class).setup();

        String alert = Ui.alertText();
        assertEquals("Error: Invalid or missing token. Please log in again.", alert);
    }
}
