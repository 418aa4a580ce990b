/*
 * Collects account details on a registration form, checks them locally and posts them to the
 * register endpoint. onCreate binds the views, applies fonts, wires the gender spinner and click
 * listeners, and prepares a date picker seeded with a default birthday. onClick then routes the
 * birthday field, Cancel and Confirm. Confirm runs validate, and only when it passes does register
 * build the form pairs and send them through HttpAsyncRequest. The request callbacks share the
 * progress dialog and the no-network dialog with the rest of the screen, and either close the
 * screen on HTTP_OK or show an error alert.
 */
package com.ixberel.brandcode.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixberel.brandcode.R;
import com.ixberel.brandcode.constants.APIConstants;
import com.ixberel.brandcode.customview.CustomDialog;
import com.ixberel.brandcode.dialog.NetworkUnavailableDialog;
import com.ixberel.brandcode.network.HttpAsyncRequest;
import com.ixberel.brandcode.network.NetworkUtility;
import com.ixberel.brandcode.util.DateTimeUtility;
import com.ixberel.brandcode.util.FontsUtility;
import com.ixberel.brandcode.util.GATracker;
import com.ixberel.brandcode.util.Logs;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Seed value for both the birthday field and the picker's first date; setDateTimeField parses
     * it with DateTimeUtility.dateNativeFormatter and throws ParseException if that fails.
     */
    private static String DEFAULT_DOB = "01-01-1980";

    private TextView title, lblName, lblEmail, lblPassword, lblConfPassword,
            lblMobile, lblBirthday, lblGender;
    private Button btnConfirm, btnCancel;
    private EditText name, email, password, confirmPassword, mobile, birthday;
    private Spinner gender;
    private DatePickerDialog dpDialog;

    private NetworkUnavailableDialog noNetworkDialog;
    /**
     * Shown by register and dismissed in each request callback, so success, failure and timeout
     * all close it.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // retry is overridden with an empty body; the same instance is shown here at startup and
        // again from onFailed.
        noNetworkDialog = new NetworkUnavailableDialog() {
            @Override
            public void retry() {
            }
        };

        // Checked once at creation; the form still loads while offline, with the dialog shown over
        // it.
        if (!NetworkUtility.isNetworkConnected(this)){
            noNetworkDialog.show(getSupportFragmentManager(), "noNetworkPage");
        }

        GATracker.getInstance().setupTracker(getApplicationContext());

        title = (TextView) findViewById(R.id.title);
        title.setText("ACCOUNT SETUP");
        dialog = new ProgressDialog(this);
        dialog.setMessage("Submitting request...");
        lblName = (TextView) findViewById(R.id.labelName);
        lblEmail = (TextView) findViewById(R.id.labelEmail);
        lblPassword = (TextView) findViewById(R.id.labelPassword);
        lblConfPassword = (TextView) findViewById(R.id.lblPassword_confirm);
        lblMobile = (TextView) findViewById(R.id.labelMobile);
        lblBirthday = (TextView) findViewById(R.id.labelBirthday);
        lblGender = (TextView) findViewById(R.id.labelGender);

        name = (EditText) findViewById(R.id.txtName);
        email = (EditText) findViewById(R.id.txtEmail);
        password = (EditText) findViewById(R.id.txtPassword);
        confirmPassword = (EditText) findViewById(R.id.password_confirm);
        mobile = (EditText) findViewById(R.id.txtMobile);
        birthday = (EditText) findViewById(R.id.txtBirthday);
        // TYPE_NULL together with a non-focusable field keeps the soft keyboard away, so the
        // birthday changes only through the date picker opened in onClick.
        birthday.setInputType(InputType.TYPE_NULL);
        birthday.setFocusable(false);
        gender = (Spinner) findViewById(R.id.spinnerGender);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        // Fonts and listeners use the views found above, so these calls must come after the
        // findViewById lookups.
        setFont();
        setListener();

        // setDateTimeField writes DEFAULT_DOB into the field before parsing it, so the field is
        // filled even if parsing throws.
        try {
            setDateTimeField();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on each resume, so returning to this screen from another activity reports the
        // screen again.
        GATracker.getInstance().trackScreen("Registration Screen");
    }

    private void setFont(){

        title.setTypeface(FontsUtility.getOpenSansBold(this));

        lblName.setTypeface(FontsUtility.getOpenSansRegular(this));
        lblEmail.setTypeface(FontsUtility.getOpenSansRegular(this));
        lblPassword.setTypeface(FontsUtility.getOpenSansRegular(this));
        lblConfPassword.setTypeface(FontsUtility.getOpenSansRegular(this));
        lblMobile.setTypeface(FontsUtility.getOpenSansRegular(this));
        lblBirthday.setTypeface(FontsUtility.getOpenSansRegular(this));
        lblGender.setTypeface(FontsUtility.getOpenSansRegular(this));

        name.setTypeface(FontsUtility.getOpenSansRegular(this));
        email.setTypeface(FontsUtility.getOpenSansRegular(this));
        password.setTypeface(FontsUtility.getOpenSansRegular(this));
        confirmPassword.setTypeface(FontsUtility.getOpenSansRegular(this));
        mobile.setTypeface(FontsUtility.getOpenSansRegular(this));
        birthday.setTypeface(FontsUtility.getOpenSansRegular(this));

    }

    private void setListener(){

        // Gender choices come from the gender array resource; position 0 is preselected without
        // animation and is also the value register falls back to.
        String[] genderList = getResources().getStringArray(R.array.gender);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                this, R.layout.custom_spinner_item, genderList);
        spinnerArrayAdapter
                .setDropDownViewResource(R.layout.custom_spinner_item);
        gender.setAdapter(spinnerArrayAdapter);
        gender.setSelection(0, false);

        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // The birthday field uses this activity's onClick, which opens dpDialog for it.
        birthday.setOnClickListener(this);

    }

    private void setDateTimeField() throws ParseException {
        birthday.setText(DEFAULT_DOB);
        // Parsing DEFAULT_DOB into a Calendar makes the picker open on that year, month and day
        // rather than on today.
        final Calendar newCalendar = Calendar.getInstance();
        newCalendar.setTime(DateTimeUtility.dateNativeFormatter
                .parse(DEFAULT_DOB));
        dpDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based, as Calendar.set expects, so it passes through
                // unchanged; the chosen date is formatted back with the same formatter used to
                // parse DEFAULT_DOB.
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                birthday.setText(DateTimeUtility.dateNativeFormatter.format(newDate
                        .getTime()));
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));
        // Capping the picker at the current time keeps future birthdays from being chosen.
        dpDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
    }

    /**
     * Returns true only when all six text fields are non-blank and the email matches the platform
     * pattern; otherwise it shows one alert and returns false. Blank checks come first, so a
     * missing field is reported before a bad email.
     */
    private boolean validate() {

        boolean flag = false;

        // Because of trim, a field holding only spaces, such as "   ", counts as empty.
        if (!name.getText().toString().trim().equals("")
                && !email.getText().toString().trim().equals("")
                && !password.getText().toString().trim().equals("")
                && !confirmPassword.getText().toString().trim().equals("")
                && !mobile.getText().toString().trim().equals("")
                && !birthday.getText().toString().trim().equals("")) {
            if (validEmailFormat()) {
                flag = true;
            } else {
                CustomDialog.showErrorAlert(this, "Error", "Incorrect email format");
            }
        } else {
            CustomDialog.showErrorAlert(this, "Error", "You must fill in all the fields in order to continue");
        }

        return flag;
    }

    private boolean validEmailFormat(){
        // Matches the untrimmed text, so an address with a leading or trailing space passes the
        // blank check but fails here.
        return Patterns.EMAIL_ADDRESS.matcher(email.getText().toString())
                .matches();
    }

    @Override
    public void onClick(View v) {
        // The birthday field, Cancel and Confirm all share this handler, dispatched by view id.
        switch (v.getId()) {
            case R.id.txtBirthday:
                dpDialog.show();
                break;
            case R.id.btnCancel:
                finish();
                break;
            case R.id.btnConfirm:
                if (validate()) {
                    register();
                }
                break;
            default:
                break;
        }
    }

    private void register(){

        // Shown before the request is built; each callback below dismisses it.
        dialog.show();

        // These keys are the form field names the register endpoint receives; the name field goes
        // out as first_name and the confirmation is sent exactly as typed.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("email", email.getText()
                .toString()));
        nameValuePairs.add(new BasicNameValuePair("password", password
                .getText().toString()));
        nameValuePairs.add(new BasicNameValuePair("password_confirmation",
                confirmPassword.getText().toString()));
        nameValuePairs.add(new BasicNameValuePair("first_name", name.getText()
                .toString()));
        nameValuePairs.add(new BasicNameValuePair("contact_number", mobile
                .getText().toString()));
        // The on-screen birthday string is converted to the server's date format by
        // DateTimeUtility before sending.
        nameValuePairs.add(new BasicNameValuePair("dob", DateTimeUtility
                .toServerDateFormat(birthday.getText().toString())));
        // getSelectedItem may return null when nothing is selected, in which case the first entry
        // of the gender list is sent.
        String item = (String) gender.getSelectedItem();
        if (item == null)
            item = (String) gender.getItemAtPosition(0);
        nameValuePairs.add(new BasicNameValuePair("gender", item));

        new HttpAsyncRequest(APIConstants.API_REGISTER, this){
            @Override
            public void onSuccess(int httpCode, String result) {

                dialog.dismiss();

                Logs.info("httppost", "success");
                Logs.info("server msg", result);

                // On HTTP_OK the raw response body is shown as a toast and the screen closes.
                if (httpCode == APIConstants.HTTP_OK) {
                    Toast.makeText(RegisterActivity.this, result,
                            Toast.LENGTH_LONG).show();
                    finish();
                } else {

                    // Other codes are read as a JSON object whose values are arrays of messages;
                    // the loop keeps the array of the last key the iterator yields, and only its
                    // first message is shown. For {"email":["taken"]} the alert reads "taken".
                    try {
                        JSONObject jObj = new JSONObject(result);
                        JSONArray errorMessage = null;
                        Iterator<String> keysIterator = jObj.keys();

                        while (keysIterator.hasNext()) {

                            String key = keysIterator.next();
                            errorMessage = (JSONArray) jObj.get(key);

                        }

                        if (errorMessage != null)
                            CustomDialog.showErrorAlert(RegisterActivity.this, "Warning", errorMessage.get(0).toString());

                    } catch (JSONException e) {
                        // A body that does not parse as JSON falls back to a generic alert.
                        e.printStackTrace();
                        CustomDialog.showErrorAlert(RegisterActivity.this, "SORRY", "Information is currently not available.");
                    }
                }
            }

            @Override
            public void onFailed(int httpCode) {

                dialog.dismiss();

                Logs.info("httppost", "failed");

                // A connection failure is split by current network state: offline shows the shared
                // no-network dialog, online asks the user to try again; any other code gets the
                // generic alert.
                if(httpCode == APIConstants.HTTP_CONNECTION_FAILED) {
                    if (!NetworkUtility.isNetworkConnected(RegisterActivity.this)) {
                        noNetworkDialog.show(getSupportFragmentManager(), "noNetworkPage");
                    } else {
                        CustomDialog.showErrorAlert(RegisterActivity.this,
                                "Error", "Connection failed, please try again");
                    }
                } else{
                    CustomDialog.showErrorAlert(RegisterActivity.this, "SORRY", "Information is currently not available.");
                }


            }

            @Override
            public void onTimedOut() {
                // A timeout is handled as a connection failure, so it also dismisses the dialog
                // and goes through the network check above.
                onFailed(APIConstants.HTTP_CONNECTION_FAILED);

            }
        }.httpPost(nameValuePairs);
    }

}
