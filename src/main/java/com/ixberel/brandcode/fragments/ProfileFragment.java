/*
 * Shows and edits the signed-in user's profile. setUserProfile must be called before the view is
 * created, because onCreateView reads the UserModel only once to bind views, fill fields and wire
 * clicks. Tapping the birthday field builds a date picker seeded from that field's current text.
 * Submit collects the fields into name/value pairs and sends them with an HTTP PUT. Success
 * broadcasts "profile_update_required" and pops the fragment; failures show an error dialog.
 */
package com.ixberel.brandcode.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ixberel.brandcode.msgmodel.UserModel;
import com.ixberel.brandcode.network.HttpAsyncRequest;
import com.ixberel.brandcode.network.NetworkUtility;
import com.ixberel.brandcode.util.DateTimeUtility;
import com.ixberel.brandcode.util.FontsUtility;
import com.ixberel.brandcode.util.GATracker;
import com.ixberel.brandcode.util.Logs;
import com.ixberel.brandcode.util.Preferences;
import com.sromku.simple.fb.SimpleFacebook;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends BaseFragment implements View.OnClickListener {
	private TextView title;
	private Button btnBack;
	private TextView userName;
	private TextView memberSince;
	private TextView lblMobileNo;
	private TextView lblEmail;
	private TextView lblBirthday;
	private TextView lblPassword;
	private TextView lblConfPassword;
	private TextView lblGender;
	private EditText mobileNo;
	private EditText email;
	private EditText birthday;
	private EditText password;
	private EditText confirmPassword;
	private Spinner gender;
	private View submit;
	/**
	 * Set through setUserProfile and read only while the view is built; when null, every field
	 * stays empty and gender keeps the default position 0.
	 */
	private UserModel usrMdl;

	/**
	 * Rebuilt on every birthday tap so the picker opens on the date currently in the field.
	 */
	private DatePickerDialog dpDialog;
	/**
	 * Created at the end of onCreateView; updateProfile shows it and every request callback
	 * dismisses it.
	 */
	private ProgressDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.profile_fragment, container, false);
		findView(v);
		// populateData writes the raw dob first, and the block below overwrites it with the native
		// display format whenever dob is not null.
		populateData();
		setFonts();
		// The gender adapter must be attached here before the block below picks the profile's
		// gender position.
		setListener();

		if(usrMdl != null) {
			if(usrMdl.getFirst_name() != null)
				userName.setText(usrMdl.getFirst_name());
			if(usrMdl.getCreated_at() != null) {
				setJoinedDate(usrMdl.getCreated_at());
			}
			if(usrMdl.getContact_number() != null)
				mobileNo.setText(usrMdl.getContact_number());
			if(usrMdl.getEmail() != null)
				email.setText(usrMdl.getEmail());
			if(usrMdl.getDob() != null)
				birthday.setText(DateTimeUtility.toNativeDateFormat(usrMdl.getDob()));
			// Only the exact string "Male" selects position 0; any other value, including null,
			// selects position 1.
			if("Male".equals(usrMdl.getGender()))
				gender.setSelection(0, false);
			else
				gender.setSelection(1, false);
		}

		// instantiate dialog
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("Loading...");
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		GATracker.getInstance().trackScreen("Profile Screen");
	}

	public void setUserProfile(UserModel usrMdl) {
		this.usrMdl = usrMdl;
	}

	private void findView(View v) {
		title = (TextView) v.findViewById(R.id.title);
		title.setText("PROFILE");
		// The shared header is reused: the back button and divider are shown and the title is
		// fixed to "PROFILE".
		btnBack = (Button) v.findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		View divider = v.findViewById(R.id.divider);
		divider.setVisibility(View.VISIBLE);

		userName = (TextView) v.findViewById(R.id.userName);
		memberSince = (TextView) v.findViewById(R.id.memberSince);
		lblMobileNo = (TextView) v.findViewById(R.id.lblMobileNo);
		lblEmail = (TextView) v.findViewById(R.id.lblEmail);
		lblBirthday = (TextView) v.findViewById(R.id.lblBirthday);
		lblPassword = (TextView) v.findViewById(R.id.lblPassword);
		lblConfPassword = (TextView) v.findViewById(R.id.lblPassword_confirm);
		lblGender = (TextView) v.findViewById(R.id.lblgender);
		gender = (Spinner) v.findViewById(R.id.spinnerGender);
		submit = v.findViewById(R.id.submit);

		mobileNo = (EditText) v.findViewById(R.id.mobileNo);
		email = (EditText) v.findViewById(R.id.email);
		birthday = (EditText) v.findViewById(R.id.birthday);
		// Not focusable, so no keyboard opens; the date can only be changed through the picker
		// opened on click.
		birthday.setFocusable(false);
		password = (EditText) v.findViewById(R.id.password);
		confirmPassword = (EditText) v.findViewById(R.id.password_confirm);

		lblMobileNo.setText("Mobile No.");
		lblEmail.setText("Email");
		lblBirthday.setText("Birthday");
		lblPassword.setText("Password");
		lblConfPassword.setText("Confirm Password");
		lblGender.setText("Gender");

		// check if the user is login through facebook, hide password fields
		if(SimpleFacebook.getInstance(getActivity()).isLogin()) {
			// The hidden password inputs stay empty, and prepareDataForUpdate still sends them as
			// empty strings.
			v.findViewById(R.id.password_layout).setVisibility(View.GONE);
			v.findViewById(R.id.password_layout_divider).setVisibility(View.GONE);
			v.findViewById(R.id.password_confirm_layout).setVisibility(View.GONE);
			v.findViewById(R.id.password_confirm_divider).setVisibility(View.GONE);
		}
	}

	private void populateData() {
		if(usrMdl != null) {
			email.setText(usrMdl.getEmail());
			mobileNo.setText(usrMdl.getContact_number());
			birthday.setText(usrMdl.getDob());
		}
	}

	private void setFonts() {
		title.setTypeface(FontsUtility.getOpenSansBold(mActivity));
		userName.setTypeface(FontsUtility.getOpenSansBold(mActivity));
		memberSince.setTypeface(FontsUtility.getOpenSansRegular(mActivity));
		lblMobileNo.setTypeface(FontsUtility.getOpenSansRegular(mActivity));
		lblEmail.setTypeface(FontsUtility.getOpenSansRegular(mActivity));
		lblBirthday.setTypeface(FontsUtility.getOpenSansRegular(mActivity));
		lblPassword.setTypeface(FontsUtility.getOpenSansRegular(mActivity));
		lblConfPassword.setTypeface(FontsUtility.getOpenSansRegular(mActivity));
		mobileNo.setTypeface(FontsUtility.getOpenSansRegular(mActivity));
		email.setTypeface(FontsUtility.getOpenSansRegular(mActivity));
		birthday.setTypeface(FontsUtility.getOpenSansRegular(mActivity));
	}

	private void setListener() {
		birthday.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		submit.setOnClickListener(this);

		String[] genderList = getResources().getStringArray(R.array.gender);
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.custom_spinner_item,
				genderList);
		spinnerArrayAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
		gender.setAdapter(spinnerArrayAdapter);
		// Position 0 remains the selection when no profile has been set.
		gender.setSelection(0, false);
	}

	private void setDateTimeField() {
		Calendar newCalendar = Calendar.getInstance();
		// Seeds from the field only when a profile exists and the text is non-empty; otherwise the
		// picker opens on today.
		if(usrMdl != null && !TextUtils.isEmpty(birthday.getText().toString().trim())) {
			newCalendar.setTime(fromDobString(birthday.getText().toString().trim()));
		}
		dpDialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar newDate = Calendar.getInstance();
				// The picker's month is zero-based like Calendar's, so it passes through
				// unchanged.
				newDate.set(year, monthOfYear, dayOfMonth);
				birthday.setText(toDobString(newDate));
			}
		}, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
		// Capping at the current time keeps birthdays from being set in the future.
		dpDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
	}

	@SuppressLint("SimpleDateFormat")
	private void setJoinedDate(String date) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			Date newDate = format.parse(date);

			format = new SimpleDateFormat("dd/MM/yyyy");
			memberSince.setText("Member since " + format.format(newDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btnBack:
			mActivity.popFragments();
			break;
		case R.id.birthday:
			setDateTimeField();
			// setDateTimeField must run first because it creates the dialog shown here.
			dpDialog.show();
			break;
		case R.id.submit:
			prepareDataForUpdate();
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the same formatter as fromDobString, so text written by the picker parses back into the
	 * same date.
	 */
	private String toDobString(Calendar cal) {
		return DateTimeUtility.dateNativeFormatter.format(cal.getTime());
	}

	/**
	 * Returns null when the text does not match the native format.
	 */
	private Date fromDobString(String dob) {
		Date date = null;
		try {
			date = DateTimeUtility.dateNativeFormatter.parse(dob);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Text fields are trimmed except the two passwords, which are sent exactly as typed; the
	 * birthday is converted from the display format to the server format.
	 */
	private void prepareDataForUpdate() {
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("token", new Preferences(getActivity()).getUserToken()));
		nameValuePairs.add(new BasicNameValuePair("email", email.getText().toString().trim()));
		nameValuePairs.add(new BasicNameValuePair("contact_number", mobileNo.getText().toString().trim()));
		nameValuePairs.add(new BasicNameValuePair("dob", DateTimeUtility.toServerDateFormat(birthday.getText().toString
				().trim())));
        nameValuePairs.add(new BasicNameValuePair("password", password.getText().toString()));
        nameValuePairs.add(new BasicNameValuePair("password_confirmation", confirmPassword.getText().toString()));

		// getSelectedItem is null when nothing is selected, so the first gender entry is sent
		// instead.
		String item = (String) gender.getSelectedItem();
		if(item == null)
			item = (String) gender.getItemAtPosition(0);

		nameValuePairs.add(new BasicNameValuePair("gender", item));
		updateProfile(nameValuePairs);
	}

	private void updateProfile(final List<NameValuePair> nameValuePairs) {
		// Shown before the request starts; each of the three callbacks dismisses it.
		dialog.show();
        new HttpAsyncRequest(APIConstants.API_UPDATE_PROFILE, getActivity()) {
            @Override
            public void onSuccess(int httpCode, String message) {
                Logs.info("httppost", "success");
                dialog.dismiss();
                // Any non-OK code is read as a validation error: only the first message of the
                // first field's array ("password", "email", ...) is shown, and any other error
                // shape gets the general error.
                if(httpCode != APIConstants.HTTP_OK) {
                    try {
                        JSONObject responseObj = new JSONObject(message);
                        Iterator<String> fields = responseObj.keys();
                        // When the object has no keys, the lookup of "password" throws
                        // JSONException, and the catch shows the general error.
                        JSONArray errorArray = responseObj.getJSONArray(fields.hasNext() ? fields.next() : "password");
                        CustomDialog.showErrorAlert(getActivity(), "Error", errorArray.getString(0));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CustomDialog.showErrorAlert(getActivity(), "SORRY", "Information is currently not available.");
                    }
                } else {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    // Listeners of this local broadcast can refresh the profile before the
                    // fragment pops back to the previous screen.
                    Intent intent = new Intent("profile_update_required");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    mActivity.popFragments();
                }

            }

            @Override
            public void onFailed(int httpCode) {
                Logs.info("httppost", "failed");
                dialog.dismiss();
                // A connection failure shows the no-network dialog when the device is offline and
                // a retry message when it is online.
                if(httpCode == APIConstants.HTTP_CONNECTION_FAILED) {
                    if(!NetworkUtility.isNetworkConnected(getActivity()))
                        showNoNetworkDialog();
                    else
                        CustomDialog.showErrorAlert(getActivity(), "Error", "Connection failed, please try again");
                } else
                    CustomDialog.showErrorAlert(getActivity(), "SORRY", "Information is currently not available.");
            }

            @Override
            public void onTimedOut() {
                // A timeout is handled exactly like a connection failure.
                onFailed(APIConstants.HTTP_CONNECTION_FAILED);
            }
        }.httpPut(nameValuePairs);
	}

}
