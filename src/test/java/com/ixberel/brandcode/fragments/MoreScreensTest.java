/*
 * Covers the screens reached from the More menu. openFromMore goes to the brands tab, opens More
 * and clicks a row, waiting for each title, and the tests then check profile, settings, logout,
 * favourites and scanning history. Some tests change server data first through ApiStandIn.call
 * with the token the app saved, so the screen opened afterwards shows it. signInToFacebook sets
 * facebook.email and logs in through SimpleFacebook; the profile and logout tests then check how
 * the app reacts to that session. The @After method clears the property again.
 */
package com.ixberel.brandcode.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixberel.brandcode.ApiStandIn;
import com.ixberel.brandcode.R;
import com.ixberel.brandcode.Ui;
import com.ixberel.brandcode.activity.MainActivity;
import com.ixberel.brandcode.util.Preferences;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnLoginListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

    @Before
    public void pointAtTheApiStandIn() {
        ApiStandIn.url();
    }

    @After
    public void forgetTheFacebookAccount() {
        System.clearProperty("facebook.email");
    }

    /** Opens More from the brands tab, then the row with this id. */
    private static MainActivity openFromMore(String firstName, int row, String title) {
        // This overload builds a new main screen. The other overload reuses an existing activity,
        // so a test can prepare state before navigating.
        MainActivity activity = Ui.mainScreen(firstName);
        openFromMore(activity, row, title);
        return activity;
    }

    private static void openFromMore(MainActivity activity, int row, String title) {
        // Navigation always starts from tab 3, so back from a More screen goes to MORE and then to
        // PRODUCTS.
        Ui.tab(activity, 3);
        Ui.waitForTitle(activity, "PRODUCTS");
        Ui.shown(activity, R.id.btnMore).performClick();
        Ui.waitForTitle(activity, "MORE");
        Ui.shown(activity, row).performClick();
        Ui.waitForTitle(activity, title);
    }

    private static String token(MainActivity activity) {
        // The saved token; the logout tests expect it to be null afterwards.
        return new Preferences(activity).getUserToken();
    }

    @Test
    public void moreRowOpensItsScreenOnTheCurrentTabAndBackReturns() {
        MainActivity activity = openFromMore("Nora", R.id.settingsLayout, "SETTINGS");

        Ui.shown(activity, R.id.btnBack).performClick();
        Ui.waitForTitle(activity, "MORE");
        Ui.shown(activity, R.id.btnBack).performClick();
        Ui.waitForTitle(activity, "PRODUCTS");
    }

    @Test
    public void tutorialRowOpensTheWelcome() {
        // The tutorial row keeps the MORE title and adds the welcome dialog, found by its fragment
        // tag after idle.
        MainActivity activity = openFromMore("Omar", R.id.tutorial_layout, "MORE");

        Ui.idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("tutorialPage"));
    }

    @Test
    public void profileShowsTheUsersDetails() {
        MainActivity activity = openFromMore("Mia", R.id.profileLayout, "PROFILE");

        assertEquals("Mia", Ui.text(activity, R.id.userName));
        // Compared with today's date in dd/MM/yyyy, since the account is created within this test.
        assertEquals("Member since " + new SimpleDateFormat("dd/MM/yyyy").format(new Date()), Ui.text(activity, R.id.memberSince));
        assertEquals("0123456789", Ui.text(activity, R.id.mobileNo));
        assertTrue(Ui.text(activity, R.id.email).endsWith("@example.com"));
        // The birthday is shown as dd-MM-yyyy.
        assertEquals("17-05-1990", Ui.text(activity, R.id.birthday));
        assertEquals("Female", ((Spinner) Ui.shown(activity, R.id.spinnerGender)).getSelectedItem());
        // A user without a Facebook session sees the password field.
        assertTrue(Ui.shown(activity, R.id.password_layout).isShown());
    }

    @Test
    public void profileSubmitSavesTheEditsRefreshesTheProfileAndGoesBack() {
        MainActivity activity = openFromMore("Pia", R.id.profileLayout, "PROFILE");
        ((EditText) Ui.shown(activity, R.id.mobileNo)).setText("0111222333");

        // Submit shows a toast and returns to MORE, then refreshes the profile the activity holds;
        // its query string then carries the new number as contactNumber.
        Ui.shown(activity, R.id.submit).performClick();

        assertEquals("Your profile has been updated.", Ui.toast());
        Ui.waitForTitle(activity, "MORE");
        Ui.waitFor(() -> activity.generateUserProfileQueryString().contains("contactNumber=0111222333"));
    }

    @Test
    public void profileWithPasswordsThatDifferShowsTheServersError() {
        MainActivity activity = openFromMore("Quinn", R.id.profileLayout, "PROFILE");
        ((EditText) Ui.shown(activity, R.id.password)).setText("newsecret");
        ((EditText) Ui.shown(activity, R.id.password_confirm)).setText("other");

        Ui.shown(activity, R.id.submit).performClick();

        // Differing passwords are sent anyway, and the server's refusal is shown.
        assertEquals("Error: The password confirmation does not match.", Ui.alertText());
    }

    @Test
    public void profileWithAnEmailAlreadyTakenShowsTheServersError() {
        String taken = ApiStandIn.register("Rosa");
        MainActivity activity = openFromMore("Quentin", R.id.profileLayout, "PROFILE");
        ((EditText) Ui.shown(activity, R.id.email)).setText(taken);

        // The server refuses an email owned by another account, and here the alert is labelled
        // Error.
        Ui.shown(activity, R.id.submit).performClick();

        assertEquals("Error: The email has already been taken.", Ui.alertText());
    }

    private static void signInToFacebook(MainActivity activity) {
        System.setProperty("facebook.email", ApiStandIn.newEmail());
        // The listener methods are left empty because the tests only need the logged-in state that
        // SimpleFacebook keeps.
        SimpleFacebook.getInstance(activity).login(new OnLoginListener() {
            public void onLogin() {
            }

            public void onNotAcceptingPermissions(com.sromku.simple.fb.Permission.Type type) {
            }

            public void onThinking() {
            }

            public void onFail(String reason) {
            }

            public void onException(Throwable throwable) {
            }
        });
    }

    @Test
    public void facebookUserSeesNoPasswordFields() {
        MainActivity activity = Ui.mainScreen("Rita");
        // The session exists before the profile opens, so the profile hides both password rows.
        signInToFacebook(activity);
        openFromMore(activity, R.id.profileLayout, "PROFILE");

        assertFalse(activity.findViewById(R.id.password_layout).isShown());
        assertFalse(activity.findViewById(R.id.password_confirm_layout).isShown());
    }

    @Test
    public void settingsShowTheSavedLocationAndPostAPickedOne() {
        MainActivity activity = openFromMore("Sam", R.id.settingsLayout, "SETTINGS");
        Spinner location = Ui.shown(activity, R.id.spinnerLocation);
        // After idle the saved location, Malaysia, is selected, and restoring it posts no toast;
        // only a choice made by the user does.
        Ui.idle();
        assertEquals("Malaysia", location.getSelectedItem());
        assertNull(ShadowToast.getLatestToast());

        // Position 2 is Thailand, and choosing it saves it and announces it.
        location.setSelection(2);

        assertEquals("Your location is set to Thailand.", Ui.toast());
        assertEquals("Thailand", new Preferences(activity).getUserLocation());
    }

    @Test
    public void logoutAsksThenClearsTheSessionAndClosesTheMainScreen() {
        MainActivity activity = openFromMore("Tom", R.id.settingsLayout, "SETTINGS");

        Ui.shown(activity, R.id.btnLogout).performClick();

        // The alert joins the title and message as "Logout: ..."; the positive button clears the
        // token and finishes the activity.
        assertEquals("Logout: Are you sure want to logout?", Ui.alertText());
        Ui.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.waitFor(activity::isFinishing);
        assertNull(token(activity));
    }

    @Test
    public void logoutSignsOutOfFacebookFirst() {
        MainActivity activity = openFromMore("Uma", R.id.settingsLayout, "SETTINGS");
        signInToFacebook(activity);

        Ui.shown(activity, R.id.btnLogout).performClick();
        Ui.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Ui.waitFor(activity::isFinishing);
        // Logout must also end the SimpleFacebook session.
        assertFalse(SimpleFacebook.getInstance(activity).isLogin());
        assertNull(token(activity));
    }

    @Test
    public void favouritesListTheLikedProductsAndOpenTheirInfo() {
        MainActivity activity = Ui.mainScreen("Vic");
        // Product 4 is liked on the server before favourites opens, so the list holds it, and its
        // age reads just now.
        ApiStandIn.call("POST", "/favourite/4?like=1&token=" + token(activity), "");
        openFromMore(activity, R.id.favoriteLayout, "FAVOURITES");

        Ui.waitFor(() -> Ui.text(activity, R.id.productName).equals("GreenLeaf Jasmine Tea"));
        assertEquals("just now", Ui.text(activity, R.id.favDuration));
        Ui.tapItem(activity, R.id.itemList, 0);
        Ui.waitForTitle(activity, "PRODUCT INFO");
        Ui.waitFor(() -> Ui.text(activity, R.id.productName).equals("GreenLeaf Jasmine Tea"));
    }

    @Test
    public void scanningHistoryListsTheLookedUpProductsAndOpensTheirInfo() {
        MainActivity activity = Ui.mainScreen("Wen");
        // A product lookup by code with the user's token puts the product in the scanning history.
        ApiStandIn.call("GET", "/product/KP-GOLD-01?token=" + token(activity), null);
        openFromMore(activity, R.id.scanningHistLayout, "SCANNING HISTORY");

        Ui.waitFor(() -> Ui.text(activity, R.id.productName).equals("Kopi Pagi Gold 3-in-1"));
        Ui.tapItem(activity, R.id.itemList, 0);
        Ui.waitForTitle(activity, "PRODUCT INFO");
        Ui.waitFor(() -> Ui.text(activity, R.id.productName).equals("Kopi Pagi Gold 3-in-1"));
    }

    @Test
    public void emptyScanningHistorySaysSo() {
        MainActivity activity = openFromMore("Xia", R.id.scanningHistLayout, "SCANNING HISTORY");

        // android.R.id.empty is the list's empty view, and it shows once the empty history has
        // loaded.
        View empty = Ui.shown(activity, android.R.id.empty);
        Ui.idle();
        assertTrue(empty.isShown());
    }
}
