/*
 * Lists the user's scan history and opens a product's info screen when a row is tapped.
 * onCreateView binds the views and requests the history with the user's token. A 200 reply is
 * parsed as a JSON array into hisList, which is then wrapped in a HistoryAdapter. The tab given
 * through setTabId is where product screens are pushed, so it should be set before the user can
 * tap a row.
 */
package com.ixberel.brandcode.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixberel.brandcode.R;
import com.ixberel.brandcode.adapter.HistoryAdapter;
import com.ixberel.brandcode.constants.APIConstants;
import com.ixberel.brandcode.customview.CustomDialog;
import com.ixberel.brandcode.msgmodel.HistoryModel;
import com.ixberel.brandcode.msgmodel.ProductModel;
import com.ixberel.brandcode.network.HttpAsyncRequest;
import com.ixberel.brandcode.network.NetworkUtility;
import com.ixberel.brandcode.util.FontsUtility;
import com.ixberel.brandcode.util.GATracker;
import com.ixberel.brandcode.util.Logs;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanHistoryFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener 
{
	private Button btnBack;
	private ListView itemList;
	private HistoryAdapter adapter;
	private TextView title;
	/**
	 * Null until the request succeeds; onItemClick indexes it by position, which lines up because
	 * the adapter is built from this same list.
	 */
	private List<HistoryModel> hisList;
	private String TabId;
	
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
    	// Inflated against the container without attaching, so the root's layout attributes come
    	// from the parent while the fragment manager adds the view.
    	View v =  inflater.inflate(R.layout.history_fragment,container,false);
    	findView(v);
    	setFonts();
    	setListener();
    	retrieveHistoryInfo();
    	//tracking ga screen - on resume
        return v;
    }
    
    /**
     * Tracked in onResume rather than onCreateView, so every return to this screen is counted.
     */
    @Override
    public void onResume() {
	   super.onResume();
	   GATracker.getInstance().trackScreen("Scan History Screen");
	}
    
    public void setTabId(String TabId){
    	this.TabId = TabId;
    }
    
    private void findView(View v){
    	btnBack = (Button) v.findViewById(R.id.btnBack);
    	btnBack.setVisibility(View.VISIBLE);
    	title = (TextView) v.findViewById(R.id.title);
    	title.setText("SCANNING HISTORY");
    	itemList = (ListView) v.findViewById(R.id.itemList);
		TextView emptyView = (TextView) v.findViewById(android.R.id.empty);
		// The ListView shows this text instead of rows while it has no adapter or the adapter is
		// empty.
		itemList.setEmptyView(emptyView);
		View divider = v.findViewById(R.id.divider);
		divider.setVisibility(View.VISIBLE);
    }
    
    private void setFonts(){
    	 title.setTypeface(FontsUtility.getOpenSansBold(mActivity));
    }
    
    private void setListener(){
    	btnBack.setOnClickListener(this);
    	itemList.setOnItemClickListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {	
            case R.id.btnBack:
            	mActivity.popFragments();
            	break;
            default:
                break;
        }
    }
    
    private void retrieveHistoryInfo(){
		showLoadingDialog();
		String API = APIConstants.API_GETHISTORY;
		
		HttpAsyncRequest productRequest = new HttpAsyncRequest(API + APIConstants.generateProfileParams(mActivity.prefs.getUserToken()), mActivity) {
            @Override
            public void onSuccess(int httpCode, String message) {
            	Log.d("response",message);
            	hideLoadingDialog();
                // For a non-200 reply, the body's "message" field is shown; a body that is not
                // JSON falls back to the generic notice.
                if (httpCode != APIConstants.HTTP_OK) {
                    try {
                        JSONObject json = new JSONObject(message);
                        String msg = json.getString("message");
                        CustomDialog.showErrorAlert(mActivity, "Error", msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CustomDialog.showErrorAlert(mActivity, "SORRY", "Information is currently not available.");
                    }
                } else {
                	Gson gson = new Gson();
                	// A TypeToken keeps the element type of List<HistoryModel>, which Gson could
                	// not learn from List.class alone.
                	Type listType = new TypeToken<List<HistoryModel>>() {}.getType();
                    hisList = gson.fromJson(message, listType);
                    updatehisListData();
                }
            }
            
            @Override
            public void onFailed(int httpCode) {
                Logs.info("httpget", "failed");
                hideLoadingDialog();
                if (httpCode == APIConstants.HTTP_CONNECTION_FAILED)
                {
                	// A connection failure is split into no network and network present but
                	// failed; any other code gets the generic notice.
                	if (!NetworkUtility.isNetworkConnected(mActivity)){
                		showNoNetworkDialog();
                    } else {
                    	CustomDialog.showErrorAlert(mActivity, "Error", "Connection failed, please try again");
                    }
                } else {
                	CustomDialog.showErrorAlert(mActivity, "SORRY", "Information is currently not available.");
                }
            }
            
        };

        productRequest.httpGet();
	}

	private void updatehisListData(){
		// A fresh adapter replaces any earlier one on each load.
		adapter = new HistoryAdapter(mActivity, hisList);
		itemList.setAdapter(adapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) 
	{
		HistoryModel hMdl = hisList.get(position);
		
		// Rows without a product do nothing when tapped.
		if (hMdl.getProduct() != null)
        {
            ProductModel pMdl = hMdl.getProduct();
            InfoFragment infoFragment = new InfoFragment();
            // The product id is passed as a string along with the tab, and the info screen is
            // pushed onto that tab's stack.
            infoFragment.setProductId(pMdl.getId()+"", TabId);
            mActivity.pushFragments(TabId, infoFragment, true, true, true);
        }
	}
}
