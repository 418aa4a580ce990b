/*
 * Shows the settings screen, with a notification spinner, a location spinner that saves the user's
 * choice to the server, a logout button and a back button. onCreateView fills the option lists,
 * then wires views, fonts and listeners, and finally restores the saved location. The location
 * listener is attached before that restore, and the isLocationShouldPost flag stops the restore
 * from sending a request. Logout asks for confirmation, signs out of Facebook when a session
 * exists, then clears the stored preferences and closes the activity. The pDialog field is shared
 * by the logout and location requests.
 */
package com.ixberel.brandcode.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixberel.brandcode.R;
import com.ixberel.brandcode.constants.APIConstants;
import com.ixberel.brandcode.customview.CustomDialog;
import com.ixberel.brandcode.network.HttpAsyncRequest;
import com.ixberel.brandcode.network.NetworkUtility;
import com.ixberel.brandcode.util.FontsUtility;
import com.ixberel.brandcode.util.GATracker;
import com.ixberel.brandcode.util.Logs;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnLogoutListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {

    private List<String> notificationsList;
    private List<String> locationsList;
    private Spinner notificationSpinner;
    private Spinner locationSpinner;
    private Button btnLogout;
    private ArrayAdapter<String> spinnerLocArrayAdapter;
    private Button btnBack;
    private TextView title;
    
    /**
     * Starts false so the first selection after setup only sets it; after that, every new
     * selection posts the location.
     */
    private boolean isLocationShouldPost = false;
    
    ProgressDialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.setting_fragment, null);

        btnBack = (Button) v.findViewById(R.id.btnBack);
        btnBack.setVisibility(View.VISIBLE);

        View divider = v.findViewById(R.id.divider);
        divider.setVisibility(View.VISIBLE);
        
        // These lists must exist before findView, because the spinner adapters are built over them
        // there.
        notificationsList = new ArrayList<String>();
        notificationsList.add("On");
        notificationsList.add("Off");

        locationsList = new ArrayList<String>();
        // The location names are used both as the labels shown and as the values posted to the
        // server and matched against the saved preference.
        locationsList.add("Malaysia");
        locationsList.add("Singapore");
        locationsList.add("Thailand");

        findView(v);
        setFonts();
        setListener();
        // Runs after setListener, so the selection made here is the first one the location
        // listener sees.
        setDisplayData();
        return v;
    }
    
    @Override
	public void onResume() {
    	super.onResume();
    	
    	GATracker.getInstance().trackScreen("Settings Screen");
    }

    private void findView(View v)
    {
        title = (TextView) v.findViewById(R.id.title);
        title.setText(getString(R.string.settings));

        notificationSpinner = (Spinner)v.findViewById(R.id.spinnerNotification);
        locationSpinner = (Spinner)v.findViewById(R.id.spinnerLocation);

        btnLogout = (Button)v.findViewById(R.id.btnLogout);

        ArrayAdapter<String> spinnerNotifyArrayAdapter = new ArrayAdapter<String>(mActivity, R.layout.custom_spinner_item, notificationsList);
        spinnerNotifyArrayAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
        spinnerLocArrayAdapter = new ArrayAdapter<String>(mActivity, R.layout.custom_spinner_item, locationsList);
        spinnerLocArrayAdapter.setDropDownViewResource(R.layout.custom_spinner_item);

        notificationSpinner.setAdapter(spinnerNotifyArrayAdapter);
        locationSpinner.setAdapter(spinnerLocArrayAdapter);
    }

    private void setFonts()
    {
        title.setTypeface(FontsUtility.getOpenSansBold(mActivity));
        btnLogout.setTypeface(FontsUtility.getOpenSansBold(mActivity));
    }

    private void setListener()
    {
        btnLogout.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        
        // The first selection comes from restoring the saved location and must not be posted
        isLocationShouldPost = false;
        locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position,
					long id) {
					
				if(isLocationShouldPost)
				{
					updateLocation();
				}
				else
				{
					isLocationShouldPost = true;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				
			}
        });
     }

    private void setDisplayData()
    {
        // ArrayAdapter.getPosition finds the stored name in locationsList, e.g. "Singapore" gives
        // index 1, and that entry is selected.
        int spinnerPosition = spinnerLocArrayAdapter.getPosition(mActivity.prefs.getUserLocation());
        locationSpinner.setSelection(spinnerPosition);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.btnBack:
            {
                mActivity.popFragments();
            }
            break;
            case R.id.btnLogout:
            {
                // Nothing is cleared until the user confirms in this dialog.
                new CustomDialog(mActivity) {
                    @Override
                    public void buttonYesClicked() {
                        SimpleFacebook simpleFacebook = SimpleFacebook.getInstance(getActivity());
                        // With a Facebook session, the local sign-out waits for the asynchronous
                        // Facebook logout, and a progress dialog that cannot be cancelled blocks
                        // the screen meanwhile.
                        if(simpleFacebook.isLogin())
                        {
                            pDialog = ProgressDialog.show(getActivity(), "","Logging out...", true, false);
                            simpleFacebook.logout(new OnLogoutListener() {
                                @Override
                                public void onLogout() {
                                    // Preferences are cleared and the activity finished only here,
                                    // after Facebook confirms the logout.
                                    pDialog.dismiss();
                                	mActivity.prefs.clearAll();
                        			mActivity.finish();
                                }

                                @Override
                                public void onThinking() {

                                }

                                @Override
                                public void onException(Throwable throwable) {
                                    // On an exception or failure the dialog is closed but the
                                    // preferences stay, so the user remains signed in locally.
                                    pDialog.dismiss();
                                }

                                @Override
                                public void onFail(String reason) {
                                    Toast.makeText(getActivity(), reason, Toast.LENGTH_SHORT).show();
                                    pDialog.dismiss();
                                }
                            });
                        }
                        else
                        {
                        	// Without a Facebook session, the local data is cleared and the
                        	// activity closed straight away.
                        	mActivity.prefs.clearAll();
                			mActivity.finish();
                        }
                    }
                }.showConfirmAlert(mActivity, "Logout", "Are you sure want to logout?");
            }
            break;
        }
    }
    
    private void updateLocation()
    {
    	final List<NameValuePair>nameValuePairs = new ArrayList<NameValuePair>();
       	
        // Sends the spinner's current label as the single "location" form field, e.g.
        // location=Thailand.
        nameValuePairs.add(new BasicNameValuePair("location", locationSpinner.getSelectedItem().toString()));
        
        // Reuses the shared pDialog field, which every callback below dismisses.
        pDialog = ProgressDialog.show(getActivity(), "","Updating location...", true, false);
        pDialog.show();
        
        new HttpAsyncRequest(APIConstants.API_LOCATION + APIConstants.generateProfileParams(mActivity.prefs.getUserToken()), getActivity()) {
            @Override
            public void onSuccess(int httpCode, String message) {
                Logs.info("httppost", "success");
                pDialog.dismiss();


                // A non-OK status shows the server's body text as it is, and the stored location
                // is left unchanged.
                if(httpCode != APIConstants.HTTP_OK) {
                    CustomDialog.showErrorAlert(getActivity(), "Error", message);
                }
                else
                {
	                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	                // The preference is updated only after the server accepts, so a failed request
	                // leaves the old saved location while the spinner shows the new one.
	                mActivity.prefs.setUserLocation(locationSpinner.getSelectedItem().toString());
                }

            }

            @Override
            public void onFailed(int httpCode) {
                Logs.info("httppost", "failed");
                pDialog.dismiss();

                if(httpCode == APIConstants.HTTP_CONNECTION_FAILED)
                {
                    if(!NetworkUtility.isNetworkConnected(getActivity()))
                    {
                        showNoNetworkDialog();
                    }
                    else
                    {
                        CustomDialog.showErrorAlert(getActivity(), "Error", "Connection failed, please try again");
                    }
                }
                else
                {
                    CustomDialog.showErrorAlert(getActivity(), "SORRY", "Information is currently not available.");
                }
            }

            @Override
            public void onTimedOut() {
                // A timeout is treated as a connection failure, so it gets the same offline check
                // and retry message.
                onFailed(APIConstants.HTTP_CONNECTION_FAILED);
            }
        }.httpPost(nameValuePairs);
    }
}
