/*
 * Shows the detail entries for one activity header. The caller passes the header's title, the
 * product name and the header id through setTitle. onCreateView then binds the views and starts a
 * GET request for that header. A successful response is a JSON array, and each of its elements
 * becomes one ActivityDetailModel for the list adapter; error codes and connection failures
 * instead dismiss the loading dialog and show an alert. The back button pops this fragment, and a
 * language-change broadcast reloads the list while the fragment is visible.
 */
package com.ixberel.brandcode.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixberel.brandcode.R;
import com.ixberel.brandcode.adapter.ActivityDetailAdapter;
import com.ixberel.brandcode.constants.APIConstants;
import com.ixberel.brandcode.customview.CustomDialog;
import com.ixberel.brandcode.msgmodel.ActivityDetailModel;
import com.ixberel.brandcode.network.HttpAsyncRequest;
import com.ixberel.brandcode.network.NetworkUtility;
import com.ixberel.brandcode.util.FontsUtility;
import com.ixberel.brandcode.util.GATracker;
import com.ixberel.brandcode.util.Logs;
import com.ixberel.brandcode.util.Preferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDetailFragment extends BaseFragment implements
		View.OnClickListener {

	private TextView title;
	private ListView activityDetailList;
	private TextView activityTitle;
	private ActivityDetailAdapter adapter;
	private Button btnBack;

	/**
	 * Set only through setTitle, which turns a null into an empty string.
	 */
	private String actTitle;
	private String productName;
	/**
	 * Id put into the header info URL; it stays 0 if setTitle is never called.
	 */
	private int headerId;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_detail_fragment, null);
		findView(v);
		setFonts();
		setListener();

		// Runs after findView, so the list view exists when the response arrives and
		// processActivityDetail sets its adapter.
		retrieveActivityInfo();

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		GATracker.getInstance().trackScreen(
				"Activities Screen (" + actTitle + ") - " + productName);
	}

	/**
	 * Must be called before the view is created, because findView upper-cases actTitle and has
	 * nothing to work on if this was never called.
	 */
	public void setTitle(String title, String productName, int headerId) {
		this.actTitle = title == null ? "" : title;
		this.productName = productName == null ? "" : productName;
		this.headerId = headerId;
	}

	@SuppressLint("DefaultLocale")
	private void findView(View v) {
		title = (TextView) v.findViewById(R.id.title);
		title.setText("ACTIVITIES");

		activityDetailList = (ListView) v.findViewById(R.id.activityDetail);

		activityTitle = (TextView) v.findViewById(R.id.activityTitle);
		activityTitle.setText(actTitle.toUpperCase());

		btnBack = (Button) v.findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);

		View divider = v.findViewById(R.id.divider);
		divider.setVisibility(View.VISIBLE);
	}

	private void setFonts() {
		title.setTypeface(FontsUtility.getOpenSansBold(mActivity));
		activityTitle.setTypeface(FontsUtility.getOpenSansSemiBold(mActivity));
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
	}

	/**
	 * Builds the URL by filling in the placeholders. For example, headerId 42 and language "english"
	 * replace "[header_id]" with "42" and "[user_lang]" with "english".
	 */
	private void retrieveActivityInfo() {
		showLoadingDialog();
		String API = "";

		API = APIConstants.API_HEADERINFO;
		API = API.replace("[header_id]", headerId + "");
		Preferences prefs = new Preferences(mActivity);
		String userLang = prefs.getUserLanguage();
		API = API.replace("[user_lang]", userLang);

		// The user token query string is appended after both placeholders are filled; the
		// callbacks below run once the GET completes.
		new HttpAsyncRequest(
				API
						+ APIConstants.generateProfileParams(mActivity.prefs
								.getUserToken()), mActivity) {

			@Override
			public void onSuccess(int httpCode, String message) {
				Log.d("response", message);
				hideLoadingDialog();

				// Only HTTP_OK is parsed. The body must be a JSON array, and its elements are
				// added to the list in response order.
				if (httpCode == APIConstants.HTTP_OK) {

					Gson gson = new Gson();
					JsonParser parser = new JsonParser();
					JsonArray jArray = parser.parse(message).getAsJsonArray();
					List<ActivityDetailModel> actDetailList = new ArrayList<ActivityDetailModel>();

					for (JsonElement obj : jArray) {
						ActivityDetailModel actDetailMdl = gson.fromJson(obj,
								ActivityDetailModel.class);
						actDetailList.add(actDetailMdl);
					}

					processActivityDetail(actDetailList);

				} else {

					try {
						JSONObject responseJson = new JSONObject(message);
						// The message is read only to check that the body is JSON with a "message"
						// key. Either way the same general error is shown.
						responseJson.getString("message");
						CustomDialog
								.showErrorAlert(
										mActivity,
										"SORRY",
										"Information is currently not available.");
					} catch (JSONException e) {
						e.printStackTrace();
						CustomDialog.showErrorAlert(mActivity, "SORRY", "Information is currently not available.");
					}
				}
			}

			@Override
			public void onFailed(int httpCode) {
				Logs.info("httppost", "failed");
				hideLoadingDialog();
				// A connection failure is split by network state: with no connectivity the shared
				// no-network dialog opens, otherwise a try-again alert is shown. Any other code
				// gets the generic message.
				if (httpCode == APIConstants.HTTP_CONNECTION_FAILED) {
					if (!NetworkUtility.isNetworkConnected(mActivity)) {
						showNoNetworkDialog();
					} else {
						CustomDialog.showErrorAlert(mActivity, "Error",
								"Connection failed, please try again");
					}
				} else {
					CustomDialog
							.showErrorAlert(mActivity, "SORRY",
									"Information is currently not available.");
				}
			}

		}.httpGet();

	}

	/**
	 * A new adapter is built on each load, so a reload after a language change replaces the whole
	 * list.
	 */
	private void processActivityDetail(List<ActivityDetailModel> actDetailList) {
		adapter = new ActivityDetailAdapter(mActivity, actDetailList);
		activityDetailList.setAdapter(adapter);
	}

	@Override
	protected void updateLanguage() {
		// Reloads only while visible; a fragment that is not visible keeps its current list.
		if (isVisible()) {
			retrieveActivityInfo();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, in setListener.
		switch (v.getId()) {
		case R.id.btnBack:
			mActivity.popFragments();
			break;
		}

	}
}
