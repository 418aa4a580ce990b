/*
 * Shows the signed-in user's favourites as a list and opens a product's details when one is
 * tapped. newInstance stores the tab id in the arguments, and onCreateView reads it back, binds
 * views and listeners, then starts a GET request. The request's success callback fills favList and
 * attaches a FavouriteAdapter. The same favList backs both the adapter and onItemClick, so a
 * tapped position maps directly to its model. The tab id is passed on so that detail screens are
 * pushed onto the same tab's stack.
 */
package com.ixberel.brandcode.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixberel.brandcode.R;
import com.ixberel.brandcode.adapter.FavouriteAdapter;
import com.ixberel.brandcode.constants.APIConstants;
import com.ixberel.brandcode.customview.CustomDialog;
import com.ixberel.brandcode.msgmodel.FavouriteModel;
import com.ixberel.brandcode.msgmodel.ProductModel;
import com.ixberel.brandcode.network.HttpAsyncRequest;
import com.ixberel.brandcode.network.NetworkUtility;
import com.ixberel.brandcode.util.FontsUtility;
import com.ixberel.brandcode.util.GATracker;
import com.ixberel.brandcode.util.Logs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Tab whose fragment stack this screen and the screens it opens belong to; read from the
	 * arguments in onCreateView.
	 */
	private String tabId;
	private ListView itemList;
	/**
	 * Null until the first successful response, then replaced as a whole on each one.
	 */
	private List<FavouriteModel> favList;
	private FavouriteAdapter adapter;
	private Button btnBack;
	private TextView title;

	/**
	 * Precondition: create instances through this method, because onCreateView calls
	 * getArguments() without a null check and would fail on a fragment built with the bare
	 * constructor.
	 */
	public static Fragment newInstance(String tabId) {
		Bundle b = new Bundle(1);
		b.putString("tabId", tabId);

		Fragment f = new FavouriteFragment();
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.favorite_fragment, container, false);
		tabId = getArguments().getString("tabId");

		findView(v);
		setFonts();
		setListener();
		retrieveFavoriteInfo();

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		GATracker.getInstance().trackScreen("Favourite Screen");
	}

	private void findView(View v) {
		btnBack = (Button) v.findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);

		title = (TextView) v.findViewById(R.id.title);
		title.setText("FAVOURITES");

		itemList = (ListView) v.findViewById(R.id.itemList);

		View divider = v.findViewById(R.id.divider);
		divider.setVisibility(View.VISIBLE);
	}

	private void setFonts() {
		title.setTypeface(FontsUtility.getOpenSansBold(mActivity));
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
		itemList.setOnItemClickListener(this);
	}

	/**
	 * The request URL is the favourites endpoint followed by profile parameters built from the
	 * stored user token. The loading dialog shown here is hidden in both callbacks.
	 */
	private void retrieveFavoriteInfo() {
		showLoadingDialog();
		String API = APIConstants.API_GETFAV;
		HttpAsyncRequest request = new HttpAsyncRequest(API + APIConstants.generateProfileParams(mActivity.prefs.getUserToken()), mActivity) {

			@Override
			public void onSuccess(int httpCode, String message) {
				hideLoadingDialog();
				if (httpCode == APIConstants.HTTP_OK) {

					Gson gson = new Gson();
					JsonParser parser = new JsonParser();

					// The success body must be a top-level JSON array. Each element is mapped to a
					// FavouriteModel in server order, and an empty array yields an empty list.
					JsonArray jArray = parser.parse(message).getAsJsonArray();
					favList = new ArrayList<FavouriteModel>();
					for (JsonElement obj : jArray) {
						FavouriteModel fMdl = gson.fromJson(obj, FavouriteModel.class);
						favList.add(fMdl);
					}

					updateFavListData();
				} else {
					// Error bodies are expected to be a JSON object with a "message" field. If the
					// body is not JSON or lacks that field, the exception is only printed and no
					// alert appears.
					try {
						JSONObject json = new JSONObject(message);
						String msg = json.getString("message");
						CustomDialog.showErrorAlert(mActivity, "Error", msg);
					} catch (JSONException e1) {
						e1.printStackTrace();

					}
				}
			}

			@Override
			public void onFailed(int httpCode) {
				Logs.info("httpget", "failed");
				hideLoadingDialog();
				// A connection failure is split by whether the device has any network: offline
				// shows the no-network dialog, online shows a retry message. Every other failure
				// code gets the generic unavailable alert.
				if (httpCode == APIConstants.HTTP_CONNECTION_FAILED) {
					if (!NetworkUtility.isNetworkConnected(mActivity)) {
						showNoNetworkDialog();
					} else {
						CustomDialog.showErrorAlert(mActivity, "Error", "Connection failed, please try again");
					}
				} else {
					CustomDialog.showErrorAlert(mActivity, "SORRY", "Information is currently not available.");
				}

			}
		};
		request.httpGet();
	}

	/**
	 * A fresh adapter is built for each response, so a reload replaces the list contents rather
	 * than appending to them.
	 */
	private void updateFavListData() {
		adapter = new FavouriteAdapter(mActivity, favList, tabId, mActivity);
		itemList.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			mActivity.popFragments();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes favList directly, which holds because the adapter was built from that
		// same list.
		FavouriteModel favMdl = favList.get(position);

		// Favourites without a product are ignored. The numeric id becomes a string by
		// concatenation, so an id of 42 is passed as "42".
		if (favMdl.getProduct() != null) {
			ProductModel pMdl = favMdl.getProduct();
			InfoFragment infoFragment = new InfoFragment();
			infoFragment.setProductId("" + pMdl.getId(), tabId);
			mActivity.pushFragments(tabId, infoFragment, true, true, true);
		}
	}
}
