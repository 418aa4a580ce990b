/*
 * Runs a keyword search against the search API and shows the results in a list, and the caller's
 * chosen search type decides what a tap on a result opens. The search button and the keyboard's
 * search action share the same check: empty text gives a toast, otherwise the keyboard is hidden
 * and retrieveSearchData starts an HTTP GET. The request callbacks swap the loading bar for the
 * list, fill searchList with the parsed results and rebuild the adapter. onItemClick reads the
 * tapped entry from that same searchList, so it relies on the adapter having been built from it.
 * setSearchType must be called before the view is created, because findView reads searchType.
 */
package com.ixberel.brandcode.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixberel.brandcode.R;
import com.ixberel.brandcode.adapter.SearchAdapter;
import com.ixberel.brandcode.constants.APIConstants;
import com.ixberel.brandcode.constants.TabConstants;
import com.ixberel.brandcode.customview.CustomDialog;
import com.ixberel.brandcode.msgmodel.SearchModel;
import com.ixberel.brandcode.network.HttpAsyncRequest;
import com.ixberel.brandcode.network.NetworkUtility;
import com.ixberel.brandcode.util.FontsUtility;
import com.ixberel.brandcode.util.GATracker;
import com.ixberel.brandcode.util.Logs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Button btnBack;
    private EditText txtSearch;
    private Button btnSearch;
    private ListView itemList;
    private List<SearchModel> searchList;
    private SearchAdapter adapter;
    private RelativeLayout listLayout;
    private ProgressBar loadingBar;
    private ImageView searchTutorial;
	private TextView emptyView;

    /**
     * These three values are the modes accepted by setSearchType; each one selects a branch in
     * onItemClick, and only PRODUCT_INFO also shows the back button and divider.
     */
    public static final int INFO_TAB = 100;
    public static final int ACT_TAB = 101;
    public static final int PRODUCT_INFO = 102;

    /**
     * Stays 0 unless setSearchType is called, and 0 matches no case, so item taps then do nothing.
     */
    private int searchType;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.search_page, container, false);
        
        findView(v);
        setFonts();
        setListener();
        return v;
    }

    @Override
	public void onResume() {
    	super.onResume();
    	
    	GATracker.getInstance().trackScreen("Search Screen");
    }

    public void setSearchType(int type)
    {
        searchType = type;
    }

    private void findView(View v)
    {
        btnBack = (Button)v.findViewById(R.id.btnBack);
        btnSearch = (Button)v.findViewById(R.id.btnSearch);
        txtSearch = (EditText)v.findViewById(R.id.txtSearch);
        listLayout = (RelativeLayout)v.findViewById(R.id.listLayout);
        loadingBar = (ProgressBar)v.findViewById(R.id.loading);
        itemList = (ListView)v.findViewById(R.id.itemList);
        searchTutorial = (ImageView)v.findViewById(R.id.search_tutorial);
		emptyView = (TextView) v.findViewById(android.R.id.empty);
		// The list shows this view whenever its adapter has no rows, so an empty result shows
		// whatever text retrieveSearchData last put into emptyView.
		itemList.setEmptyView(emptyView);

        View divider = v.findViewById(R.id.divider);
        // Checked once while the view is built, so calling setSearchType after onCreateView does
        // not change the header.
        if(searchType == PRODUCT_INFO)
        {
            btnBack.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
    }

    private void setFonts()
    {
        txtSearch.setTypeface(FontsUtility.getOpenSansLightItalic(mActivity));
    }

    private void setListener()
    {
        btnSearch.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        itemList.setOnItemClickListener(this);
        
        txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					if(txtSearch.getText().toString().equals(""))
					{
						Toast.makeText(mActivity, "Please enter key word for searching purpose" , Toast.LENGTH_SHORT).show();
					}
					else
					{
						hideSoftKeyboard();
						
						String searchText = txtSearch.getText().toString();
						GATracker.getInstance().trackEvent("Search", "Button Click - " + searchText, searchText);
						
						retrieveSearchData(searchText);
					}
					handled = true;
				}
				return handled;
			}
		});
    }

    private void showLoadingIndicator()
    {
        searchTutorial.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
        itemList.setVisibility(View.GONE);
    }

    private void hideLoadingIndicator()
    {
        searchTutorial.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        itemList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btnBack:
            {
                mActivity.popFragments();
            }
            break;
            case R.id.btnSearch:
            {
                if(txtSearch.getText().toString().equals(""))
                {
                    Toast.makeText(mActivity, "Please enter key word for searching purpose" , Toast.LENGTH_SHORT).show();
                }
                else
                {
                	hideSoftKeyboard();
                	
                	String searchText = txtSearch.getText().toString();
                	GATracker.getInstance().trackEvent("Search", "Button Click - " + searchText, searchText);
                	
                    retrieveSearchData(searchText);
                }
            }
            break;
        }
    }
    
    private void hideSoftKeyboard()
    {
    	InputMethodManager inputManager =
	            (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

		inputManager.hideSoftInputFromWindow(txtSearch.getWindowToken(),
		                   InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void retrieveSearchData(String searchData)
    {
    	// Keeps the raw text for the analytics event, because searchData is replaced by its
    	// encoded form below.
    	final String theSearchData = searchData;
    	
    	// Clears any "No Result" left by the previous search, so it does not show for the new
    	// query.
    	emptyView.setText(null);
        showLoadingIndicator();

		try {
			// Form encoding, so "red shoes" becomes "red+shoes"; if the encoding throws, the raw
			// text is sent unchanged.
			searchData = URLEncoder.encode(searchData, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
        // The encoded text fills the placeholder in the search URL, and the user's token
        // parameters are appended after it.
        String searchAPI = APIConstants.API_SEARCH.replace("[search_key]", searchData);
        new HttpAsyncRequest(searchAPI + APIConstants.generateProfileParams(mActivity.prefs.getUserToken()), mActivity) {
            @Override
            public void onSuccess(int httpCode, String message) {
                Logs.info("httpget", message);

                hideLoadingIndicator();

                // On a non-OK status the body is expected to be JSON with a "message" field; if it
                // cannot be parsed, only the stack trace is printed and no dialog appears.
                if(httpCode != APIConstants.HTTP_OK)
                {
                    try {
                        JSONObject jObject = new JSONObject(message);
                        String msg = jObject.getString("message");
                        CustomDialog.showErrorAlert(mActivity, "Error", msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    Gson gson = new Gson();
                    // The OK body is read as a JSON array of SearchModel; this list is also the
                    // one onItemClick indexes into.
                    searchList = gson.fromJson(message, new TypeToken<List<SearchModel>>(){}.getType());
                    
                    // An empty array still reaches updateSearchList, so the list's empty view
                    // shows "No Result"; only a non-empty result is reported as a completed
                    // search.
                    if(searchList.isEmpty())
                    {
                    	emptyView.setText("No Result");
                    }
                    else
                    {
                    	GATracker.getInstance().trackEvent("Search Completed", "Submit - " + theSearchData, theSearchData);
                    }
                    
                    updateSearchList();
                }
            }

            @Override
            public void onFailed(int httpCode) {
                Logs.info("httpget", "failed");

                hideLoadingIndicator();

                // A connection failure is split in two: the no-network dialog when the device is
                // offline, otherwise a retry message. Any other failure code gets the generic "not
                // available" alert.
                if(httpCode == APIConstants.HTTP_CONNECTION_FAILED)
                {
                    if(!NetworkUtility.isNetworkConnected(mActivity))
                    {
                        showNoNetworkDialog();
                    }
                    else
                    {
                        CustomDialog.showErrorAlert(mActivity, "Error", "Connection failed, please try again");
                    }
                }
                else
                {
                    CustomDialog.showErrorAlert(mActivity, "SORRY", "Information is currently not available.");
                }
            }
        }.httpGet();
    }

    private void updateSearchList()
    {
        // A new adapter is built for each search instead of updating the old one, so the rows
        // always match the current searchList.
        adapter = new SearchAdapter(mActivity, searchList);
        itemList.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes searchList directly, which holds because the adapter was
        // built from that same list.
        SearchModel sMdl = searchList.get(position);

        switch (searchType)
        {
            case INFO_TAB:
            {
                InfoFragment infoFragment = new InfoFragment();
                // The id is turned into a String by concatenation, e.g. id 42 becomes "42".
                infoFragment.setProductId(sMdl.getId() + "", TabConstants.TAB_HOME);
                mActivity.pushFragments(TabConstants.TAB_HOME, infoFragment, true, true, true);
            }
            break;
            case ACT_TAB:
            {
                ActivityFragment actFragment = new ActivityFragment();
                actFragment.setActivityInfo(null, sMdl.getId() + "", null, null, TabConstants.TAB_SEARCH, null);
                mActivity.pushFragments(TabConstants.TAB_SEARCH, actFragment, true, true, true);
            }
            break;
            case PRODUCT_INFO:
            {
                // The picked code is passed on first, and then this fragment is popped, so the
                // screen underneath becomes visible again.
                refreshProductInfo(sMdl.getCode());
                mActivity.popFragments();
            }
            break;
        }
    }

    /**
     * Takes the code of the item picked in PRODUCT_INFO mode; onItemClick calls it just before
     * popping this fragment.
     */
    public void refreshProductInfo(String code)
    {

    }
}
