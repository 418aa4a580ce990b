/*
 * Shows a paged grid of brand, promotion or outlet items loaded as JSON from the server, with a
 * tag filter spinner above it. Creating the view starts a tag request; when the tags arrive the
 * spinner is filled with "ALL" plus the tags, and each selection starts a page-1 load from the
 * matching endpoint. Each page response sets the shared paging fields, is turned into models
 * chosen by endpoint, and either replaces the grid adapter or is appended to it. Scrolling to the
 * end requests the next page, with pagingFlag keeping requests from overlapping. Tapping an item
 * opens a detail fragment chosen by its type code.
 */
package com.ixberel.brandcode.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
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
import com.ixberel.brandcode.msgmodel.OutletModel;
import com.ixberel.brandcode.msgmodel.PromoModel;
import com.ixberel.brandcode.network.HttpAsyncRequest;
import com.ixberel.brandcode.network.NetworkUtility;
import com.ixberel.brandcode.util.FontsUtility;
import com.ixberel.brandcode.util.GATracker;
import com.ixberel.brandcode.util.Logs;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandsFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private TextView title, itemsAvailable;
	private GridViewWithHeaderAndFooter brandsGridView;
	private BrandsAdapter adapter;
	private List<BPOModel> brandList;
	/**
	 * Endpoint template of the latest load, with placeholders still unfilled, so onScroll can
	 * request the next page from it; while null, paging never starts.
	 */
	private String currentAPI;
	/**
	 * True while a page request is running: set when page 1 starts or when onScroll asks for the
	 * next page, and cleared when a response or failure arrives.
	 */
	private boolean pagingFlag = false;
	protected Spinner brandsFilterSpinner;
	protected List<String> brandsFilterOpt;
	/**
	 * Paging values copied from the latest successful response; current_page and last_page decide
	 * append versus replace, footer visibility and whether onScroll loads more.
	 */
	protected int total, per_page, current_page, last_page, fromIndex, toIndex;
	protected ArrayAdapter<String> spinnerArrayAdapter;
	private View loadingFooter;
	/**
	 * Latest page request, kept so that a new page-1 load can cancel it.
	 */
	private HttpAsyncRequest httpAsyncRequest;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.brands_fragment, container, false);
		// findView also calls setupSpinner, so the tag request is already running before fonts and
		// listeners are set.
		findView(v);
		setFonts();
		setListener();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		GATracker.getInstance().trackScreen("Products Screen");
	}

	private void findView(View v) {
		title = (TextView) v.findViewById(R.id.title);
		title.setText(getDisplayTitle());
		itemsAvailable = (TextView) v.findViewById(R.id.itemsAvailable);
		brandsGridView = (GridViewWithHeaderAndFooter) v.findViewById(R.id.itemList);
		// Load-more indicator at the bottom of the grid; setItemList hides it once the last page
		// is shown.
		loadingFooter = mActivity.getLayoutInflater().inflate(R.layout.footer_load_more, null);
		brandsGridView.addFooterView(loadingFooter);

		setupSpinner(v);
		View more = v.findViewById(R.id.btnMore);
		if (more != null) {
			// The More button is shown only at the top level of the hierarchy and pushes
			// MoreFragment onto this fragment's tab.
			if (mActivity.isTopLevelHierarchy()) {
				more.setVisibility(View.VISIBLE);
				more.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MoreFragment fragment = new MoreFragment();
						fragment.setTabId(getTabConstant());
						mActivity.pushFragments(getTabConstant(), fragment, true, true, true);
					}
				});
			} else {
				more.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Only finds the spinner and starts the tag request; the spinner gets an adapter and a
	 * selection listener when the tags arrive.
	 */
	protected void setupSpinner(View v) {
		brandsFilterSpinner = (Spinner) v.findViewById(R.id.filterOpt);
		retrieveTagList();
	}

	/**
	 * Overridable title text that findView places in the header.
	 */
	protected String getDisplayTitle() {
		return "PRODUCTS";
	}

	protected boolean shouldHideSpinner() {
		return false;
	}

	protected boolean isBrandsList() {
		return true;
	}

	protected List<String> getBrandsFilter() {
		return null;
	}

	private void setFonts() {
		itemsAvailable.setTypeface(FontsUtility.getOpenSansRegular(mActivity));
		title.setTypeface(FontsUtility.getOpenSansBold(mActivity));
	}

	private void setListener() {
		brandsGridView.setOnItemClickListener(this);
		brandsGridView.setOnScrollListener(this);
	}

	private void setAvailableItems(int count) {
		// Shows the server's total, not the number loaded so far: with total 45 and 20 per page,
		// page 1 already reads "45 Available".
		itemsAvailable.setText(count + " Available");
	}

	protected void retrieveTagList() {
		// The request URL is the tags endpoint with the user token parameters appended.
		String API = APIConstants.API_GET_TAGS;
		new HttpAsyncRequest(API + APIConstants.generateProfileParams(this.mActivity.prefs.getUserToken()),
				this.mActivity) {

			@Override
			public void onSuccess(int httpCode, String message) {
				Logs.info("httpget", message);
				hideLoadingDialog();

				// On a non-OK code the server's "message" field is shown; if the body is not JSON,
				// only the stack trace is printed.
				if (httpCode != APIConstants.HTTP_OK) {
					try {
						JSONObject jObject = new JSONObject(message);
						String msg = jObject.getString("message");
						CustomDialog.showErrorAlert(mActivity, "SORRY", msg);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {

					// Only a non-empty JSON array builds the spinner; "[]" or any other body
					// leaves it with no adapter and no selection listener.
					if (message.startsWith("[") && !"[]".equals(message)) {

						try {
							// "ALL" always comes first, followed by the tags in server order:
							// ["Shoes","Bags"] gives ALL, Shoes, Bags.
							brandsFilterOpt = new ArrayList<String>();
							brandsFilterOpt.add("ALL");
							JSONArray tagList = new JSONArray(message);

							for (int i = 0; i < tagList.length(); i++) {
								brandsFilterOpt.add(tagList.getString(i));
							}
							spinnerArrayAdapter = new ArrayAdapter<String>(mActivity,
									R.layout.custom_spinner_item2, brandsFilterOpt);
							spinnerArrayAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
							brandsFilterSpinner.setAdapter(spinnerArrayAdapter);

							brandsFilterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								@Override
								public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
									if (!NetworkUtility.isNetworkConnected(mActivity)) {
										showNoNetworkDialog();
									} else {
										showLoadingDialog();
										String item = (String) arg0.getItemAtPosition(position);
										// "ALL" in any letter case loads the unfiltered brand
										// endpoint; any other tag loads brands by tag, which reads
										// the selected item again to fill the URL. Every selection
										// starts again from page 1.
										if (item.toUpperCase().equals("ALL")) {
											retrieveBrandPromoList(APIConstants.API_BRAND, 1);

										} else {
											retrieveBrandPromoList(APIConstants.API_BRANDS_BY_TAG, 1);
										}
									}
								}

								@Override
								public void onNothingSelected(AdapterView<?> arg0) {
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}
			}

			@Override
			public void onFailed(int httpCode) {
				Logs.info("httpget", "failed");
				hideLoadingDialog();
				// A connection failure shows a dialog; any other failure code is only logged.
				if (httpCode == APIConstants.HTTP_CONNECTION_FAILED) {
					if (!NetworkUtility.isNetworkConnected(mActivity)) {
						showNoNetworkDialog();
					} else {
						CustomDialog.showErrorAlert(mActivity, "Error", "Connection failed, please try again");
					}
				}

			}
		}.httpGet();
	}

	protected void retrieveBrandPromoList(String API, int page) {
		// A fresh first-page load cancels any request still running, so a late page from the
		// earlier filter or list cannot be appended after the new one. Later pages never cancel,
		// because only first pages replace the grid. Paging waits for the first page's answer.
		if (page == 1 && httpAsyncRequest != null) {
			httpAsyncRequest.cancel(true);
		}
		if (page == 1)
			pagingFlag = true;
		// Stores the template, not the filled URL, so onScroll can substitute a different page
		// number.
		currentAPI = API;
		String theAPI = API;

		// Fills the page placeholder, so page 3 replaces "[page_no]" with "3".
		theAPI = theAPI.replace("[page_no]", page + "");
		if (API.equals(APIConstants.API_BRANDS_BY_TAG)) {
          
			try {
				// URLEncoder encodes spaces as "+", which is then swapped for "%20": "Red Shoes"
				// becomes "Red%20Shoes".
				theAPI = theAPI.replace("[tag_string]",
						URLEncoder.encode(brandsFilterSpinner.getSelectedItem().toString(), "UTF-8").replace("+", "%20"));
			} catch (UnsupportedEncodingException e) {
               e.printStackTrace();
			}

		}

		httpAsyncRequest = new HttpAsyncRequest(
				theAPI + APIConstants.generateProfileParams(this.mActivity.prefs.getUserToken()), this.mActivity) {
			@Override
			public void onSuccess(int httpCode, String message) {
				Logs.info("httpget", message);
				// The callback of a cancelled request is ignored completely, so it leaves
				// pagingFlag and the dialog as the newer request set them.
				if (!isCancelled()) {
					pagingFlag = false;
					hideLoadingDialog();
					if (httpCode != APIConstants.HTTP_OK) {
						try {
							JSONObject jObject = new JSONObject(message);
							String msg = jObject.getString("message");
							CustomDialog.showErrorAlert(mActivity, "Error", msg);

						} catch (JSONException e) {
							e.printStackTrace();
							// Reached when an error body is not JSON or has no "message" field.
							CustomDialog.showErrorAlert(mActivity, "SORRY", "Information is currently not available.");
						}

					} else {
						Gson json = new Gson();
						JsonParser jParser = new JsonParser();
						// The OK body is read as a paging object with total, per_page,
						// current_page, last_page, from, to and a "data" array of items.
						JsonObject jObject = jParser.parse(message).getAsJsonObject();
						total = jObject.getAsJsonPrimitive("total").getAsInt();
						per_page = jObject.getAsJsonPrimitive("per_page").getAsInt();
						current_page = jObject.getAsJsonPrimitive("current_page").getAsInt();
						last_page = jObject.getAsJsonPrimitive("last_page").getAsInt();
						fromIndex = jObject.getAsJsonPrimitive("from").getAsInt();
						toIndex = jObject.getAsJsonPrimitive("to").getAsInt();
						JsonArray jArray = jObject.getAsJsonArray("data");
						// A fresh list holds only this page's items; setItemList decides whether
						// they replace the grid or are appended to it.
						brandList = new ArrayList<BPOModel>();
						// The endpoint decides the model class; for the mixed promo endpoints each
						// element's "type" is read, and only "promotion" and "brand" elements are
						// kept. Any other endpoint leaves the list empty.
						if (API.equals(APIConstants.API_BRAND) || API.equals(APIConstants.API_BRANDS_BY_TAG)) {
							for (JsonElement obj : jArray) {
								BrandsModel bMdl = json.fromJson(obj, BrandsModel.class);
								brandList.add(bMdl);
							}
						} else if (API.equals(APIConstants.API_PROMO) || API.equals(APIConstants.API_PROMO_FAV)) {
							for (JsonElement obj : jArray) {
								PromoModel bMdl = json.fromJson(obj, PromoModel.class);
								brandList.add(bMdl);
							}
						} else if (API.equals(APIConstants.API_OUTLET)) {
							for (JsonElement obj : jArray) {
								OutletModel bMdl = json.fromJson(obj, OutletModel.class);
								brandList.add(bMdl);
							}
						} else if (API.equals(APIConstants.API_PROMO_BRAND)
								|| API.equals(APIConstants.API_PROMO_OUTLET)) {
							for (JsonElement obj : jArray) {
								JsonObject jobj = obj.getAsJsonObject();
								if (jobj.get("type").getAsString().equals("promotion")) {
									PromoModel bMdl = json.fromJson(obj, PromoModel.class);
									brandList.add(bMdl);
								} else if (jobj.get("type").getAsString().equals("brand")) {
									BrandsModel bMdl = json.fromJson(obj, BrandsModel.class);
									brandList.add(bMdl);
								}
							}

						}
						Logs.info("json count", "" + brandList.size());
						setAvailableItems(total);
						setItemList();
					}
				}
			}

			@Override
			public void onFailed(int httpCode) {
				Logs.info("httpget", "failed");
				pagingFlag = false;
				hideLoadingDialog();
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
		httpAsyncRequest.httpGet();
	}

	private void setItemList() {
		// Uses the page number the server reports, not the one requested: page 1 gets a new
		// adapter over a copy of the list, and later pages are appended to the existing adapter.
		if (current_page != 1) {
			for (BPOModel bpo : brandList) {
				adapter.addItem(bpo);
			}
			adapter.notifyDataSetChanged();
		} else {
			adapter = new BrandsAdapter(mActivity, new ArrayList<BPOModel>(brandList));
			brandsGridView.setAdapter(adapter);
		}
		// The footer stays visible while more pages exist: page 2 of 3 shows it, page 3 of 3 hides
		// it.
		if (current_page == last_page) {
			loadingFooter.setVisibility(View.GONE);
		} else {
			loadingFooter.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BPOModel bpoMdl = adapter.getItem(position);
		// The type codes pick the concrete model class to cast to. Other codes do nothing on click.
		switch (bpoMdl.getType()) {
		case BPOModel.BRANDS:
			BrandsModel bMdl = (BrandsModel) bpoMdl;
			Log.i("tag", "model brands");
			// The brand detail gets the id, the name and this tab, so it can push its own screens
			// onto the same tab.
			BrandsInfoFragment biFragment = new BrandsInfoFragment();
			biFragment.setBrandInfo(bMdl.getId());
			biFragment.setBrandName(bMdl.getName());
			biFragment.setTabId(getTabConstant());
			mActivity.pushFragments(getTabConstant(), biFragment, true, true, true);
			break;
		case BPOModel.PROMO:
			PromoModel pMdl = (PromoModel) bpoMdl;
			Log.i("tag", "model info");
			PromoInfoFragment pifragment = new PromoInfoFragment();
			// The promo detail takes the tab and the id in one call.
			pifragment.setPromoId(getTabConstant(), pMdl.getId());
			mActivity.pushFragments(getTabConstant(), pifragment, true, true, true);
			break;
		case BPOModel.OUTLET:
			OutletModel oMdl = (OutletModel) bpoMdl;
			Log.i("tag", "model outlet");
			OutletInfoFragment outletFragment = new OutletInfoFragment();
			outletFragment.setOutletName(oMdl.getOutlet_name());
			outletFragment.setTabId(getTabConstant());
			mActivity.pushFragments(getTabConstant(), outletFragment, true, true, true);
			break;
		}

	}

	protected String getTabConstant() {
		return TabConstants.TAB_BRANDS;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Next-page loading needs all of these: a load has already run, no request is in flight,
		// the last page is not yet shown, and the visible rows reach the end. With 20 rows, first
		// visible 12 and 8 visible, 12 + 8 >= 20 requests current_page + 1.
		if (currentAPI != null && !currentAPI.equals("")) {
			if (!pagingFlag) {
				if (current_page != last_page) {
					if (firstVisibleItem + visibleItemCount >= totalItemCount) {
						// Set before the request so the scroll events that keep arriving meanwhile
						// cannot ask for the same page again.
						pagingFlag = true;
						retrieveBrandPromoList(currentAPI, current_page + 1);
					}
				}
			}
		}
	}
}
