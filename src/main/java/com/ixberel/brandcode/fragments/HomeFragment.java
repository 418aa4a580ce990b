/*
 * Builds a landing screen from one GET request: a slideshow at the top and a grid that mixes
 * promotions and brands. The view is inflated and wired in onCreateView, and the request starts
 * only in onViewCreated, so the slider and the grid exist before the response arrives. The success
 * callback parses the body into notiList and a list of slides, then feeds the slides to the slider
 * and notiList to a LandingPageAdapter. Grid taps look up notiList by position and pass the
 * entry's type and id to navigate.
 */
package com.ixberel.brandcode.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixberel.brandcode.R;
import com.ixberel.brandcode.adapter.LandingPageAdapter;
import com.ixberel.brandcode.constants.APIConstants;
import com.ixberel.brandcode.customview.CustomDialog;
import com.ixberel.brandcode.msgmodel.BPOModel;
import com.ixberel.brandcode.msgmodel.BrandsModel;
import com.ixberel.brandcode.msgmodel.PromoModel;
import com.ixberel.brandcode.msgmodel.SlideShowModel;
import com.ixberel.brandcode.network.HttpAsyncRequest;
import com.ixberel.brandcode.util.Logs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements BaseSliderView.OnSliderClickListener, AdapterView.OnItemClickListener {

	private SliderLayout slider;
	private GridView landingGridView;
	private LandingPageAdapter adapter;
	/**
	 * Shared between the adapter and onItemClick. Promotions come first, then brands, so grid
	 * position n is notiList index n; with 2 promotions and 3 brands, positions 0 to 1 are
	 * promotions and 2 to 4 are brands.
	 */
	private List<BPOModel> notiList;

	private ImageView logo;
	private TextView title;

	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.landing_page, null);
		findView(v);
		setListener();
		return v;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Starting the request here, after onCreateView has returned, guarantees that findView has
		// already assigned the slider and the grid.
		getNotification();

	}

	private void findView(View v) {

		logo = (ImageView) v.findViewById(R.id.logo);
		// The layout has both a logo and a title; this screen shows the logo and removes the title
		// from the layout.
		logo.setVisibility(View.VISIBLE);
		title = (TextView) v.findViewById(R.id.title);
		title.setVisibility(View.GONE);

		slider = (SliderLayout) v.findViewById(R.id.slider);
		slider.setCustomIndicator((PagerIndicator) v.findViewById(R.id.custom_indicator));
		// The indicator stays hidden until setSlideShowList makes it visible two seconds after the
		// slides are added.
		slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);

		landingGridView = (GridView) v.findViewById(R.id.itemList);

	}

	private void setListener() {
		landingGridView.setOnItemClickListener(this);
	}

	private void getNotification() {
		showLoadingDialog();
		HttpAsyncRequest request = new HttpAsyncRequest(APIConstants.API_LANDING + APIConstants.generateProfileParams(mActivity.prefs.getUserToken()), mActivity) {
			@Override
			public void onSuccess(int httpCode, String message) {
				hideLoadingDialog();
				Logs.info("httpget", message);

				if (httpCode == APIConstants.HTTP_OK) {
					Gson gson = new Gson();
					JsonParser parser = new JsonParser();

					// The body must be a JSON object holding "promotions", "brands" and
					// "slideshow" arrays. A missing key gives a null array, and its for-each loop
					// then throws.
					JsonObject jObj = parser.parse(message).getAsJsonObject();

					notiList = new ArrayList<BPOModel>();
					List<SlideShowModel> ssList = new ArrayList<SlideShowModel>();

					// Each promotion is deserialized as PromoModel but stored under the BPOModel
					// type; onItemClick later casts it back.
					JsonArray promoArray = jObj.getAsJsonArray("promotions");
					for (JsonElement obj : promoArray) {
						BPOModel bpoMdl = gson.fromJson(obj, PromoModel.class);
						notiList.add(bpoMdl);
					}
					JsonArray brandArray = jObj.getAsJsonArray("brands");
					for (JsonElement obj : brandArray) {
						BPOModel bpoMdl = gson.fromJson(obj, BrandsModel.class);
						notiList.add(bpoMdl);
					}

					JsonArray slideShowArray = jObj.getAsJsonArray("slideshow");
					for (JsonElement obj : slideShowArray) {
						SlideShowModel ssMdl = gson.fromJson(obj, SlideShowModel.class);
						ssList.add(ssMdl);
					}


					setSlideShowList(ssList);

					setItemList();

				} else {
					// A non-OK response shows the server's "message" when the body is a JSON
					// object with that field; otherwise the catch falls back to the generic
					// unavailable alert.
					try {
						JSONObject json = new JSONObject(message);
						String msg = json.getString("message");
						CustomDialog.showErrorAlert(getActivity(), "Error", msg);
					} catch (JSONException e1) {
						e1.printStackTrace();
						CustomDialog.showErrorAlert(mActivity, "SORRY", "Information is currently not available.");
					}
				}
			}

			@Override
			public void onFailed(int httpCode) {
				hideLoadingDialog();
				// Any transport failure gets the same generic alert, with no check on network
				// state.
				Logs.info("httppost", "failed");
				CustomDialog.showErrorAlert(mActivity, "SORRY", "Information is currently not available.");
			}
		};
		request.httpGet();
	}

	/**
	 * Each slide's image URL is the image API base joined with the model's image path. The slides
	 * here carry no description, and taps on them go to onSliderClick.
	 */
	private void setSlideShowList(List<SlideShowModel> ssList) {
		for (int i = 0; i < ssList.size(); i++) {
			SlideShowModel ssMdl = ssList.get(i);

			TextSliderView textSliderView = new TextSliderView(mActivity);
			textSliderView.image(APIConstants.getImgAPI() + ssMdl.getImage()).setScaleType(BaseSliderView.ScaleType.Fit).setOnSliderClickListener(this);

			slider.addSlider(textSliderView);
		}
		// The Handler binds to the looper of the thread running this method. The posted task runs
		// after 2000 ms and makes the indicator visible even when the list was empty.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
			}
		}, 2000);
	}

	private void setItemList() {
		adapter = new LandingPageAdapter(mActivity, notiList);
		landingGridView.setAdapter(adapter);
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Entries whose type is neither PROMO nor BRANDS are ignored.
		BPOModel bpoMdl = notiList.get(position);
		if (bpoMdl.getType() == BPOModel.PROMO) {
			// The cast relies on PROMO entries having been parsed as PromoModel; likewise BRANDS
			// with BrandsModel.
			PromoModel pMdl = (PromoModel) bpoMdl;
			navigate(BPOModel.PROMO, pMdl.getId());
		} else if (bpoMdl.getType() == BPOModel.BRANDS) {
			BrandsModel bMdl = (BrandsModel) bpoMdl;
			navigate(BPOModel.BRANDS, bMdl.getId());
		}

	}
	public void navigate(int type, int id) { }

}
