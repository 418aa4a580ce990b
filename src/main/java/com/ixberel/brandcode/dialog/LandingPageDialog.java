/*
 * Shows a dialog with an image slideshow and a grid of promotions and brands that are fetched from
 * the landing API. onCreate prepares a progress dialog and takes the host MainActivity.
 * onCreateView binds the views, wires the close button and grid clicks, and then starts the
 * request. On an OK response, Gson parses the "promotions", "brands" and "slideshow" arrays:
 * promotions and brands go into one shared list that both the grid adapter and the item click
 * handler index, and the slides go into the slider. Other responses and failures dismiss the
 * progress dialog and show an error alert.
 */
package com.ixberel.brandcode.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.ixberel.brandcode.activity.MainActivity;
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

public class LandingPageDialog extends DialogFragment implements View.OnClickListener,
		BaseSliderView.OnSliderClickListener, AdapterView.OnItemClickListener {

	/**
	 * Cast from getActivity in onCreate, so hosting this dialog in any other activity throws
	 * ClassCastException; it supplies prefs for the user token and is the context for the slides,
	 * adapter and alerts.
	 */
	private MainActivity mActivity;

	private GridView landingGridView;
	private LandingPageAdapter adapter;

	private ImageView logo;
	private TextView title;
	private Button btnClose;
	private ProgressDialog dialog;
	private SliderLayout slider;
	/**
	 * Null until a successful response; it is filled with all promotions first and then all
	 * brands, so with 2 promotions and 3 brands the first brand sits at grid position 2.
	 */
	private List<BPOModel> notiList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ThemeCustomDialog);
		mActivity = (MainActivity) getActivity();
		// Created here because onCreate runs before onCreateView, so the dialog exists when
		// getNotification shows it.
		dialog = new ProgressDialog(mActivity);
		dialog.setMessage("Loading...");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState
	) {
		View v = inflater.inflate(R.layout.landing_page, null);
		findView(v);
		setListener();
		// Called last because the response callbacks write into the slider and grid, which
		// findView must already have bound.
		getNotification();

		return v;
	}

	private void findView(View v) {
		logo = (ImageView) v.findViewById(R.id.logo);
		logo.setVisibility(View.VISIBLE);

		title = (TextView) v.findViewById(R.id.title);
		title.setVisibility(View.GONE);

		btnClose = (Button) v.findViewById(R.id.btnClose);
		btnClose.setVisibility(View.VISIBLE);

		slider = (SliderLayout) v.findViewById(R.id.slider);

		PagerIndicator pagerIndicator = (PagerIndicator) v.findViewById(R.id.custom_indicator);
		slider.setCustomIndicator(pagerIndicator);
		// Kept hidden until setSlideShowList makes it visible 2000 ms after the slides are added.
		slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);

		landingGridView = (GridView) v.findViewById(R.id.itemList);

	}

	private void setListener() {
		btnClose.setOnClickListener(this);
		landingGridView.setOnItemClickListener(this);
	}

	/**
	 * Fills the slider with four copies of the launcher icon and attaches the indicator again,
	 * looking it up in the given root view.
	 */
	private void demoLandingPageImages(View v) {

		ArrayList<Integer> images = new ArrayList<>();
		images.add(R.drawable.ic_launcher);
		images.add(R.drawable.ic_launcher);
		images.add(R.drawable.ic_launcher);
		images.add(R.drawable.ic_launcher);

		TextSliderView textSliderView;
		for (int i = 0; i < images.size(); i++) {
			textSliderView = new TextSliderView(mActivity);
			textSliderView
					.image(images.get(i))
					.setScaleType(BaseSliderView.ScaleType.Fit)
					.setOnSliderClickListener(this);
			slider.addSlider(textSliderView);
		}


		PagerIndicator pagerIndicator = (PagerIndicator) v.findViewById(R.id.custom_indicator);
		slider.setCustomIndicator(pagerIndicator);

	}

	/**
	 * Sends a GET to the landing endpoint with profile parameters built from the stored user
	 * token; the progress dialog is shown before the request and dismissed first in both
	 * callbacks.
	 */
	private void getNotification() {

		dialog.show();
		new HttpAsyncRequest(APIConstants.API_LANDING + APIConstants.generateProfileParams(mActivity.prefs.getUserToken())
				, mActivity) {
			@Override
			public void onSuccess(int httpCode, String message) {
				dialog.dismiss();
				Logs.info("httpget", message);
				if (httpCode == APIConstants.HTTP_OK) {
					Gson gson = new Gson();
					JsonParser parser = new JsonParser();
					// The body must be a JSON object; each of its three arrays is then
					// deserialized element by element.
					JsonObject jObj = parser.parse(message).getAsJsonObject();

					notiList = new ArrayList<>();

					List<SlideShowModel> ssList = new ArrayList<>();

					JsonArray promoArray = jObj.getAsJsonArray("promotions");
					for (JsonElement obj : promoArray) {
						// Stored as BPOModel so that promotions and brands share one list;
						// onItemClick later casts each entry back based on getType.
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

					// Slides are added before the grid adapter is set, and both use data from this
					// one response.
					setSlideShowList(ssList);
					setItemList();

				} else {
					// Non-OK bodies are expected to carry a "message" field; if they don't, the
					// general error is shown.
					try {
						JSONObject jObj = new JSONObject(message);
						String msg = jObj.getString("message");
						CustomDialog.showErrorAlert(getActivity(), "Error",
								msg);
					} catch (JSONException e) {
						e.printStackTrace();
						CustomDialog.showErrorAlert(mActivity, "SORRY", "Information is currently not available.");
					}
				}
			}

			@Override
			public void onFailed(int httpCode) {
				dialog.dismiss();
				Logs.info("httppost", "failed");
				CustomDialog.showErrorAlert(mActivity, "SORRY", "Information is currently not available.");
			}
		}.httpGet();
	}

	/**
	 * Each slide URL is the image API base joined directly to the model's image path, with no
	 * separator added here.
	 */
	private void setSlideShowList(List<SlideShowModel> ssList) {
		TextSliderView textSliderView;
		for (int i = 0; i < ssList.size(); i++) {
			SlideShowModel ssMdl = ssList.get(i);
			textSliderView = new TextSliderView(mActivity);
			textSliderView
					.image(APIConstants.getImgAPI() + ssMdl.getImage())
					.setScaleType(BaseSliderView.ScaleType.Fit)
					.setOnSliderClickListener(this);
			slider.addSlider(textSliderView);
		}

		// The Handler is bound to the Looper of the thread that runs this method, and the Runnable
		// reveals the indicator after 2000 ms.
		new Handler().postDelayed(
				new Runnable() {
					@Override
					public void run() {
						slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
					}
				}, 2000);

	}

	private void setItemList() {
		// The adapter receives the notiList reference itself, so grid positions follow parse order
		// and line up with onItemClick's lookup.
		adapter = new LandingPageAdapter(mActivity, notiList);
		landingGridView.setAdapter(adapter);
	}

	public void navigate(int type, int id) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnClose:
				dismiss();
				break;
		}
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The grid has no adapter until a load succeeds, so a click always finds notiList filled;
		// entries of any other type are ignored.
		BPOModel bpoMdl = notiList.get(position);
		// The cast relies on getType matching the Gson
		// class used in getNotification.
		if (bpoMdl.getType() == BPOModel.PROMO) {
			PromoModel pMdl = (PromoModel) bpoMdl;
			navigate(BPOModel.PROMO, pMdl.getId());
		} else if (bpoMdl.getType() == BPOModel.BRANDS) {
			BrandsModel bMdl = (BrandsModel) bpoMdl;
			navigate(BPOModel.BRANDS, bMdl.getId());
		}

	}
}
