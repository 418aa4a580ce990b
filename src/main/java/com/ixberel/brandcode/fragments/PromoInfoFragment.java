/*
 * Shows one promotion's details and lets the user like, share or open its contest or brand.
 * onCreateView binds the views, sets fonts and listeners, then starts a GET built from the promo
 * id given through setPromoId, so that call has to come before the view is created. A 200 response
 * is parsed into piMdl, and updateData fills the views from it. piMdl is the state the click
 * handlers share: favorite and share do nothing while it is null, and submitFavorite writes the
 * new like flag back into it after the server accepts the change.
 */
package com.ixberel.brandcode.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.devsmart.android.ui.HorizontalListView;
import com.google.gson.Gson;
import com.ixberel.brandcode.R;
import com.ixberel.brandcode.adapter.OutletAdapter;
import com.ixberel.brandcode.constants.APIConstants;
import com.ixberel.brandcode.customview.CustomDialog;
import com.ixberel.brandcode.msgmodel.PromoInfoModel;
import com.ixberel.brandcode.network.HttpAsyncRequest;
import com.ixberel.brandcode.network.NetworkUtility;
import com.ixberel.brandcode.util.FontsUtility;
import com.ixberel.brandcode.util.GATracker;
import com.ixberel.brandcode.util.HtmlTagHandler;
import com.ixberel.brandcode.util.Logs;
import com.ixberel.brandcode.util.SocialUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoInfoFragment extends BaseFragment implements View.OnClickListener
{
	private Button btnBack, btnShare, btnFav, btnContest;
	/**
	 * Stays null until the info request returns 200; the favorite and share handlers check it
	 * before doing anything.
	 */
	private PromoInfoModel piMdl;
	/**
	 * An int field starts at 0, so without setPromoId the request is sent with promo id 0.
	 */
	private int promoId;
	private TextView brandName, productName, startDate, updatedDate, promoDesc, tnc;
	private TextView title, labelOutlet, lblPromoDetail, labelTnc, lblUpdatedDate, lblStartDate;
	private ImageView productImage, productInfo;
	/**
	 * Names the tab stack that the contest web page and the brand info screen are pushed onto.
	 */
	private String tabId;
	private ProgressBar spinner;
	private OutletAdapter adapter;
	private HorizontalListView outletListView;
	private View divider;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// Inflated without a parent, so the root element's layout attributes have no container to
		// resolve against.
		View v = inflater.inflate(R.layout.promo_info_fragment, null);
		findView(v);
		setFonts();
		setListener();
		// Runs on every view creation, so a view rebuilt from the back stack fetches the promotion
		// again.
		retrievePromoInfo();

		return v;
	}

	/**
	 * Must be called before the fragment's view is created, because retrievePromoInfo reads
	 * promoId at that point.
	 */
	public void setPromoId(String tabId, int pid)
	{
		this.tabId = tabId;
		promoId = pid;
	}
	
	private void findView(View v)
	{
		title = (TextView) v.findViewById(R.id.title);
		title.setText("PROMO INFO");
		btnBack = (Button) v.findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnShare = (Button) v.findViewById(R.id.btnShare);
		btnShare.setVisibility(View.VISIBLE);
		divider = v.findViewById(R.id.divider);
		divider.setVisibility(View.VISIBLE);
		brandName = (TextView) v.findViewById(R.id.brandName);
		productName = (TextView) v.findViewById(R.id.productName);
		productImage = (ImageView) v.findViewById(R.id.productImage);
		productInfo = (ImageView) v.findViewById(R.id.product_info);
		lblStartDate = (TextView) v.findViewById(R.id.lblStartDate);
		lblUpdatedDate = (TextView) v.findViewById(R.id.lblUpdatedDate);
		startDate = (TextView) v.findViewById(R.id.startDate);
		updatedDate = (TextView) v.findViewById(R.id.updatedDate);
		labelOutlet = (TextView) v.findViewById(R.id.labelOutlet);
		labelOutlet.setText(mActivity.getString(R.string.participate_outlet));
		lblPromoDetail = (TextView) v.findViewById(R.id.lblPromoDetail);
		lblPromoDetail.setText(mActivity.getString(R.string.promo_detail));
		btnFav = (Button) v.findViewById(R.id.btnFav);
		btnContest = (Button) v.findViewById(R.id.promoContest);
		// Stays hidden until updateData finds a non-empty contest URL.
		btnContest.setVisibility(View.GONE);
		promoDesc = (TextView) v.findViewById(R.id.promoDesc);
		labelTnc = (TextView) v.findViewById(R.id.labelTnc);
		labelTnc.setText(mActivity.getString(R.string.tnc));
		tnc = (TextView) v.findViewById(R.id.tnc);
		spinner = (ProgressBar) v.findViewById(R.id.loading);
		outletListView = (HorizontalListView) v.findViewById(R.id.outletListview);
	}

	/**
	 * Uses the fields set in findView, so it has to run after it.
	 */
	private void setFonts()
	{
		title.setTypeface(FontsUtility.getOpenSansBold(mActivity));
		brandName.setTypeface(FontsUtility.getOpenSansSemiBold(mActivity));
		productName.setTypeface(FontsUtility.getOpenSansRegular(mActivity));
		lblStartDate.setTypeface(FontsUtility.getOpenSansSemiBold(mActivity));
		startDate.setTypeface(FontsUtility.getOpenSansRegular(mActivity));
		lblUpdatedDate.setTypeface(FontsUtility.getOpenSansSemiBold(mActivity));
		updatedDate.setTypeface(FontsUtility.getOpenSansRegular(mActivity));
		lblPromoDetail.setTypeface(FontsUtility.getOpenSansSemiBold(mActivity));
		labelOutlet.setTypeface(FontsUtility.getOpenSansSemiBold(mActivity));
		promoDesc.setTypeface(FontsUtility.getOpenSansRegular(mActivity));
		btnContest.setTypeface(FontsUtility.getOpenSansRegular(mActivity));
		labelTnc.setTypeface(FontsUtility.getOpenSansSemiBold(mActivity));
		tnc.setTypeface(FontsUtility.getOpenSansRegular(mActivity));
	}

	private void setListener()
	{
		btnBack.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		btnFav.setOnClickListener(this);
		productInfo.setOnClickListener(this);
		// Keeps horizontal swipes on the outlet strip from being taken over by a scrolling parent.
		// Interception is blocked on DOWN and allowed again on UP. Returning false leaves every
		// event to the list's own handling, so it still scrolls and takes clicks.
		outletListView.setOnTouchListener(new View.OnTouchListener(){

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
			    if(event.getAction() == MotionEvent.ACTION_DOWN){
			        v.getParent().requestDisallowInterceptTouchEvent(true);
			    }
			    if(event.getAction() == MotionEvent.ACTION_UP){
			        v.getParent().requestDisallowInterceptTouchEvent(false);
			    }

			    return false;
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	private void updateData()
	{
		// A null field in the response leaves that view with the text it already had.
		if (piMdl != null)
		{
			if (piMdl.getBrand_name() != null)
				brandName.setText(piMdl.getBrand_name());
			if (piMdl.getProduct_name() != null)
				productName.setText(piMdl.getProduct_name());
			
			// The screen name is read back from the TextViews, so a name missing from the response
			// is replaced by whatever text the view already held.
			GATracker.getInstance().trackScreen("Promo Info Screen - "+brandName.getText().toString()+" "+productName.getText().toString());
			// The brand info icon appears only when the brand id is neither 0 nor -1; for example,
			// id 12 shows it and id 0 hides it.
			if ((piMdl.getBrand_id()!= 0) && (piMdl.getBrand_id() != -1)){
					productInfo.setVisibility(View.VISIBLE);
			} else {
				productInfo.setVisibility(View.GONE);
			}
			if (piMdl.getStart_date() != null)
				startDate.setText(setDate(piMdl.getStart_date()));
			if (piMdl.getUpdated_at() != null)
				updatedDate.setText(setDate(piMdl.getUpdated_at()));
			if (piMdl.getDescription() != null)
				promoDesc.setText(piMdl.getDescription());
			
			if (piMdl.getContestURL() != null && !piMdl.getContestURL().equals("")){
				btnContest.setVisibility(View.VISIBLE);
				btnContest.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						WebFragment webFragment = new WebFragment();
						String profileQuery = mActivity.generateUserProfileQueryString();
						// The profile query string is appended to the contest URL exactly as it
						// is, so the URL has to accept that suffix.
						webFragment.setUrl(piMdl.getContestURL()+profileQuery);
						mActivity.pushFragments(tabId, webFragment, true, true,
								true);
					}
				});
			} else {
				btnContest.setVisibility(View.GONE);
			}
			
			if (piMdl.getOutlets() != null)
			{
				// A new adapter is built from the outlet list each time the data is applied.
				adapter = new OutletAdapter(mActivity, piMdl.getOutlets());
				outletListView.setAdapter(adapter);
			}

			if (piMdl.getTerms_and_condition() != null)
				tnc.setText(Html.fromHtml(piMdl.getTerms_and_condition(), null, new HtmlTagHandler()));
			
			if (piMdl.getIs_liked() != null)
			{
				// "0" shows the unliked drawable, and any other value shows the liked one; a null
				// value leaves the background unchanged.
				if (piMdl.getIs_liked().equals("0"))
					btnFav.setBackgroundResource(R.drawable.btn_unfav);
				else
					btnFav.setBackgroundResource(R.drawable.btn_fav);
			}
			
			if (piMdl.getImage() != null)
			{
				// The image field is a path appended to the image API base.
				String imgUrl = APIConstants.getImgAPI() + piMdl.getImage();
				imgLoader.displayImage(imgUrl, productImage, options, new SimpleImageLoadingListener()
				{
					@Override
					public void onLoadingStarted(String imageUri, View view)
					{
						// The spinner covers the whole load and is hidden again on either failure
						// or completion.
						spinner.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason)
					{
						String message = null;
						// Maps the loader's failure type to a short toast message.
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
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					{
						spinner.setVisibility(View.GONE);
					}
				});
			}
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private String setDate(String date)
	{
		String outDate = "";
		SimpleDateFormat sdf;
		
		try
		{
			sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date newDate = sdf.parse(date);
			sdf = new SimpleDateFormat("dd MMMM yyyy");
			outDate = sdf.format(newDate);
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		
		return outDate;
	}

	private void retrievePromoInfo()
	{
		showLoadingDialog();
		String API = APIConstants.API_PROMOINFO;
		// Fills the "[promo_id]" placeholder; for example, promoId 42 puts "42" in its place.
		API = API.replace("[promo_id]", promoId+"");
		
		// The user's token goes into the profile parameters appended to the request URL.
		HttpAsyncRequest pi = new HttpAsyncRequest(API + APIConstants.generateProfileParams(mActivity.prefs.getUserToken()), mActivity)
		{
			@Override
			public void onSuccess(int httpCode, String message)
			{
				hideLoadingDialog();
				// For a non-200 reply, the body's "message" field is shown; a body that is not
				// JSON or has no such key falls back to the generic notice.
				if (httpCode != APIConstants.HTTP_OK)
				{
					try
					{
						JSONObject json = new JSONObject(message);
						String msg = json.getString("message");
						CustomDialog.showErrorAlert(mActivity, "Error", msg);
					} catch (JSONException e)
					{
						e.printStackTrace();
						CustomDialog.showErrorAlert(mActivity, "SORRY", "Information is currently not available.");
					}
				} else
				{
					Gson gson = new Gson();
					// Gson maps the JSON object onto PromoInfoModel; fields missing from the
					// response stay null, which updateData skips.
					piMdl = gson.fromJson(message, PromoInfoModel.class);
					updateData();
				}
			}

			@Override
			public void onFailed(int httpCode)
			{
				Logs.info("httppost", "failed");
				hideLoadingDialog();
				// A connection failure is split into no network, which gets its own dialog, and a
				// network that is present but failed; every other code gets the generic notice.
				if (httpCode == APIConstants.HTTP_CONNECTION_FAILED)
				{
					if (!NetworkUtility.isNetworkConnected(mActivity))
					{
						showNoNetworkDialog();
					} else
					{
						CustomDialog.showErrorAlert(mActivity, "Error", "Connection failed, please try again");
					}
				} else
				{
					CustomDialog.showErrorAlert(mActivity, "SORRY", "Information is currently not available.");
				}
			}
		};
		pi.httpGet();
	}
	
	/**
	 * Sends the toggled like state. Callers check piMdl first, because getIs_liked is read before
	 * the later null check. A null is_liked value counts as unliked, as the button then shows.
	 */
	private void submitFavorite()
	{
		showLoadingDialog();
		String isLike;
		// Works out the opposite of the current state: a current "0" or null sends "1", and
		// anything else sends "0".
		if (piMdl.getIs_liked() == null || piMdl.getIs_liked().equals("0"))
			isLike = "1";
		else
			isLike = "0";
		
		if (piMdl != null)
			GATracker.getInstance().trackEvent("Favorate Promo", "Like - "+isLike , piMdl.getTitle());
		String API = APIConstants.API_PROMO_SET_FAV;
		API = API.replace("[promo_id]", promoId+"");
		// Fills both placeholders; for example, promo 42 currently liked sends like "0" for promo
		// 42.
		API = API.replace("[like]", isLike);
		
		// A final copy of the flag so the anonymous request class can read it when the reply
		// arrives.
		final String likeAction = isLike;
		
		HttpAsyncRequest favRequest = new HttpAsyncRequest(API + APIConstants.generateProfileParams(mActivity.prefs.getUserToken()), mActivity)
		{
			@Override
			public void onSuccess(int httpCode, String message)
			{
				hideLoadingDialog();
				if (httpCode != APIConstants.HTTP_OK)
				{
					try
					{
						JSONObject json = new JSONObject(message);
						String msg = json.getString("message");
						CustomDialog.showErrorAlert(mActivity, "Error", msg);
					} catch (JSONException e)
					{
						// Unlike the info request, an unparsable error body here is only logged
						// and shows no dialog.
						e.printStackTrace();
					}
				} else
				{
					if (likeAction.equals("1"))
					{
						btnFav.setBackgroundResource(R.drawable.btn_fav);
						Toast.makeText(mActivity, "Promotion added to favorite", Toast.LENGTH_SHORT).show();
					}
					else
					{
						btnFav.setBackgroundResource(R.drawable.btn_unfav);
						Toast.makeText(mActivity, "Promotion removed from favorite", Toast.LENGTH_SHORT).show();
					}
					// Storing the new flag makes the next tap send the opposite value.
					piMdl.setIs_liked(likeAction);
				}
			}

			@Override
			public void onFailed(int httpCode)
			{
				Logs.info("httppost", "failed");
				hideLoadingDialog();
				if (httpCode == APIConstants.HTTP_CONNECTION_FAILED)
				{
					if (!NetworkUtility.isNetworkConnected(mActivity))
					{
						showNoNetworkDialog();
					} else
					{
						CustomDialog.showErrorAlert(mActivity, "Error", "Connection failed, please try again");
					}
				} else
				{
					CustomDialog.showErrorAlert(mActivity, "SORRY", "Information is currently not available.");
				}
			}
		};
		favRequest.httpGet();
	}
	
	/**
	 * One listener serves every button, and the view id selects the action.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnFav:
			if (piMdl != null)
				submitFavorite();
			break;
		case R.id.btnBack:
			mActivity.popFragments();
			break;
		case R.id.btnShare:
			if (piMdl != null)
			{
				StringBuilder sb = new StringBuilder();
				// The share text is built from the names currently shown, followed by a fixed
				// invitation to get the app.
				sb.append("PROMOTION for "+brandName.getText()+" ")
						.append(productName.getText()+". ")
						
						.append("Check out for more details via the Brand Code App. Or kindly download it from the App Store(https://appstore.example/app) /Play Store (http://playstore.example/app) or find us on WeChat.");
				SocialUtil.share(mActivity, sb.toString(), null);
			}
			break;
		case R.id.product_info:
			// Opens the promo's brand; the icon is clickable only when updateData made it visible
			// for a valid brand id.
			BrandsInfoFragment brandInfoFragment = new BrandsInfoFragment();
			brandInfoFragment.setTabId(tabId);
			brandInfoFragment.setBrandInfo(piMdl.getBrand_id());
			brandInfoFragment.setBrandName(piMdl.getBrand_name());
			mActivity.pushFragments(tabId, brandInfoFragment, true, true, true);
			break;
		default:
			break;
		}

	}
}
