/*
 * Lets the user pick a country from a spinner and posts it to the location API, saving it in prefs
 * only after an OK response. Pressing Set starts updateLocation and dismisses the dialog at once,
 * so the request callbacks may run after the dialog is gone. They use the MainActivity captured in
 * onCreate for alerts, toasts and prefs. A non-cancelable progress dialog covers the request, and
 * failures report a lost network separately from other errors.
 */
package com.ixberel.brandcode.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.ixberel.brandcode.R;
import com.ixberel.brandcode.activity.MainActivity;
import com.ixberel.brandcode.constants.APIConstants;
import com.ixberel.brandcode.customview.CustomDialog;
import com.ixberel.brandcode.network.HttpAsyncRequest;
import com.ixberel.brandcode.network.NetworkUtility;
import com.ixberel.brandcode.util.FontsUtility;
import com.ixberel.brandcode.util.GATracker;
import com.ixberel.brandcode.util.Logs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LocationSelectionPageDialog extends DialogFragment implements View.OnClickListener {
	private MainActivity mActivity;
	private Spinner locationSpinner;
	/**
	 * These strings are both shown and sent, so the posted and stored value is exactly the label,
	 * for example "Malaysia" as the first and default selection.
	 */
	private List<String> locationsList;
	private ArrayAdapter<String> spinnerLocArrayAdapter;
	private Button btnOk;
	private ProgressDialog pDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ThemeCustomDialog);
		mActivity = (MainActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.location_selection_page, null);

		locationsList = new ArrayList<>();
		locationsList.add("Malaysia");
		locationsList.add("Singapore");
		locationsList.add("Thailand");


		locationSpinner = (Spinner) v.findViewById(R.id.spinnerLocation);
		spinnerLocArrayAdapter = new ArrayAdapter<>(
				mActivity, R.layout.custom_spinner_item, locationsList);
		// The same item layout is used for the closed spinner and for its dropdown rows.
		spinnerLocArrayAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
		locationSpinner.setAdapter(spinnerLocArrayAdapter);


		btnOk = (Button) v.findViewById(R.id.btnOk);
		btnOk.setText("Set");
		btnOk.setTypeface(FontsUtility.getOpenSansRegular(mActivity));
		btnOk.setOnClickListener(this);


		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		GATracker.getInstance().trackScreen("Location Selection Screen");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnOk:
				// Update location
				updateLocation();
				// Dismissing does not wait for the request; its outcome appears later through the
				// host activity.
				dismiss();
				break;
		}
	}

	private void updateLocation() {
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		// The list always has three entries, so a selection exists and getSelectedItem is non-null
		// here.
		nameValuePairs.add(new BasicNameValuePair("location", locationSpinner.getSelectedItem().toString()));

		// Shown as indeterminate and not cancelable, so only the request callbacks below can close
		// it.
		pDialog = ProgressDialog.show(mActivity, "", "Updating location...", true, false);
		pDialog.show();
		new HttpAsyncRequest(APIConstants.API_LOCATION + APIConstants.generateProfileParams(mActivity
				.prefs.getUserToken()), mActivity) {
			@Override
			public void onSuccess(int httpCode, String message) {
				Logs.info("httppost", "success");
				pDialog.dismiss();

				// Non-OK bodies are shown in the alert as raw text, without any parsing.
				if (httpCode != APIConstants.HTTP_OK) {
					CustomDialog.showErrorAlert(mActivity, "Error", message);
				} else {
					Log.d("TEST", "acti: " + mActivity);

					Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
					// The location is read from the spinner again when the response arrives; it is
					// saved locally only on this OK path.
					mActivity.prefs.setUserLocation(locationSpinner.getSelectedItem().toString());

				}
			}

			@Override
			public void onFailed(int httpCode) {
				Logs.info("httppost", "failed");
				pDialog.dismiss();
				if (httpCode == APIConstants.HTTP_CONNECTION_FAILED) {
					// A connection failure with no network says so.
					if (NetworkUtility.isNetworkConnected(mActivity)) {
						CustomDialog.showErrorAlert(mActivity, "Error", "Connection failed, please try again");

					} else
						CustomDialog.showErrorAlert(mActivity, "Error", "No Internet connection.");
				} else {
					// Every non-connection failure code gets the same generic message.
					CustomDialog.showErrorAlert(mActivity, "SORRY", "Information is currently not available.");
				}
			}

			@Override
			public void onTimedOut() {
				// Timeouts go through onFailed as connection failures, so they also get the
				// network check.
				onFailed(APIConstants.HTTP_CONNECTION_FAILED);
			}
		}.httpPost(nameValuePairs);
	}
}
