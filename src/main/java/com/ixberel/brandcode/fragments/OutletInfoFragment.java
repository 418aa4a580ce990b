/*
 * Shows the promotions and brands of one outlet in a grid and opens the matching detail screen
 * when an item is tapped. setOutletName must be called before the view is created, because
 * findView upper-cases the name and retrieveOutletInfo URL-encodes it. onCreateView wires the
 * views and then starts an HTTP GET for the outlet. On success, the response is flattened into
 * allList, promotions first and then brands, and that list backs both the grid adapter and
 * onItemClick. Failures and error responses are shown as alert dialogs instead.
 */
package com.ixberel.brandcode.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixberel.brandcode.R;
import com.ixberel.brandcode.adapter.BrandsAdapter;
import com.ixberel.brandcode.constants.APIConstants;
import com.ixberel.brandcode.constants.TabConstants;
import com.ixberel.brandcode.customview.CustomDialog;
import com.ixberel.brandcode.msgmodel.BPOModel;
import com.ixberel.brandcode.msgmodel.BrandsModel;
import com.ixberel.brandcode.msgmodel.OutletInfoModel;
import com.ixberel.brandcode.msgmodel.PromoModel;
import com.ixberel.brandcode.network.HttpAsyncRequest;
import com.ixberel.brandcode.network.NetworkUtility;
import com.ixberel.brandcode.util.FontsUtility;
import com.ixberel.brandcode.util.GATracker;
import com.ixberel.brandcode.util.Logs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OutletInfoFragment extends BaseFragment implements AdapterView.OnItemClickListener,View.OnClickListener{
	private GridView itemList;
	private Button btnBack;
	private TextView title,itemsAvailable;
	private BrandsAdapter adapter;
	/**
	 * Grid positions index straight into this list, so it must be the same list the adapter was
	 * built from; it stays null until a successful response arrives.
	 */
	private List<BPOModel> allList;
	private String outletName;
	/**
	 * Defaults to the promo tab unless setTabId overrides it; detail fragments opened from the
	 * grid are pushed onto this tab.
	 */
	private String TabId = TabConstants.TAB_PROMO;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflate the layout for this fragment
				View v = inflater.inflate(R.layout.outlet_info_fragment, container, false);
				findView(v);
				setFonts();
				setListener();
				retrieveOutletInfo();
				return v;
	}
	@Override
	public void onResume(){
		super.onResume();
		GATracker.getInstance().trackScreen("Promotion By Outlet Screen - " + outletName);
	}
	@SuppressLint("DefaultLocale") public void findView(View v)
	{
		title = (TextView)v.findViewById(R.id.title);
		// Upper-cased with the device's default locale, as the SuppressLint annotation allows.
		title.setText(this.outletName.toUpperCase());
		itemList= (GridView) v.findViewById(R.id.itemList);
		itemsAvailable= (TextView) v.findViewById(R.id.itemsAvailable);
		btnBack = (Button) v.findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		View divider = v.findViewById(R.id.divider);
		divider.setVisibility(View.VISIBLE);
	}

	public void setOutletName(String outletName) {
		this.outletName = outletName;
	}

	public void setTabId(String tabId) {
		this.TabId = tabId;

	}
	public void setFonts()
	{
		itemsAvailable.setTypeface(FontsUtility.getOpenSansRegular(mActivity));
		title.setTypeface(FontsUtility.getOpenSansBold(mActivity));
	}

	public void setListener(){
		itemList.setOnItemClickListener(this);
		btnBack.setOnClickListener(this);
	}

	public void retrieveOutletInfo()
	{
		// Falls back to the raw name if encoding throws, so the request is still sent.
		String encodedOutletName = this.outletName;
		try {
			// URLEncoder form-encodes spaces as '+', which are replaced with "%20" for use in a
			// URL: "Bay Mall" becomes "Bay+Mall" and then "Bay%20Mall".
			encodedOutletName = URLEncoder.encode(this.outletName,"UTF-8").replace("+","%20");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// The encoded name replaces the "[outlet_name]" placeholder in the endpoint template.
		String API = APIConstants.API_OUTLETINFO.replace("[outlet_name]", encodedOutletName);
		// The loading dialog is hidden at the start of both onSuccess and onFailed.
		showLoadingDialog();
		// The profile parameters built from the stored user token are appended after the outlet
		// path.
		new HttpAsyncRequest(API + APIConstants.generateProfileParams(mActivity.prefs.getUserToken()),mActivity) {

			@Override
			public void onSuccess(int httpCode, String message) {
				Logs.info("httpget",message);
				
				hideLoadingDialog();

				// A non-OK body is read as a JSON object with a "message" field; if it cannot be
				// parsed, only a stack trace is printed and no alert appears.
				if (httpCode != APIConstants.HTTP_OK) {
					try {
						JSONObject jObj = new JSONObject(message);
						String msg = jObj.getString("message");
						CustomDialog.showErrorAlert(mActivity, "Error",
								msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
				} else{
					Gson gson = new Gson();
					JsonParser parser = new JsonParser();
					// An OK body is read as a JSON array, and only its first element is used as
					// the outlet.
					JsonObject jObj = parser.parse(message).getAsJsonArray().get(0).getAsJsonObject();
					allList = new ArrayList<BPOModel>();
					
					OutletInfoModel oiModel = new OutletInfoModel();
					// Each outlet field is copied only when its key is present, so missing keys
					// leave the model's default values.
					if(jObj.has("id")){oiModel.setId(jObj.get("id").getAsInt());}
					if(jObj.has("outlet_name")){oiModel.setOutlet_name(jObj.get("outlet_name").getAsString());}
					if(jObj.has("image")){oiModel.setImage(jObj.get("image").getAsString());}
					if(jObj.has("created_at")){oiModel.setCreated_at(jObj.get("created_at").getAsString());}
					if(jObj.has("updated_at")){oiModel.setUpdated_at(jObj.get("updated_at").getAsString());}
					
					if(jObj.has("promotion")){
					JsonArray promoArr = jObj.getAsJsonArray("promotion");
					
					for(JsonElement obj : promoArr )
					{
					    // Gson maps each promotion element onto PromoModel, and the result is
					    // stored under the common BPOModel type.
					    BPOModel bMdl = gson.fromJson( obj , PromoModel.class);
					    allList.add(bMdl);
					}}
					
					if(jObj.has("brand")){
					JsonArray brandArr = jObj.getAsJsonArray("brand");
					for(JsonElement obj : brandArr )
					{
					    // Brands are added after all promotions, so in the grid they follow the
					    // promotions.
					    BPOModel bMdl = gson.fromJson( obj , BrandsModel.class);
					    allList.add(bMdl);
					}
					}
					// allList is rebuilt from scratch on every successful response before the grid
					// is refreshed.
					setItemList();
					
				}
			}

			@Override
			public void onFailed(int httpCode) {
				Logs.info("httpget","failed");
				hideLoadingDialog();

				// A connection failure shows the no-network dialog when the device is offline, and
				// a retry message otherwise.
				if (httpCode == APIConstants.HTTP_CONNECTION_FAILED) {
					if (!NetworkUtility.isNetworkConnected(mActivity)) {
						showNoNetworkDialog();
					} else {
						CustomDialog.showErrorAlert(mActivity, "Error",
								"Connection failed, please try again");
					}
				} else {
					// Any other failure code gets the same generic message.
					CustomDialog.showErrorAlert(mActivity, "SORRY",
							"Information is currently not available.");
				}
			}
		}.httpGet();
	}
	
	private void setItemList()
	{
		// The count is shown even when it is zero, but an adapter is only set for a non-empty
		// list, so an empty outlet shows "0 Available" and an empty grid.
		setAvailableItems(allList.size());
		if(allList.size() > 0){
			adapter = new BrandsAdapter(mActivity , allList);
		itemList.setAdapter(adapter);
		}
		
	}

	private void setAvailableItems(int count) {
		// For example, a count of 3 displays as "3 Available".
		itemsAvailable.setText(count+ " Available");
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BPOModel bpoMdl = allList.get(position);
		// The item type decides the cast: BRANDS is treated as a brand and PROMO as a promotion; any
		// other type is ignored.
		switch(bpoMdl.getType()){
			// brand item
			case BPOModel.BRANDS:
				// The cast holds only if items of type BRANDS are BrandsModel instances, as the
				// brand loop in onSuccess creates them; a mismatch would throw ClassCastException.
				BrandsModel bMdl = (BrandsModel)bpoMdl;
				BrandsInfoFragment biFragment = new BrandsInfoFragment();
				biFragment.setTabId(TabId);
				biFragment.setBrandName(bMdl.getName());
				// The brand detail screen receives both the brand's name and its id before it is
				// pushed.
				biFragment.setBrandInfo(bMdl.getId());
				mActivity.pushFragments(TabId, biFragment, true,true,true);
				break;
			// promotion item
			case BPOModel.PROMO:
				PromoModel pMdl =(PromoModel)bpoMdl;
				PromoInfoFragment pifragment =new PromoInfoFragment();
				// The promo detail screen takes the tab id and the promo id in a single call.
				pifragment.setPromoId(TabId, pMdl.getId());
				mActivity.pushFragments(TabId, pifragment, true, true, true);
				break;
		}
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		// Only the back button is handled; clicks from any other view do nothing.
		case R.id.btnBack:
			mActivity.popFragments();
			break;
		}
		
	}
}
