/*
 * Shows one product's activity: a first row with the product image, followed by the activity's
 * section headers, plus the activity image, its title and an optional contest button. The caller
 * fills the state through setActivityInfo before the view is created. If no activity model was
 * passed, onCreateView draws the list with only the image row and fetches the product info; the
 * first activity in that response then becomes the model and the list is rebuilt. Tapping the
 * first row opens the product info screen, tapping any other row opens that header's detail
 * screen, and each new screen is pushed on the stack named by TabId.
 */
package com.ixberel.brandcode.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixberel.brandcode.R;
import com.ixberel.brandcode.adapter.ActivitesAdapter;
import com.ixberel.brandcode.constants.APIConstants;
import com.ixberel.brandcode.customview.CustomDialog;
import com.ixberel.brandcode.msgmodel.ActivityInfoModel;
import com.ixberel.brandcode.msgmodel.HeaderModel;
import com.ixberel.brandcode.msgmodel.MediaModel;
import com.ixberel.brandcode.msgmodel.ProductHeaderModel;
import com.ixberel.brandcode.msgmodel.ProductInfoModel;
import com.ixberel.brandcode.network.HttpAsyncRequest;
import com.ixberel.brandcode.network.NetworkUtility;
import com.ixberel.brandcode.util.FontsUtility;
import com.ixberel.brandcode.util.GATracker;
import com.ixberel.brandcode.util.Logs;
import com.ixberel.brandcode.util.Preferences;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private TextView title;
	private TextView productTitleDesc;
	private ImageView productImage;
	private ListView activities;
	private ProgressBar spinner;
	private Button btnContest;
	private Button btnBack;

	private String productId;
	/**
	 * Backs the list adapter. Index 0 is always the image row built in processActivityInfo and the
	 * later entries are the activity's headers, so list positions index this list directly.
	 */
	private List<HeaderModel> headers = new ArrayList<HeaderModel>();
	private ActivitesAdapter adapter;

	/**
	 * Key of the host's fragment stack; every screen opened from here is pushed onto it.
	 */
	private String TabId;
	private ActivityInfoModel activityInfoModel;

	private String productImgUrl;
	private String currentUserLang;

	private List<ProductHeaderModel> phList;

	private String brandNameTitle;

	Preferences prefs;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_fragment, container, false);
		prefs = new Preferences(mActivity);

		findView(v);
		setFonts();
		setListener();

		// Without a product id nothing is loaded and the list stays empty.
		if (productId != null) {

			// While the request runs, the list is still drawn right away with just the image row;
			// displayProductInfo rebuilds it once the response arrives.
			if (activityInfoModel == null) {
				retrieveProductInfo();
			}

			processActivityInfo();
		}

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (activityInfoModel != null) {
			GATracker.getInstance().trackScreen(
					"Activities Screen - " + activityInfoModel.getTitle());
		}
	}

	private void retrieveProductInfo() {
		showLoadingDialog();
		String API = "";

		API = APIConstants.API_PRODUCTINFO;
		API = API.replace("[product_id]", productId + "");

		new HttpAsyncRequest(
				API
						+ APIConstants.generateProfileParams(mActivity.prefs
								.getUserToken()), mActivity) {

			@Override
			public void onSuccess(int httpCode, String message) {
				Log.d("response", message);
				hideLoadingDialog();

				if (httpCode == APIConstants.HTTP_OK) {

					Gson gson = new Gson();
					ProductInfoModel piMdl = gson.fromJson(message,
							ProductInfoModel.class);
					displayProductInfo(piMdl);
					brandNameTitle = piMdl.getBrand().getName();

				} else {
					try {
						JSONObject responseJson = new JSONObject(message);
						// When the error body has a "message" key, the server's own text is shown;
						// if the body is not JSON or has no such key, the generic alert is shown.
						String msg = responseJson.getString("message");
						CustomDialog.showErrorAlert(mActivity, "Error", msg);
					} catch (JSONException e) {
						e.printStackTrace();
						CustomDialog.showErrorAlert(mActivity, "SORRY", "Information is currently not available.");
					}
				}
			}

			@Override
			public void onFailed(int httpCode) {
				Logs.info("httpget", "failed");
				hideLoadingDialog();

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

	private void displayProductInfo(ProductInfoModel piMdl) {
		// A response with no activities leaves the screen unchanged. Otherwise the first media URL
		// becomes the image row's image and the first activity is shown.
		if (piMdl.getActivities() != null && piMdl.getActivities().size() > 0) {
			phList = piMdl.getProduct_headers();

			if (piMdl.getMedias() != null && piMdl.getMedias().size() > 0) {
				productImgUrl = piMdl.getMedias().get(0).getUrl();
			}

			activityInfoModel = piMdl.getActivities().get(0);
			processActivityInfo();
		}
	}

	/**
	 * A null model clears the stored one but leaves the current list as it is.
	 */
	private void displayActivityInfo(ActivityInfoModel infoModel) {
		activityInfoModel = infoModel;
		if (activityInfoModel != null) {
			processActivityInfo();
		}
	}

	public void setActivityInfo(ActivityInfoModel activityInfoModel,
			String productId, List<ProductHeaderModel> phList,
			String productUrl, String TabId, String brandName) {
		// A null model keeps the one already stored, while the other fields are overwritten every
		// time, even with null.
		if (activityInfoModel != null) {
			this.activityInfoModel = activityInfoModel;
		}
		this.productId = productId;
		this.phList = phList;
		this.productImgUrl = productUrl;
		this.TabId = TabId;
		this.brandNameTitle = brandName;

	}

	private void findView(View v) {
		title = (TextView) v.findViewById(R.id.title);
		title.setText("ACTIVITIES");
		productTitleDesc = (TextView) v.findViewById(R.id.productTitleDesc);
		productImage = (ImageView) v.findViewById(R.id.productImage);
		activities = (ListView) v.findViewById(R.id.activities);
		spinner = (ProgressBar) v.findViewById(R.id.loading);
		btnContest = (Button) v.findViewById(R.id.activityContest);
		btnContest.setVisibility(View.GONE);

		btnBack = (Button) v.findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);

		View divider = v.findViewById(R.id.divider);
		divider.setVisibility(View.VISIBLE);
	}

	private void setFonts() {
		title.setTypeface(FontsUtility.getOpenSansBold(mActivity));
		productTitleDesc.setTypeface(FontsUtility
				.getOpenSansExtraBold(mActivity));
		btnContest.setTypeface(FontsUtility.getOpenSansRegular(mActivity));
	}

	private void setListener() {
		activities.setOnItemClickListener(this);
		btnBack.setOnClickListener(this);
	}

	private void processActivityInfo() {

		// Clearing first stops repeated calls, such as the second one after the product info
		// arrives, from stacking old rows in front of the new ones.
		if (headers.size() > 0) {
			headers.clear();
		}

		// The image row is added even without an image URL, so position 0 is held for it in every
		// case.
		HeaderModel header = new HeaderModel();
		if (productImgUrl != null) {
			header.setImage(productImgUrl);
		}
		headers.add(0, header);

		if (activityInfoModel != null) {

			if (activityInfoModel.getImage() != null
					&& activityInfoModel.getImage().length() > 0) {
				displayProductImage(activityInfoModel.getImage());
			}

			if (activityInfoModel.getTitle() != null) {
				productTitleDesc.setText(activityInfoModel.getTitle());
			}

			// The contest button appears only for a non-empty contest URL and is hidden again
			// otherwise, because the same views can be processed more than once.
			if (activityInfoModel.getContestURL() != null
					&& !activityInfoModel.getContestURL().equals("")) {
				btnContest.setVisibility(View.VISIBLE);
				btnContest.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						WebFragment webFragment = new WebFragment();
						// The profile query string is built when the button is tapped, so it
						// reflects the profile at that moment.
						String profileQuery = mActivity
								.generateUserProfileQueryString();
						webFragment
								.setUrl(activityInfoModel.getContestURL() + profileQuery);
						mActivity.pushFragments(TabId, webFragment, true, true,
								true);
					}
				});
			} else {
				btnContest.setVisibility(View.GONE);
			}

			// Example: an activity with three headers gives four rows, and row 2 maps to the
			// activity's second header.
			headers.addAll(activityInfoModel.getHeaders());
		}

		adapter = new ActivitesAdapter(mActivity, headers);
		activities.setAdapter(adapter);
	}

	private void displayProductImage(String imageUrl) {
		if (imageUrl != null) {
			// The model holds a relative path, so the image API base is put in front before
			// loading. The options from BaseFragment show the launcher icon if the load fails.
			String imgUrl = APIConstants.getImgAPI() + imageUrl;

			productImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

			imgLoader.displayImage(imgUrl, productImage, options,
					new SimpleImageLoadingListener() {
						// The spinner is shown while the load runs and hidden on both failure and
						// completion.
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							String message = null;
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
							// mActivity stays set after the fragment is detached, unlike
							// getActivity().
							Toast.makeText(mActivity, message,
									Toast.LENGTH_SHORT).show();

							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}
					});
		}
	}

	/**
	 * Left empty, so a language-change broadcast does not reload this screen.
	 */
	@Override
	protected void updateLanguage() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the image row added in processActivityInfo; it opens the product info
		// screen for the same product and tab.
		if (position == 0) {
			InfoFragment infoFragment = new InfoFragment();
			infoFragment.setProductId(productId, TabId);
			mActivity.pushFragments(TabId, infoFragment, true, true, true);
		} else {
			// Rows past 0 exist only when activityInfoModel was set, so its title can be read
			// here. That title is passed as the product name, which the detail screen uses in its
			// analytics label.
			HeaderModel hMdl = this.headers.get(position);
			ActivityDetailFragment activityDetailFragment = new ActivityDetailFragment();
			activityDetailFragment.setTitle(hMdl.getTitle(),
					activityInfoModel.getTitle(), hMdl.getId());
			mActivity
					.pushFragments(TabId, activityDetailFragment, true, true, true);
		}

	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener; the contest button has its own.
		switch (v.getId()) {
		case R.id.btnBack:
			mActivity.popFragments();
			break;
		}
	}
}
