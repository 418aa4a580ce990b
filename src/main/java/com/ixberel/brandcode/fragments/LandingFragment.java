/*
 * Home tab's landing screen: one GET request fills an auto-cycling slideshow and a grid of brands
 * followed by promotions. onCreateView inflates the layout, wires the views and the grid listener,
 * then fires the request. The success callback builds notiList and the slides, and the grid
 * adapter reads from notiList. Grid taps open a brand or promotion detail screen pushed onto the
 * home tab's stack, and a "more" button appears only at the top level. Auto-cycling starts when
 * slides are added, is paused and resumed in onHiddenChanged, and is stopped in onDestroyView.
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
import com.ixberel.brandcode.constants.TabConstants;
import com.ixberel.brandcode.customview.CustomDialog;
import com.ixberel.brandcode.msgmodel.BPOModel;
import com.ixberel.brandcode.msgmodel.BrandsModel;
import com.ixberel.brandcode.msgmodel.PromoModel;
import com.ixberel.brandcode.msgmodel.SlideShowModel;
import com.ixberel.brandcode.network.HttpAsyncRequest;
import com.ixberel.brandcode.util.GATracker;
import com.ixberel.brandcode.util.Logs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LandingFragment extends BaseFragment implements BaseSliderView.OnSliderClickListener, AdapterView.OnItemClickListener {

    private SliderLayout slider;
    private GridView landingGridView;
    private LandingPageAdapter adapter;
    /**
     * Brands come first, then promotions, and grid position n maps to notiList index n. With 3
     * brands and 2 promotions, positions 0 to 2 are brands and 3 to 4 are promotions.
     */
    private List<BPOModel> notiList;

    private ImageView logo;
    private TextView title;

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.landing_page, container, false);
        findView(v);
        setListener();
        // The request starts only after findView and setListener, so the views its callbacks
        // update already exist.
        getNotification();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        GATracker.getInstance().trackScreen("Home Screen");
    }

    private void findView(View v) {

        logo = (ImageView) v.findViewById(R.id.logo);
        logo.setVisibility(View.VISIBLE);
        title = (TextView) v.findViewById(R.id.title);
        title.setVisibility(View.GONE);

        slider = (SliderLayout) v.findViewById(R.id.slider);
        slider.setCustomIndicator((PagerIndicator) v.findViewById(R.id.custom_indicator));
        // The indicator stays hidden until setSlideShowList turns it on two seconds after the
        // slides are added.
        slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);

        landingGridView = (GridView) v.findViewById(R.id.itemList);

        // The layout may lack a "more" button, hence the null check. When the button is present,
        // it is shown only while the activity reports being at its top-level hierarchy, and hidden
        // otherwise.
        View more = v.findViewById(R.id.btnMore);
        if(more != null) {
            if (mActivity.isTopLevelHierarchy()) {
                more.setVisibility(View.VISIBLE);

                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MoreFragment fragment = new MoreFragment();
                        // TAB_HOME keeps the pushed fragment on the home tab's stack. The same
                        // id is used for every navigation from this screen.
                        fragment.setTabId(TabConstants.TAB_HOME);
                        mActivity.pushFragments(TabConstants.TAB_HOME, fragment, true, true, true);
                    }
                });
            } else
                more.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        landingGridView.setOnItemClickListener(this);
    }

    private void getNotification() {
        showLoadingDialog();
        // The URL is the landing endpoint plus profile parameters built from the stored user
        // token. The loading dialog is dismissed in both callbacks.
        HttpAsyncRequest request = new HttpAsyncRequest(APIConstants.API_LANDING + APIConstants.generateProfileParams(mActivity.prefs.getUserToken()), mActivity) {
            @Override
            public void onSuccess(int httpCode, String message) {
                hideLoadingDialog();
                Logs.info("httpget", message);

                if (httpCode == APIConstants.HTTP_OK) {
                    Gson gson = new Gson();
                    JsonParser parser = new JsonParser();

                    // The body must be a JSON object with "brands", "promotions" and "slideshow"
                    // arrays. A missing key gives a null array, and its loop then throws.
                    JsonObject jObj = parser.parse(message).getAsJsonObject();

                    notiList = new ArrayList<BPOModel>();
                    List<SlideShowModel> ssList = new ArrayList<SlideShowModel>();

                    // Brands are parsed before promotions, the reverse of the order HomeFragment
                    // uses. onItemClick depends only on each entry's type, not on where in the
                    // list it falls.
                    JsonArray brandArray = jObj.getAsJsonArray("brands");
                    for (JsonElement obj : brandArray) {
                        BPOModel bpoMdl = gson.fromJson(obj, BrandsModel.class);
                        notiList.add(bpoMdl);
                    }
                    JsonArray promoArray = jObj.getAsJsonArray("promotions");
                    for (JsonElement obj : promoArray) {
                        BPOModel bpoMdl = gson.fromJson(obj, PromoModel.class);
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
                    // Shows the server's "message" field when the error body is a JSON object with
                    // that field; otherwise the catch falls back to the generic unavailable alert.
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
                // Any transport failure gets the same generic alert, with no check on network
                // state.
                hideLoadingDialog();
                Logs.info("httppost", "failed");
                CustomDialog.showErrorAlert(mActivity, "SORRY", "Information is currently not available.");
            }
        };
        request.httpGet();
    }

    private void setSlideShowList(List<SlideShowModel> ssList) {
        for (int i = 0; i < ssList.size(); i++) {
            SlideShowModel ssMdl = ssList.get(i);

            TextSliderView textSliderView = new TextSliderView(mActivity);
            // Unlike HomeFragment, each slide here also carries the model's description as its
            // caption text.
            textSliderView.image(APIConstants.getImgAPI() + ssMdl.getImage()).description(ssMdl.getDescription()).setScaleType(BaseSliderView.ScaleType.Fit).setOnSliderClickListener(this);

            slider.addSlider(textSliderView);

            // Called once per added slide, and each call restarts auto-cycling with a 3000 ms
            // delay and a 4000 ms interval. An empty list never starts cycling here.
            slider.startAutoCycle(3000, 4000, true);
        }
        // The Handler binds to the current thread's looper. After 2000 ms the indicator is shown,
        // even if no slides were added.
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
        // The entry's type decides the target screen. A promotion opens PromoInfoFragment by its
        // id; a brand opens BrandsInfoFragment with its id, name and tab. Other types are ignored.
        BPOModel bpoMdl = notiList.get(position);
        if (bpoMdl.getType() == BPOModel.PROMO) {
            PromoModel pMdl = (PromoModel) bpoMdl;
            PromoInfoFragment piFragment = new PromoInfoFragment();
            piFragment.setPromoId(TabConstants.TAB_HOME, pMdl.getId());
            mActivity.pushFragments(TabConstants.TAB_HOME, piFragment, true, true, true);
        } else if (bpoMdl.getType() == BPOModel.BRANDS) {
            BrandsModel bMdl = (BrandsModel) bpoMdl;
            BrandsInfoFragment biFragment = new BrandsInfoFragment();
            biFragment.setBrandInfo(bMdl.getId());
            biFragment.setBrandName(bMdl.getName());
            biFragment.setTabId(TabConstants.TAB_HOME);
            mActivity.pushFragments(TabConstants.TAB_HOME, biFragment, true, true, true);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The null check covers calls made before onCreateView has assigned the slider. Showing
        // the fragment again resumes cycling with the same timings, and hiding it stops cycling.
        if (slider != null) {
            if (!hidden)
                slider.startAutoCycle(3000, 4000, true);
            else
                slider.stopAutoCycle();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops cycling when the view is torn down; this relies on onCreateView having already set
        // slider.
        slider.stopAutoCycle();
    }
}
