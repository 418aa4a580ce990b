/*
 * Runs the login screen, which offers email and password login, Facebook login and a password
 * reset request. onCreate applies the stored language, warns when offline, jumps straight to
 * MainActivity when a token is already saved, wires up the views and ends any leftover Facebook
 * session. Each of the three server calls posts form fields through HttpAsyncRequest and reads the
 * reply the same way. On HTTP_OK the body is saved as the user token, or for a reset it is shown
 * in a toast. Any other code is parsed for an "error" object whose message is shown. One shared
 * ProgressDialog is shown before each request or Facebook step and dismissed in its callbacks.
 */
package com.ixberel.brandcode.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixberel.brandcode.R;
import com.ixberel.brandcode.constants.APIConstants;
import com.ixberel.brandcode.constants.LangConstants;
import com.ixberel.brandcode.customview.CustomDialog;
import com.ixberel.brandcode.dialog.NetworkUnavailableDialog;
import com.ixberel.brandcode.msgmodel.HttpModel;
import com.ixberel.brandcode.network.HttpAsyncRequest;
import com.ixberel.brandcode.network.NetworkUtility;
import com.ixberel.brandcode.util.FontsUtility;
import com.ixberel.brandcode.util.GATracker;
import com.ixberel.brandcode.util.Logs;
import com.ixberel.brandcode.util.Preferences;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks: setListener points the five clickable views here, and onClick dispatches
 * on the view id.
 */
public class LoginActivity extends FragmentActivity implements View.OnClickListener {

	private TextView registerLabel, forgotPasswordLabel, noAccountLabel;
	private Button btnLogin, btnLoginFacebook;
	private EditText txtEmail, txtPassword;

	/**
	 * One progress dialog shared by login, Facebook and reset flows; callers set its message
	 * before showing it, because the previous flow may have left "Loading..." or "Logging in...".
	 */
	private ProgressDialog dialog;

	/**
	 * Stores the chosen language and the user token; a non-empty token is what marks a completed
	 * login for later launches.
	 */
	private Preferences prefs;

	/**
	 * Shown at startup and after connection failures whenever the device reports no network.
	 */
	private NetworkUnavailableDialog noNetworkDialog;

	/**
	 * Fetched again on each resume; onActivityResult forwards results to it so the library can
	 * finish its login flow.
	 */
	private SimpleFacebook mSimpleFacebook;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GATracker.getInstance().setupTracker(getApplicationContext());

		prefs = new Preferences(this);
		// A stored language other than English replaces the default locale and the resource
		// configuration before setContentView, so the layout inflates with that language's
		// strings; a null or English value keeps the device locale.
		if (prefs.getUserLanguage() != null) {
			if (!prefs.getUserLanguage().equals(LangConstants.ENGLISH)) {
				String languageToLoad = prefs.getUserLanguage();

				Locale locale = new Locale(languageToLoad);
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
			}
		}

		setContentView(R.layout.activity_login);

		noNetworkDialog = new NetworkUnavailableDialog() {

			@Override
			public void retry() {
			}

		};

		// Only warns; the screen still loads so the user can retry once a connection is back.
		if (!NetworkUtility.isNetworkConnected(this)) {
			showNoNetworkDialog();
		}

		String userToken = prefs.getUserToken();

		// Null and empty tokens both fall through to the login form; a saved token skips it, since
		// startMainActivity opens MainActivity and finishes this activity.
		if (userToken != null) {
			if (userToken.length() > 0) {
				startMainActivity();
				finish();
			}
		}

		txtEmail = (EditText) findViewById(R.id.txtEmail);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		registerLabel = (TextView) findViewById(R.id.registerLabel);
		noAccountLabel = (TextView) findViewById(R.id.noAccountLabel);
		forgotPasswordLabel = (TextView) findViewById(R.id.forgotPasswordLabel);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		// Set in code, so this text wins over whatever the layout assigns.
		btnLogin.setText("Login");
		btnLoginFacebook = (Button) findViewById(R.id.btnLoginFacebook);

		dialog = new ProgressDialog(this);
		dialog.setMessage("Logging in...");

		// OR-ing in the underline flag keeps the label's existing paint flags instead of replacing
		// them.
		registerLabel.setPaintFlags(registerLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		forgotPasswordLabel.setPaintFlags(forgotPasswordLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		// Both helpers use the views found above, so they must run after the findViewById calls.
		setFont();
		setListener();

		// A session still open from an earlier Facebook login is logged out; the logout listener
		// shows and dismisses the dialog, hence the switch to "Loading...".
		mSimpleFacebook = SimpleFacebook.getInstance(LoginActivity.this);

		// drop any Facebook session left over from a previous login
		if (mSimpleFacebook.isLogin()) {
			dialog.setMessage("Loading...");
			mSimpleFacebook.logout(onLogoutListener);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetched again with this activity on every resume.
		mSimpleFacebook = SimpleFacebook.getInstance(LoginActivity.this);
		GATracker.getInstance().trackScreen("Login Screen");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passing the result on lets SimpleFacebook complete a login that returned through an
		// activity result.
		mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
	}

	private void setFont() {
		txtEmail.setTypeface(FontsUtility.getOpenSansLightItalic(this));
		txtPassword.setTypeface(FontsUtility.getOpenSansLightItalic(this));
		btnLogin.setTypeface(FontsUtility.getOpenSansRegular(this));
		registerLabel.setTypeface(FontsUtility.getOpenSansBold(this));
		noAccountLabel.setTypeface(FontsUtility.getOpenSansBold(this));
		forgotPasswordLabel.setTypeface(FontsUtility.getOpenSansLightItalic(this));

	}

	private void setListener() {
		btnLogin.setOnClickListener(this);
		noAccountLabel.setOnClickListener(this);
		registerLabel.setOnClickListener(this);
		forgotPasswordLabel.setOnClickListener(this);
		btnLoginFacebook.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLoginFacebook:
			mSimpleFacebook.login(onLoginListener);
			break;
		case R.id.btnLogin:
			if (validate()) {
				login();
			} else {
				CustomDialog.showErrorAlert(this, "Error", "Please enter your email address and password");
			}
			break;
		case R.id.noAccountLabel:
		case R.id.registerLabel:
			register();
			break;
		case R.id.forgotPasswordLabel:
			displayForgotPasswordDialog();
			break;
		}

	}

	/**
	 * Does not finish, so pressing back from registration returns here.
	 */
	private void register() {
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
	}

	private void showNoNetworkDialog() {
		// Shown through the support fragment manager under the tag noNetworkPage.
		noNetworkDialog.show(getSupportFragmentManager(), "noNetworkPage");
	}

	/**
	 * Posts the email field under the key username, plus the password, to API_LOGIN.
	 */
	private void login() {
		dialog.setMessage("Logging in...");
		dialog.show();
		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("username", txtEmail.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("password", txtPassword.getText().toString()));

		HttpAsyncRequest request = new HttpAsyncRequest(APIConstants.API_LOGIN, this) {

			@Override
			public void onSuccess(int httpCode, String message) {
				Logs.info("httppost", "success");
				dialog.dismiss();
				// Non-OK replies are expected to look like {"error":{...}}, which Gson maps to
				// HttpModel for its message.
				if (httpCode != APIConstants.HTTP_OK) {
					Gson gson = new Gson();
					try {
						JSONObject jsonObject = new JSONObject(message);
						JSONObject errorMsg = jsonObject.getJSONObject("error");
						HttpModel http = gson.fromJson(errorMsg.toString(), HttpModel.class);
						CustomDialog.showErrorAlert(LoginActivity.this, "Error", http.getMessage());
					} catch (JSONException e) {
						e.printStackTrace();
						CustomDialog.showErrorAlert(LoginActivity.this, "Error", "" + httpCode);
					}
				} else {
					// The whole response body becomes the token, so the next onCreate finds it and
					// skips this screen.
					saveUserToken(message);
					Toast.makeText(LoginActivity.this, "Login successfully.", Toast.LENGTH_SHORT).show();
					startMainActivity();
				}
			}

			@Override
			public void onFailed(int httpCode) {
				Logs.info("httppost", "failed");
				dialog.dismiss();

				// A connection failure checks the network again: offline shows the network dialog,
				// online asks the user to retry; any other code is shown as a bare number.
				if (httpCode == APIConstants.HTTP_CONNECTION_FAILED) {
					if (!NetworkUtility.isNetworkConnected(LoginActivity.this)) {
						showNoNetworkDialog();
					} else {
						CustomDialog.showErrorAlert(LoginActivity.this, "Error", "Connection failed, please try again");
					}
				} else {
					CustomDialog.showErrorAlert(LoginActivity.this, "Error", "" + httpCode);
				}
			}

			@Override
			public void onTimedOut() {
				// Timeouts take the same path as connection failures.
				onFailed(APIConstants.HTTP_CONNECTION_FAILED);
			}
		};

		request.httpPost(nameValuePairs);
	}

	private void startMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// Finishing removes the login screen from the back stack, so back from MainActivity does
		// not return here.
		finish();
	}

	private void saveUserToken(String token) {
		prefs.setUserToken(token);
	}

	private boolean validate() {
		// Only empty strings fail; whitespace-only input passes, and the email's format is not
		// checked.
		if (txtEmail.getText().toString().equals("") || txtPassword.getText().toString().equals("")) {
			return false;
		} else {
			return true;
		}
	}

	private void displayForgotPasswordDialog() {
		// Converts 16dp to pixels for the screen density and truncates; e.g. density 2.0 gives
		// 32.0, cast to 32 px on every side.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

		LinearLayout layout = new LinearLayout(this);
		layout.setPadding(pad, pad, pad, pad);

		final EditText edit = new EditText(this);
		edit.setHint("Email");
		edit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		edit.setSingleLine(true);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(edit, params);

		// Cancel has a null listener and only closes the dialog; OK trims the input and calls
		// forgotPassword unless the result is empty, in which case only a toast appears.
		new AlertDialog.Builder(this).setView(layout).setTitle("Forgot Password")
				.setNegativeButton(android.R.string.cancel, null).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						String value = edit.getText().toString().trim();
						if (TextUtils.isEmpty(value)) {
							Toast.makeText(LoginActivity.this, "Email is empty", Toast.LENGTH_SHORT).show();
						} else {
							forgotPassword(value);
						}
					}
				}).show();
	}

	// facebook login listener
	OnLoginListener onLoginListener = new OnLoginListener() {

		@Override
		public void onLogin() {
			mSimpleFacebook.getProfile(onProfileListener);
			dialog.show();

		}

		@Override
		public void onNotAcceptingPermissions(Permission.Type type) {
			Toast.makeText(LoginActivity.this, String.format("You didn't accept %s permissions", type.name()), Toast.LENGTH_SHORT).show();
			mSimpleFacebook.logout(onLogoutListener);

		}

		@Override
		public void onThinking() {
		}

		@Override
		public void onFail(String reason) {
			Toast.makeText(LoginActivity.this, reason, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onException(Throwable throwable) {
			mSimpleFacebook.logout(onLogoutListener);
		}

	};

	// facebook profile listener
	OnProfileListener onProfileListener = new OnProfileListener() {

		@Override
		public void onComplete(Profile profile) {
			dialog.dismiss();
			Log.i("fb", profile.getEmail());
			Log.i("fb", profile.getFirstName());
			Log.i("fb", profile.getLastName());

			final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("email", profile.getEmail()));
			nameValuePairs.add(new BasicNameValuePair("first_name", profile.getFirstName()));
			nameValuePairs.add(new BasicNameValuePair("last_name", profile.getLastName()));

			facebookLoginToServer(nameValuePairs);
		}

		@Override
		public void onFail(String reason) {
			dialog.dismiss();
		}

		@Override
		public void onException(Throwable throwable) {
			dialog.dismiss();
		}
	};

	// facebook logout listener
	OnLogoutListener onLogoutListener = new OnLogoutListener() {

		@Override
		public void onFail(String reason) {
			dialog.dismiss();
		}

		@Override
		public void onException(Throwable throwable) {
			dialog.dismiss();
		}

		@Override
		public void onThinking() {
			dialog.show();
		}

		@Override
		public void onLogout() {
			dialog.dismiss();
		}
	};

	/**
	 * Same reply handling as login, but posts the Facebook profile fields to API_LOGIN_FACEBOOK; a
	 * successful body is saved as the token and opens MainActivity.
	 */
	private void facebookLoginToServer(final List<NameValuePair> nameValuePairs) {
		dialog.setMessage("Logging in...");
		dialog.show();

		HttpAsyncRequest request = new HttpAsyncRequest(APIConstants.API_LOGIN_FACEBOOK, this) {

			@Override
			public void onSuccess(int httpCode, String message) {
				Logs.info("httppost", "success");
				dialog.dismiss();
				if (httpCode != APIConstants.HTTP_OK) {
					Gson gson = new Gson();
					try {
						JSONObject jsonObject = new JSONObject(message);
						JSONObject errorMsg = jsonObject.getJSONObject("error");
						HttpModel http = gson.fromJson(errorMsg.toString(), HttpModel.class);
						CustomDialog.showErrorAlert(LoginActivity.this, "Error", http.getMessage());
					} catch (JSONException e) {
						e.printStackTrace();
						CustomDialog.showErrorAlert(LoginActivity.this, "Error", "" + httpCode);
					}
				} else {
					// As with password login, the raw body is stored as the token.
					saveUserToken(message);
					Toast.makeText(LoginActivity.this, "Login successfully.", Toast.LENGTH_SHORT).show();
					startMainActivity();
				}
			}

			@Override
			public void onFailed(int httpCode) {
				Logs.info("httppost", "failed");
				dialog.dismiss();

				if (httpCode == APIConstants.HTTP_CONNECTION_FAILED) {
					if (!NetworkUtility.isNetworkConnected(LoginActivity.this)) {
						showNoNetworkDialog();
					} else {
						CustomDialog.showErrorAlert(LoginActivity.this, "Error", "Connection failed, please try again");
					}
				} else {
					CustomDialog.showErrorAlert(LoginActivity.this, "Error", "" + httpCode);
				}
			}

			@Override
			public void onTimedOut() {
				onFailed(APIConstants.HTTP_CONNECTION_FAILED);
			}
		};

		request.httpPost(nameValuePairs);
	}
	
	/**
	 * Posts the trimmed email to API_FORGOT_PASSWORD; the user stays on this screen and no token
	 * is saved whatever the result.
	 */
	private void forgotPassword(final String email) {
		Log.i("request", "email = " + email);
		dialog.setMessage("Loading...");
		dialog.show();
		
		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("email", email));
		
		HttpAsyncRequest request = new HttpAsyncRequest(APIConstants.API_FORGOT_PASSWORD, this) {

			@Override
			public void onSuccess(int httpCode, String message) {
				Log.i("response", message);
				Logs.info("httppost", "success");
				dialog.dismiss();
				// Error replies are handled the same way as login: the "error" object's message,
				// or the bare code if that parse fails.
				if (httpCode != APIConstants.HTTP_OK) {
					Gson gson = new Gson();
					try {
						JSONObject jsonObject = new JSONObject(message);
						JSONObject errorMsg = jsonObject.getJSONObject("error");
						HttpModel http = gson.fromJson(errorMsg.toString(), HttpModel.class);
						CustomDialog.showErrorAlert(LoginActivity.this, "Error", http.getMessage());
					} catch (JSONException e) {
						e.printStackTrace();
						CustomDialog.showErrorAlert(LoginActivity.this, "Error", "" + httpCode);
					}
				} else {
					// On HTTP_OK the raw response body is shown in a toast as it is.
					Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailed(int httpCode) {
				Logs.info("httppost", "failed");
				dialog.dismiss();

				// Connection failures and other codes are reported the same way as in login.
				if (httpCode == APIConstants.HTTP_CONNECTION_FAILED) {
					if (!NetworkUtility.isNetworkConnected(LoginActivity.this)) {
						showNoNetworkDialog();
					} else {
						CustomDialog.showErrorAlert(LoginActivity.this, "Error", "Connection failed, please try again");
					}
				} else {
					CustomDialog.showErrorAlert(LoginActivity.this, "Error", "" + httpCode);
				}
			}

			@Override
			public void onTimedOut() {
				onFailed(APIConstants.HTTP_CONNECTION_FAILED);
			}
		};

		request.httpPost(nameValuePairs);
	}

}
