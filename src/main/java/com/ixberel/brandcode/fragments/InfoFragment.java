/*
 * Shows one product's information screen. It fetches product JSON by barcode, brand code, product
 * code plus language, or product id, parses it with Gson, and fills a header image, an expandable
 * list of sections and footer link buttons. Callers set the identifier and tab through the setters
 * before the view is created, because onCreateView sends the first request at once. After a
 * successful load, productId, productCode, mProductInfoModel and favFlag hold the server's data,
 * and the favourite toggle, language reload and search refresh reuse them. Failures either show a
 * dialog or pop this screen and push a brands list or a web search into the same tab.
 */
package com.ixberel.brandcode.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixberel.brandcode.R;
import com.ixberel.brandcode.adapter.ProductInfoAdapter;
import com.ixberel.brandcode.constants.APIConstants;
import com.ixberel.brandcode.constants.LangConstants;
import com.ixberel.brandcode.customview.CustomDialog;
import com.ixberel.brandcode.dialog.LanguageDialog;
import com.ixberel.brandcode.msgmodel.BrandsModel;
import com.ixberel.brandcode.msgmodel.MediaModel;
import com.ixberel.brandcode.msgmodel.ProductHeaderModel;
import com.ixberel.brandcode.msgmodel.ProductInfoModel;
import com.ixberel.brandcode.network.HttpAsyncRequest;
import com.ixberel.brandcode.network.NetworkUtility;
import com.ixberel.brandcode.util.FontsUtility;
import com.ixberel.brandcode.util.GATracker;
import com.ixberel.brandcode.util.Logs;
import com.ixberel.brandcode.util.Preferences;
import com.ixberel.brandcode.util.SocialUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for the list's group taps and for every button click; onClick
 * dispatches on the view id.
 */
public class InfoFragment extends BaseFragment  implements ExpandableListView.OnGroupClickListener, View.OnClickListener {

	private TextView title, brandName, productName;
	private Button btnShare, btnSearch, btnBack, btnLang;
	private ProgressBar spinner;
	private ExpandableListView productInfoListView;
	private ImageView productImage;
	private Button btnFav,btnContest;
	private List<ProductHeaderModel> phMdlList;
	private ProductInfoAdapter adapter;
	private View btnFb, btnWeb;
	/**
	 * barCode and productCode are URL-encoded by their setters, and productId only in one case
	 * (see setProductId). TabId names the tab stack that follow-up screens are pushed into.
	 */
	private String productId, productCode, barCode, TabId;
	/**
	 * -1 means no group has been opened yet; afterwards it holds the last tapped group, so that
	 * group can be collapsed before another opens.
	 */
	private int lastClickedPosition = -1;
	private boolean isFromOCR = false, isFromBAR = false;
	/**
	 * Language to put back into preferences when a reload in another language finds no product
	 * info.
	 */
	private String previousLanguage;
	/**
	 * 1 when the product is liked, 0 otherwise. displayProductInfo sets it from the server's
	 * history, and it flips only after a favourite request succeeds.
	 */
	private int favFlag;
	ProductInfoModel mProductInfoModel;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.info_fragment, container, false);
		findView(v);
		setFonts();
		setListener();
		// Passing true makes the first request English and writes English into the stored user
		// language.
		retrieveProductInfo(true);
		productInfoListView.setDividerHeight(40);
		return v;
	}

	public void setIsFromOCR(boolean isFromOCR) {
		this.isFromOCR = isFromOCR;
	}

	public void setIsFromBAR(boolean isFromBAR) {
		this.isFromBAR = isFromBAR;
	}

	/**
	 * Needs a loaded product, since it sends productId and reads mProductInfoModel. With favFlag 0
	 * it sends like "1" (add); with any other value it sends "0" (remove).
	 */
	private void addOrRemoveFavorite() {
		showLoadingDialog();
		if (mProductInfoModel != null) {
			String favString = "";
			final String action;
			if (favFlag == 0){
				favString = "1";
				action = "add";
			} else {
				favString = "0";
				action = "remove";
			}
			GATracker.getInstance().trackEvent("Favourite", action + " - " + mProductInfoModel.getName(), mProductInfoModel.getName());
			String API = APIConstants.API_ADDFAV;
			// Example: with productId "42" and favFlag 0, [product_id] becomes 42 and [like]
			// becomes 1 before the user token parameters are appended.
			API = API.replace("[product_id]", productId).replace("[like]", favString);
			// Sent as a POST with an empty parameter list; all data travels in the URL.
			new HttpAsyncRequest(API + APIConstants.generateProfileParams(mActivity.prefs.getUserToken()), mActivity) {
				@Override
				public void onSuccess(int httpCode, String message) {
					hideLoadingDialog();
					if (httpCode != APIConstants.HTTP_OK) {
						try {
							JSONObject response = new JSONObject(message);
							String msg = response.getString("message");
							CustomDialog.showErrorAlert(mActivity,"Error",msg);
						} catch (JSONException e) {
							e.printStackTrace();
							CustomDialog.showErrorAlert(mActivity,"SORRY","Information is currently not available.");
						}
					}
					else {
						// favFlag and the button image change only on HTTP OK, so a failed call
						// leaves the screen showing the old state.
						if (favFlag == 0) {
							btnFav.setBackgroundResource(R.drawable.btn_fav);
							favFlag = 1;
							Toast.makeText(mActivity, "Product "+action+" successfully to favorite", Toast.LENGTH_SHORT).show();
						} else {
							btnFav.setBackgroundResource(R.drawable.btn_unfav);
							favFlag = 0;
							Toast.makeText(mActivity, "Product "+action+" successfully from favorite", Toast.LENGTH_SHORT).show();
						}
					}
				}

				@Override
				public void onFailed(int httpCode) {
					Logs.info("httppost", "failed");
					hideLoadingDialog();
					if (httpCode == APIConstants.HTTP_CONNECTION_FAILED) {
						if (!NetworkUtility.isNetworkConnected(mActivity)) {
							showNoNetworkDialog();
						}
						else {
							CustomDialog.showErrorAlert(mActivity,"Error","Connection failed, please try again");
						}
					}
					else {
						CustomDialog.showErrorAlert(mActivity,"SORRY","Information is currently not available.");
					}
				}

			}.httpPost(new ArrayList<>());
		}
	}
	
	/**
	 * Chooses an endpoint from the scan flags and identifiers, stores the requested language, then
	 * parses the reply and hands it to displayProductInfo. On errors it either restores the
	 * language or leaves this screen.
	 */
	private void retrieveProductInfo(final boolean useEnglishAsDefault) {
		showLoadingDialog();

		final Preferences prefs = new Preferences(mActivity);
		final String lang;
		if(useEnglishAsDefault)
			lang = LangConstants.ENGLISH;
		else
			lang = prefs.getUserLanguage();
		
		// previousLanguage is captured only on the first call. Later it is updated only after a
		// successful display, so it always names a language that produced data.
		if (previousLanguage == null)
			previousLanguage = prefs.getUserLanguage();
		// The new language is stored before the request is sent; the "no product info" error
		// branch undoes this by writing previousLanguage back.
		new Preferences(getActivity()).setUserLanguage(lang);

		String API;
		// Branch order matters. A barcode lookup runs only while no product code is known. A
		// success sets productCode from the server, so a later barcode reload uses the
		// product-code endpoint unless isFromOCR is set. Only the product-code endpoint carries
		// the language.
		if(isFromBAR && (productCode == null || productCode.equals(""))) { //if scan using barcode
			GATracker.getInstance().trackEvent("Scan using Barcode", "Submit - "+barCode, barCode);
			API = APIConstants.API_PRODUCTINFO_BARCODE;
			API = API.replace("[bar_code]", "" + barCode);
			API = API + APIConstants.generateProfileParams(mActivity.prefs.getUserToken());
		}
		else if(isFromOCR) { //if scan using OCR
			GATracker.getInstance().trackEvent("Scan using Brand Code", "Submit - "+productCode, productCode);
			API = APIConstants.API_PRODUCTINFO_BRANDCODE;
			API = API.replace("[product_code]", "" + productCode);
			API = API + APIConstants.generateProfileParams(mActivity.prefs.getUserToken());
		}
		else if(productCode != null) {
			API = APIConstants.API_PRODUCT_ITEM_LANG;
			API = API.replace("[product_code]", "" + productCode).replace("[user_lang]", lang);
			API = API + APIConstants.generateProfileParams(mActivity.prefs.getUserToken());
		}
		else {
			API = APIConstants.API_PRODUCTINFO;
			API = API.replace("[product_id]", "" + productId);
			API = API + APIConstants.generateProfileParams(mActivity.prefs.getUserToken());
		}

		new HttpAsyncRequest(API,mActivity) {
			@Override
			public void onSuccess(int httpCode, String message) {
				Log.i("server", message);
				hideLoadingDialog();

				if (httpCode != APIConstants.HTTP_OK) {
					try {
						JSONObject response = new JSONObject(message);
						String msg = response.getString("message");
						// A "No result" reply to a scan closes this screen and replaces it: a
						// brands list for a brand-code scan or the "MoreThan15Sec" barcode,
						// otherwise a web search for the scanned barcode.
						if(msg.equals("No result") && (isFromOCR || isFromBAR)){
							mActivity.popFragments();
							if(isFromOCR || barCode.equals("MoreThan15Sec"))
								mActivity.pushFragments(TabId, new BrandsFragment(), true, true, true);
							else if(isFromBAR) {
								WebFragment webFragment = new WebFragment();
								webFragment.setUrl("https://www.google.com/search?q=" + barCode);
								mActivity.pushFragments(TabId, webFragment, true, true, true);
							}
							if(adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
						else {
							// Any other error message means nothing exists in the requested
							// language, so the earlier language is restored in preferences.
							prefs.setUserLanguage(previousLanguage);
							CustomDialog.showErrorAlert(mActivity,"SORRY","No Product Info for "+lang+".");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), "Unexpected Error", Toast.LENGTH_SHORT).show();
					}
				}
				else {
					// An array reply is unwrapped by dropping its outer brackets, so [{"id":5}]
					// becomes {"id":5} and Gson can read it as one object; "[]" is reported as no
					// data instead.
					if(message.startsWith("[")){
						if("[]".equals(message) || message == null || message.trim().equals("")) {
							CustomDialog.showErrorAlert(mActivity,"SORRY","No Product Info in "+lang+".");
							return;
						}
						else
							message = message.substring(1,message.length()-1);
					}
					Gson gson = new Gson();
					try {
						ProductInfoModel piMdl = gson.fromJson(message, ProductInfoModel.class);
						if (piMdl != null) {

							if(piMdl.getName() != null) {
								if(isFromBAR && (productCode == null || productCode.equals("")))
									GATracker.getInstance().trackEvent("Scan using Barcode", "Navigate to Product Info - " + piMdl.getName(), piMdl.getName());
								else if(isFromOCR)
									GATracker.getInstance().trackEvent("Scan using Brand Code", "Navigate to Product Info - " + piMdl.getName(), piMdl.getName());
							}

							// productId and productCode are replaced with the server's values, so
							// later favourite calls and language reloads target this product, not
							// the scanned input. previousLanguage is saved after a successful
							// display (before the first, it is the language stored when the screen
							// opened), which gives the error branch something to fall back to.
							productId = "" + piMdl.getId();
							mProductInfoModel = piMdl;
							productCode = piMdl.getCode();
							displayProductInfo(piMdl);
							previousLanguage = prefs.getUserLanguage();
						}
						else
							CustomDialog.showErrorAlert(mActivity,"SORRY","Information is currently not available.");
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), "Unexpected Error", Toast.LENGTH_SHORT).show();
						// A reply Gson cannot parse closes the screen after the toast.
						mActivity.popFragments();
					}
				}
			}

			@Override
			public void onFailed(int httpCode) {
				Logs.info("httpget", "failed");
				hideLoadingDialog();

				// A connection failure keeps the screen open and only explains the problem,
				// checking first whether the device has any network.
				if (httpCode == APIConstants.HTTP_CONNECTION_FAILED) {
					if (!NetworkUtility.isNetworkConnected(mActivity)) {
						showNoNetworkDialog();
					}
					else {
						CustomDialog.showErrorAlert(mActivity,"Error","Connection failed, please try again");
					}
				}
				else {
					// Any other failure closes the screen. Scans are redirected the same way as a
					// "No result" reply, and a plain product load shows an error dialog instead.
					mActivity.popFragments();
					if(isFromOCR || "MoreThan15Sec".equals(barCode))
						mActivity.pushFragments(TabId, new BrandsFragment(), true, true, true);
					else if(isFromBAR) {
						WebFragment webFragment = new WebFragment();
						webFragment.setUrl("https://www.google.com/search?q=" + barCode);
						mActivity.pushFragments(TabId, webFragment, true, true, true);
					}
					else
						CustomDialog.showErrorAlert(mActivity,"SORRY","Information is currently not available.");
				}
			}

		}.httpGet();

	}
	
	/**
	 * A new adapter is built over phMdlList itself, so clearing that list in clearAllData empties
	 * the visible sections once the adapter is notified.
	 */
	private void setItemListAdapter() {
		adapter = new ProductInfoAdapter(mActivity, phMdlList);
		productInfoListView.setAdapter(adapter);

	}

	private void findView(View v) {
		
		title = (TextView)v.findViewById(R.id.title);
		title.setText("PRODUCT INFO");
		btnShare = (Button)v.findViewById(R.id.btnShare);
		btnSearch = (Button)v.findViewById(R.id.btnSearch);
		btnLang = (Button)v.findViewById(R.id.btnLang);
		btnFav = (Button)v.findViewById(R.id.btnFav);
		brandName = (TextView)v.findViewById(R.id.brandName);
		productName = (TextView)v.findViewById(R.id.productName);
		productInfoListView = (ExpandableListView)v.findViewById(R.id.productInfoList);
		// A transparent selector, so tapped rows show no highlight.
		productInfoListView.setSelector(new ColorDrawable(0));

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		ViewGroup header = (ViewGroup)inflater.inflate(R.layout.header_product_info, productInfoListView,false);
		productImage = (ImageView)header.findViewById(R.id.productImage);
		btnContest = (Button)header.findViewById(R.id.btnContest);
		btnContest.setVisibility(View.GONE);
		spinner = (ProgressBar)header.findViewById(R.id.loading);
		ViewGroup footer = (ViewGroup)inflater.inflate(R.layout.footer_product_info, productInfoListView,false);
		btnFb = footer.findViewById(R.id.btnFb);
		btnWeb = footer.findViewById(R.id.btnWeb);
		
		// The header (image, spinner, contest button) and footer (link buttons) are added as
		// non-selectable rows before any adapter is set; older Android versions require this
		// order. They also shift flat list positions, which onGroupClick accounts for.
		productInfoListView.addHeaderView(header, null, false);
		productInfoListView.addFooterView(footer, null, false);

		btnBack = (Button)v.findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		View divider = v.findViewById(R.id.divider);
		divider.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The id is URL-encoded only when a product code is already set; otherwise it is stored
	 * exactly as given. If UTF-8 is unavailable, the raw value is kept.
	 */
	public void setProductId(String productId, String tabId) {
		if(!TextUtils.isEmpty(productCode)) {
			try {
				this.productId = URLEncoder.encode(productId, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				this.productId = productId;
			}
		}
		else
			this.productId = productId;
		this.TabId = tabId;
	}

	/**
	 * URL-encodes the code so it can sit inside the request URL, e.g. "AB 12" becomes "AB+12".
	 * Null or empty codes are stored unchanged.
	 */
	public void setProductCode(String code, String tabId) {
		if(!TextUtils.isEmpty(code)) {
			try {
				this.productCode = URLEncoder.encode(code, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				this.productCode = code;
			}
		}
		else
			this.productCode = code;
		this.TabId = tabId;
	}

	/**
	 * Same encoding rule as setProductCode, for the barcode placed in the barcode endpoint and in
	 * the fallback web search.
	 */
	public void setBarCode(String code, String tabId) {
		if(!TextUtils.isEmpty(code)) {
			try {
				this.barCode = URLEncoder.encode(code, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				this.barCode = code;
			}
		}
		else
			this.barCode = code;
		this.TabId = tabId;
	}

	
	/**
	 * Must run after findView, because btnContest comes from the inflated list header.
	 */
	private void setFonts() {
		title.setTypeface(FontsUtility.getOpenSansRegular(mActivity));
		brandName.setTypeface(FontsUtility.getOpenSansSemiBold(mActivity));
		productName.setTypeface(FontsUtility.getOpenSansRegular(mActivity));
		btnContest.setTypeface(FontsUtility.getOpenSansRegular(mActivity));
	}

	private void setListener() {
		productInfoListView.setOnGroupClickListener(this);
		btnFav.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnLang.setOnClickListener(this);
		btnFb.setOnClickListener(this);
		btnWeb.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		btnContest.setOnClickListener(this);
	}
	
	/**
	 * Fills the screen from a parsed product. Fields the reply lacks (name, headers, brand) keep
	 * whatever the screen showed before. The image and link buttons appear only once a header list
	 * exists.
	 */
	private void displayProductInfo(ProductInfoModel piMdl) {
		if (piMdl.getName() != null) {
			productName.setText(piMdl.getName());
			GATracker.getInstance().trackScreen("Product Info Screen - " + piMdl.getName());
		}
		Log.i("model", "current LANG = "+piMdl.getLang());
		if (piMdl.getProduct_headers() != null){
			// The section list is replaced only when the reply has headers; a reply without them
			// keeps the previous list and adapter.
			phMdlList = piMdl.getProduct_headers();
			setItemListAdapter();
		}
		
		BrandsModel bMdl = piMdl.getBrand();
		if (bMdl != null && bMdl.getName() != null) {
			brandName.setText(bMdl.getName());
		}
		
		//get image from the media, display the 1st one
		if (phMdlList != null && piMdl.getMedias() != null && piMdl.getMedias().size() > 0) {

			MediaModel mMdl = piMdl.getMedias().get(0);
			if (mMdl.getUrl() != null) {
				displayProductImage(mMdl.getUrl());

			}
		}
		
		Log.i("info", "fb link = " + piMdl.getFb_link());
		if (phMdlList != null && !TextUtils.isEmpty(piMdl.getFb_link())) {
			btnFb.setTag(piMdl.getFb_link());
			btnFb.setVisibility(View.VISIBLE);
		} else {
			btnFb.setVisibility(View.GONE);
		}
		Log.i("info", "extra link = " + piMdl.getExtra_link());
		if (phMdlList != null && !TextUtils.isEmpty(piMdl.getExtra_link())) {
			btnWeb.setTag(piMdl.getExtra_link());
			btnWeb.setVisibility(View.VISIBLE);
		} else {
			btnWeb.setVisibility(View.GONE);
		}
		Log.i("info", "contest link = " + piMdl.getContest_URL());
		if (phMdlList != null && !TextUtils.isEmpty(piMdl.getContest_URL())) {
			btnContest.setTag(piMdl.getContest_URL());
			btnContest.setVisibility(View.VISIBLE);
		} else {
			btnContest.setVisibility(View.GONE);
		}
		// The liked state from the server decides both the button image and favFlag, so the next
		// favourite tap sends the opposite value.
		if(piMdl.getHistory().getIs_liked() == 1){
			btnFav.setBackgroundResource(R.drawable.btn_fav);
			favFlag = 1;
		} else {
			btnFav.setBackgroundResource(R.drawable.btn_unfav);
			favFlag = 0;
		}
		// The language button appears only if at least one of the Chinese, Malay or Tamil
		// translations exists.
		if(!piMdl.hasTranslation().hasChinese() && !piMdl.hasTranslation().hasMalay() && !piMdl.hasTranslation().hasTamil())
			btnLang.setVisibility(View.GONE);
		else
			btnLang.setVisibility(View.VISIBLE);
		btnShare.setVisibility(View.VISIBLE);
		btnFav.setVisibility(View.VISIBLE);
	}

	/**
	 * Prefixes the relative media path with the image base URL and loads it through the inherited
	 * image loader and options. The header spinner is shown during loading and hidden on success
	 * or failure.
	 */
	private void displayProductImage(String imageUrl) {
		if (imageUrl != null) {
			imageUrl = APIConstants.getImgAPI()+imageUrl;
			imgLoader.displayImage(imageUrl, productImage, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					String message = null;
					// Maps the failure type to a short toast text; any type not listed leaves
					// message null.
					switch (failReason.getType()) {
						case IO_ERROR:
							message = "Input/Output error";
							break;
						case DECODING_ERROR:
							message = "Image can't be decoded";
							break;
						case NETWORK_DENIED:
							message = "Downloads are denied";
							break;
						case OUT_OF_MEMORY:
							message = "Out Of Memory error";
							break;
						case UNKNOWN:
							message = "Unknown error";
							break;
					}
					Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
					spinner.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		
		// The group at position 8 acts as a link rather than a section: tapping it opens a web
		// search for the brand name instead of expanding.
		if(groupPosition == 8) {
			WebFragment webFragment = new WebFragment();
			webFragment.setUrl("https://www.google.com/search?q="+mProductInfoModel.getBrand().getName());
			mActivity.pushFragments(TabId, webFragment, true, true, true);
		}
		else {
			// Works as an accordion, so at most one group is open at a time. Example: group 2 is
			// open. Tapping 2 gives shouldExpand false, collapses 2, and it stays closed. Tapping
			// 3 instead collapses 2, expands 3 and scrolls it to the top.
			Boolean shouldExpand = !productInfoListView.isGroupExpanded(groupPosition);
			productInfoListView.collapseGroup(lastClickedPosition);
			if (shouldExpand) {
				productInfoListView.expandGroup(groupPosition);
				// The flat position includes the header row, so the expanded group, not the
				// header, lands at the top.
				productInfoListView.setSelectionFromTop(productInfoListView.getFlatListPosition(
						ExpandableListView.getPackedPositionForGroup(groupPosition)), 0);
			}
			lastClickedPosition = groupPosition;
		}

		// Returning true stops the list's own expand and collapse handling, which would otherwise
		// fight the accordion logic above.
		return true;
	}
	
	/**
	 * Called before loading a product chosen in search. The list is cleared only if a product
	 * with headers has loaded.
	 */
	private void clearAllData(){
		// adapter is non-null whenever phMdlList is, because displayProductInfo always sets both
		// together.
		productName.setText("");
		if (phMdlList != null) {
			phMdlList.clear();
			adapter.notifyDataSetChanged();
		}
		brandName.setText("");
		productImage.setImageBitmap(null);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnFb:
		case R.id.btnWeb:
			// The link was stored as the view's tag by displayProductInfo; an empty tag means the
			// button has nothing to open.
			String url = (String)v.getTag();
			if (TextUtils.isEmpty(url))
				return;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			// Opens the link through a chooser, so the user picks the app that handles it.
			intent = Intent.createChooser(intent, null);
			startActivity(intent);
			break;
		case R.id.btnContest:
			String contestURL = (String)v.getTag();
			if (TextUtils.isEmpty(contestURL))
				return;
			WebFragment webFragment = new WebFragment();
			// The contest page receives the user's profile as a query string appended to the
			// stored URL.
			String profileQuery = mActivity.generateUserProfileQueryString();
			webFragment.setUrl(contestURL+profileQuery);
			mActivity.pushFragments(TabId, webFragment, true, true, true);
			
			break;
		case R.id.btnLang:
			LanguageDialog.showLanguageDialog(mActivity,productName.getText().toString());
			break;
		case R.id.btnFav:
			addOrRemoveFavorite();
			break;
		case R.id.btnBack:
			mActivity.popFragments();
			break;
		case R.id.btnSearch:
			// The search result reloads this same fragment: the raw code (not URL-encoded, unlike
			// setProductCode) replaces productCode, the old data is cleared, and the product is
			// fetched again in English.
			SearchFragment fragment = new SearchFragment() {
				@Override
				public void refreshProductInfo(String code) {
					InfoFragment.this.productCode = code;
					InfoFragment.this.clearAllData();
					InfoFragment.this.retrieveProductInfo(true);
				}
			};
			fragment.setSearchType(SearchFragment.PRODUCT_INFO);
			mActivity.pushFragments(TabId, fragment, true, true, true);
			break;
		case R.id.btnShare:
			StringBuilder sb = new StringBuilder();
			// The share text uses the brand and product names currently on screen, so it reflects
			// the last successful load.
			sb.append(brandName.getText()+" ").append(productName.getText()+" is on Brand Code. Check out for more details via this App. Or kindly download it from the App Store(https://short.example/app-ios) /Play Store (http://short.example/app-android) or find us on WeChat.");
			SocialUtil.share(mActivity, sb.toString(), null);
			break;
		}
	}

	@Override
	protected void updateLanguage() {
		if(isVisible())
			retrieveProductInfo(false);
	}

}
