/*
 * Shows one brand's products in a grid grouped by category. The caller sets the brand id, name and
 * tab through the setters before the view is created, because onCreateView uses the title and
 * immediately requests the product list. The JSON array response becomes ActivityModel objects;
 * each gets a category header id, and the list is sorted in place by category name and given to
 * ProductAdapter. Tapping a product opens ActivityFragment on the same tab, and the back button
 * pops this fragment.
 */
package com.ixberel.brandcode.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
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
import com.google.gson.JsonParser;
import com.ixberel.brandcode.R;
import com.ixberel.brandcode.adapter.ProductAdapter;
import com.ixberel.brandcode.constants.APIConstants;
import com.ixberel.brandcode.customview.CustomDialog;
import com.ixberel.brandcode.msgmodel.ActivityInfoModel;
import com.ixberel.brandcode.msgmodel.ActivityModel;
import com.ixberel.brandcode.network.HttpAsyncRequest;
import com.ixberel.brandcode.network.NetworkUtility;
import com.ixberel.brandcode.util.FontsUtility;
import com.ixberel.brandcode.util.GATracker;
import com.ixberel.brandcode.util.Logs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandsInfoFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	private TextView title, itemsAvailable;
	private GridView itemListGridView;
	private ProductAdapter adapter;
	private List<ActivityModel> activityModelList;
	private Button btnBack;
	private String brandNameTitle, TabId;
	/**
	 * Stays -1 unless setBrandInfo is called, and is placed into the request URL as it is.
	 */
	private int brandId = -1;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.brands_info_fragment, null);
		findView(v);
		setFonts();
		setListener();
		retrieveBrandInfo();

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		GATracker.getInstance().trackScreen("Product List Screen - " + this.brandNameTitle);
	}

	public void findView(View v) {
		title = (TextView) v.findViewById(R.id.title);
		title.setText(brandNameTitle);
		itemListGridView = (GridView) v.findViewById(R.id.itemList);
		itemsAvailable = (TextView) v.findViewById(R.id.itemsAvailable);
		btnBack = (Button) v.findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		View divider = v.findViewById(R.id.divider);
		divider.setVisibility(View.VISIBLE);
	}

	public void setFonts() {
		itemsAvailable.setTypeface(FontsUtility.getOpenSansRegular(mActivity));
		title.setTypeface(FontsUtility.getOpenSansBold(mActivity));
	}

	public void setListener() {
		itemListGridView.setOnItemClickListener(this);
		btnBack.setOnClickListener(this);
	}
	public void setTabId(String tabId) {
		TabId = tabId;
	}
	private void retrieveBrandInfo() {
		// The loading dialog shown here is hidden in both callbacks.
		showLoadingDialog();

				String API = APIConstants.API_BRANDINFO;	
				// A brand id of 12 replaces "[brand_id]" with "12".
				API = API.replace("[brand_id]", brandId+"");
				Log.d("server", API);
				new HttpAsyncRequest(API + APIConstants.generateProfileParams(this.mActivity.prefs.getUserToken()), this.mActivity) {
					@Override
					public void onSuccess(int httpCode, String message) {
						hideLoadingDialog();
				Log.d("response", message);
				if(httpCode==APIConstants.HTTP_OK){
					Gson json = new Gson();
					JsonParser jParser = new JsonParser();
					

					// An OK body must be a JSON array of products, not a paging object.
					JsonArray jArray = jParser.parse(message).getAsJsonArray();

					activityModelList = new ArrayList<ActivityModel>();
					for (JsonElement obj : jArray) {
						ActivityModel actMdl = json.fromJson(obj, ActivityModel.class);
						activityModelList.add(actMdl);
					}
					processActivityInfo();
				} else {
					try {
						JSONObject jObject = new JSONObject(message);
						String msg = jObject.getString("message");		
						CustomDialog.showErrorAlert(mActivity,"Error", msg);
						
					} catch (JSONException e) {
						e.printStackTrace();
						CustomDialog.showErrorAlert(mActivity,"SORRY", "Information is currently not available.");
					}
							
				}
					}

		@Override
		public void onFailed(int httpCode) {
			Logs.info("httppost", "failed");
			hideLoadingDialog();
			// A connection failure shows the no-network dialog when the device is offline and a
			// retry message otherwise; any other code shows a generic message.
			if(httpCode==APIConstants.HTTP_CONNECTION_FAILED){
				if(!NetworkUtility.isNetworkConnected(mActivity)){
					showNoNetworkDialog();
				}else
					CustomDialog.showErrorAlert(mActivity,"Error", "Connection failed, please try again");
			}else
				CustomDialog.showErrorAlert(mActivity,"SORRY",
						 "Information is currently not available.");

		}
		}.httpGet();



	}

	public void setBrandInfo(int brandId) {
		this.brandId = brandId;
	}

	public void setBrandName(String brandName) {
		this.brandNameTitle = brandName;

	}

	private void setAvailableItems(int count) {
		itemsAvailable.setText(count + " Available");
	}


	@SuppressLint("DefaultLocale")
	private void processActivityInfo(){
		if(activityModelList != null){
			// The count is the number of products received in the response.
			setAvailableItems(activityModelList.size());
			//Sort Products
			List<ActivityModel> hasHeaderIdList = generateHeaderId(activityModelList);

			// Compares category names ignoring case and treats a missing category as "Others";
			// Collections.sort is stable, so products within a category keep server order. After
			// sorting, the example becomes Bags(2), Shoes(1), Shoes(1).
			Collections.sort(hasHeaderIdList, new Comparator<ActivityModel>() {
				@Override
				public int compare(ActivityModel product, ActivityModel product2) {
					String categoryName;
					if(product.getCategory() ==null){
						categoryName = "Others";
					}else{
						categoryName = product.getCategory().getName();
					}

					return categoryName.compareToIgnoreCase(product2.getCategory()==null?"Others":product2.getCategory().getName());
				}
			});

			// The sorted list is activityModelList itself, since generateHeaderId returns its
			// argument, so the adapter order matches what onItemClick indexes.
			adapter = new ProductAdapter(mActivity, hasHeaderIdList, itemListGridView);
			itemListGridView.setAdapter(adapter);
		}

	}

	/**
	 * Sets header ids on the models in place and returns the same list, giving each distinct
	 * category name, matched exactly, the next id from 1 upward.
	 */
	private List<ActivityModel> generateHeaderId(List<ActivityModel> nonHeaderIdList) {
		// Generate category header id

		Map<String, Integer> mHeaderIdMap = new HashMap<String, Integer>();
		int mHeaderId = 1;
		for (ListIterator<ActivityModel> it = nonHeaderIdList.listIterator(); it.hasNext();) {
			ActivityModel aProduct = it.next();
			String headerText;
			if(aProduct.getCategory()==null){
				headerText = "Others";
			}else{
				headerText = aProduct.getCategory().getName();
			}
			if (!mHeaderIdMap.containsKey(headerText)) {
				aProduct.setHeaderId(mHeaderId);
				mHeaderIdMap.put(headerText, mHeaderId);
				mHeaderId++;
			} else {
				aProduct.setHeaderId(mHeaderIdMap.get(headerText));
			}
		}
		return nonHeaderIdList;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The position indexes activityModelList, which was sorted in place, so it matches the
		// grid order.
		ActivityModel actMdl = activityModelList.get(position);
		String productImage = null;
		if (actMdl.getMedias() != null && actMdl.getMedias().size() > 0) {
			productImage = actMdl.getMedias().get(0).getUrl();
		}
		ActivityFragment fragment = new ActivityFragment();
		// The first activity is used when there is one; otherwise the fragment receives null.
		ActivityInfoModel aiMdl = null;
		if(actMdl.getActivities().size()>0)
			aiMdl = actMdl.getActivities().get(0);

		// Passes the tab and the brand name so the activity screen stays on the same tab and knows
		// its brand.
		fragment.setActivityInfo(aiMdl, actMdl.getId() + "", actMdl.getProduct_headers(), productImage, this.TabId,
				this.brandNameTitle);
		mActivity.pushFragments(this.TabId, fragment, true, true, true);
		
	}
	

	@Override
	public void onClick(View v) {
		// Only the back button is handled; it pops this fragment.
		switch (v.getId()) {
		case R.id.btnBack:
			mActivity.popFragments();
			break;

		default:
			break;
		}

	}

}
