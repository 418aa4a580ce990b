/*
 * Drives the login screen under Robolectric: each test builds a LoginActivity, fills its fields or
 * clicks its labels, and checks the dialog, toast, stored token or next started activity that
 * results. Accounts and tokens come from ApiStandIn. A token the app saves is read back through
 * Preferences and sent to ApiStandIn's /profile, which proves the login reached the intended
 * account. Facebook sign-in is steered by the facebook.* system properties, which a test sets
 * before clicking and the @After method clears. Ui.waitFor is used wherever the result only
 * arrives after the click has returned.
 */
package com.ixberel.brandcode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixberel.brandcode.ApiStandIn;
import com.ixberel.brandcode.R;
import com.ixberel.brandcode.Ui;
import com.ixberel.brandcode.util.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Runs before every test and before any LoginActivity is built, so the activity and the
     * ApiStandIn calls in the tests work against the same ApiStandIn.
     */
    @Before
    public void pointAtTheApiStandIn() {
        ApiStandIn.url();
    }

    /**
     * System properties outlive a single test in the same JVM. The three facebook.* values set by
     * the Facebook test are cleared here; otherwise facebookSignInWithoutAnAccountShowsTheReason
     * would still find an account.
     */
    @After
    public void forgetTheFacebookAccount() {
        System.clearProperty("facebook.email");
        System.clearProperty("facebook.first_name");
        System.clearProperty("facebook.last_name");
    }

    private static LoginActivity open() {
        // setup() takes the activity through create, start and resume. When this returns, the form
        // is on screen and any start-up redirect has already been requested.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Both fields are filled before the click because the click reads them; an empty string leaves
     * the field empty, which the no-password test relies on.
     */
    private static void logIn(LoginActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.txtPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
    }

    /** Waits for the main screen to be started and returns the token the app stored. */
    private static String mainScreenStarted(LoginActivity activity) {
        // peek leaves the intent queued so the get below can consume and check it. The start comes
        // after the click returns, so it is polled for.
        Ui.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Read after the start, so the token saved during login is present; null would mean
        // nothing was stored.
        return new Preferences(activity).getUserToken();
    }

    @Test
    public void launcherOpensTheLoginScreen() {
        // The package's launch intent must resolve to LoginActivity, which checks the manifest's
        // launcher entry and not just the class.
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        // Built from that launch intent, so the screen is checked as the launcher opens it.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();

        assertTrue(activity.findViewById(R.id.txtEmail) instanceof EditText);
        assertTrue(activity.findViewById(R.id.txtPassword) instanceof EditText);
        assertEquals("Login", ((Button) activity.findViewById(R.id.btnLogin)).getText().toString());
        assertTrue(activity.findViewById(R.id.btnLoginFacebook).isShown());
        assertEquals("Register", ((TextView) activity.findViewById(R.id.registerLabel)).getText().toString());
        assertTrue(activity.findViewById(R.id.forgotPasswordLabel).isShown());
    }

    @Test
    public void registeredUserLogsInAndReachesTheMainScreen() {
        // register returns the new account's email; the test then logs in with secret1, so that is
        // the password this account accepts.
        String email = ApiStandIn.register("Aisha");
        LoginActivity activity = open();

        logIn(activity, email, "secret1");

        // Checked right after the click and before waiting for the main screen, while the progress
        // dialog is still the latest dialog.
        assertEquals("Logging in...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        String token = mainScreenStarted(activity);
        // Finding the email in the profile fetched with the stored token proves the token belongs
        // to the account just logged in.
        assertTrue(ApiStandIn.call("GET", "/profile?token=" + token, null).contains(email));
    }

    @Test
    public void loginWithoutPasswordAsksForBothAndSendsNothing() {
        LoginActivity activity = open();

        logIn(activity, "someone@example.com", "");

        assertEquals("Error: Please enter your email address and password", Ui.alertText());
        // Exactly one dialog, the alert, means no progress dialog was opened; together with no
        // started activity, this shows validation stopped the login.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        String email = ApiStandIn.register("Ben");
        LoginActivity activity = open();

        logIn(activity, email, "not-it");

        assertEquals("Error: The email or password is incorrect.", Ui.alertText());
        // A failed login must leave no token in Preferences.
        assertNull(new Preferences(activity).getUserToken());
    }

    @Test
    public void registerLabelOpensTheRegistration() {
        LoginActivity activity = open();

        activity.findViewById(R.id.registerLabel).performClick();

        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens Forgot Password, types the email and presses OK. */
    private static void forgotPassword(LoginActivity activity, String email) {
        activity.findViewById(R.id.forgotPasswordLabel).performClick();
        AlertDialog dialog = Ui.alert();
        assertEquals("Forgot Password", shadowOf(dialog).getTitle().toString());
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText(email);
        // The email went into child 0 of the dialog's view. OK submits it, and Ui.idle runs the
        // work the click posted before the caller checks the outcome.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.idle();
    }

    @Test
    public void forgotPasswordOfAKnownEmailShowsTheServersMessage() {
        String email = ApiStandIn.register("Chen");
        LoginActivity activity = open();

        forgotPassword(activity, email);

        // The toast embeds the email, so the full sentence is compared; it is polled because the
        // toast appears only after the reply.
        Ui.waitFor(() -> ("A password reminder has been sent to " + email + ".").equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void forgotPasswordOfAnUnknownEmailShowsTheServersError() {
        LoginActivity activity = open();

        forgotPassword(activity, ApiStandIn.newEmail());

        assertEquals("Error: We can't find a user with that e-mail address.", Ui.alertText());
    }

    @Test
    public void forgotPasswordWithoutEmailSaysSo() {
        LoginActivity activity = open();

        // Two spaces count as no email, so the check trims the input before testing it for
        // emptiness.
        forgotPassword(activity, "  ");

        assertEquals("Email is empty", Ui.toast());
    }

    @Test
    public void facebookSignInLogsIntoTheSameAccountEachTime() {
        // A fresh email makes the first sign-in create the account. The names set here are the
        // ones its profile must show.
        String email = ApiStandIn.newEmail();
        System.setProperty("facebook.email", email);
        System.setProperty("facebook.first_name", "Dina");
        System.setProperty("facebook.last_name", "Lim");

        LoginActivity first = open();
        first.findViewById(R.id.btnLoginFacebook).performClick();
        String firstToken = mainScreenStarted(first);
        assertTrue(ApiStandIn.call("GET", "/profile?token=" + firstToken, null).contains("\"first_name\":\"Dina\""));
        // The profile is edited on the server between the two sign-ins, so the second sign-in can
        // be checked for reaching the same stored data.
        ApiStandIn.call("PUT", "/profile", "token=" + firstToken + "&contact_number=0199999999&dob=1991-01-01&gender=Female");

        // Clearing Preferences removes the saved token, so the second LoginActivity shows the form
        // instead of jumping to the main screen.
        new Preferences(first).clearAll();
        LoginActivity second = open();
        second.findViewById(R.id.btnLoginFacebook).performClick();
        String secondToken = mainScreenStarted(second);

        // A different token each time but the contact number saved earlier: the second sign-in
        // reused the account instead of creating another.
        assertFalse(firstToken.equals(secondToken));
        assertTrue(ApiStandIn.call("GET", "/profile?token=" + secondToken, null).contains("0199999999"));
    }

    @Test
    public void facebookSignInWithoutAnAccountShowsTheReason() {
        LoginActivity activity = open();

        activity.findViewById(R.id.btnLoginFacebook).performClick();

        // No facebook.* properties are set here, so the reason is shown as a toast and no activity
        // is started.
        assertEquals("Facebook sign-in is not available", Ui.toast());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void storedTokenSkipsTheLoginScreen() {
        // A token saved before the activity exists is found during setup. The activity starts
        // MainActivity and finishes itself without showing the form.
        new Preferences(RuntimeEnvironment.getApplication()).setUserToken(ApiStandIn.signIn("Eve"));

        LoginActivity activity = open();

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineStartShowsTheNoNetworkDialog() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes the device look offline when the activity starts.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        LoginActivity activity = open();

        // The no-network dialog is found by its fragment tag, not by its text.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("noNetworkPage"));
    }
}
