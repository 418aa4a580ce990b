/*
 * Tests the registration form. A fresh RegisterActivity is built before every test, and fill types
 * every field through type and picks a gender. Each test then presses Confirm or Cancel and checks
 * the alert or toast shown and whether the activity finished. The successful case also logs in
 * through ApiStandIn with the same email and password and reads the profile back, to check the
 * stored birthday and gender.
 */
package com.ixberel.brandcode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixberel.brandcode.ApiStandIn;
import com.ixberel.brandcode.R;
import com.ixberel.brandcode.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private RegisterActivity activity;

    @Before
    public void openTheForm() {
        ApiStandIn.url();
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    /**
     * The id must name an EditText, or the cast throws ClassCastException.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Fills every field but the birthday, which keeps its default or the date picked. */
    private void fill(String email, String password, String confirmation) {
        // The gender spinner is set to position 1, which the registration test finds stored as
        // Female.
        type(R.id.txtName, "Farah");
        type(R.id.txtEmail, email);
        type(R.id.txtPassword, password);
        type(R.id.password_confirm, confirmation);
        type(R.id.txtMobile, "0123456789");
        ((Spinner) activity.findViewById(R.id.spinnerGender)).setSelection(1);
    }

    @Test
    public void filledFormRegistersTheAccountWithTheBirthdayPicked() {
        assertEquals("ACCOUNT SETUP", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        String email = ApiStandIn.newEmail();
        fill(email, "secret1", "secret1");
        activity.findViewById(R.id.txtBirthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so (1992, 2, 14) is 14 March: the field shows
        // 14-03-1992 and the profile later holds 1992-03-14.
        picker.updateDate(1992, 2, 14);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.waitFor(() -> "14-03-1992".equals(((TextView) activity.findViewById(R.id.txtBirthday)).getText().toString()));

        activity.findViewById(R.id.btnConfirm).performClick();

        assertEquals("Thank you for registering. You can now log in.", Ui.toast());
        assertTrue(activity.isFinishing());
        // Logging in with the same email and password proves the account exists; the reply body is
        // then used as the token for /profile.
        String token = ApiStandIn.call("POST", "/login", "username=" + email + "&password=secret1");
        String profile = ApiStandIn.call("GET", "/profile?token=" + token, null);
        assertTrue(profile, profile.contains("\"dob\":\"1992-03-14\"") && profile.contains("\"gender\":\"Female\""));
    }

    @Test
    public void emptyFieldIsRefusedBeforeSending() {
        // Only the confirmation is left empty, and that alone triggers the refusal.
        fill(ApiStandIn.newEmail(), "secret1", "");

        activity.findViewById(R.id.btnConfirm).performClick();

        assertEquals("Error: You must fill in all the fields in order to continue", Ui.alertText());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void badEmailIsRefusedBeforeSending() {
        // An address without @ fails the format check.
        fill("farah.example.com", "secret1", "secret1");

        activity.findViewById(R.id.btnConfirm).performClick();

        assertEquals("Error: Incorrect email format", Ui.alertText());
    }

    @Test
    public void takenEmailShowsTheServersFieldError() {
        // register returns an email already in use, and this refusal comes back labelled Warning
        // instead of Error.
        fill(ApiStandIn.register("Gina"), "secret1", "secret1");

        activity.findViewById(R.id.btnConfirm).performClick();

        assertEquals("Warning: The email has already been taken.", Ui.alertText());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cancelClosesTheForm() {
        // Cancel finishes the activity without anything being confirmed.
        activity.findViewById(R.id.btnCancel).performClick();

        assertTrue(activity.isFinishing());
    }
}
