/*
 * Runs a five-tab main screen in which each tab keeps its own stack of fragments. All of them are
 * added to one shared tab content container and are switched by hiding and showing rather than
 * replacing. The tab listener builds a tab's root fragment on its first visit and trims the tab
 * being left back to its root, while the scanner tab instead offers a choice between an OCR
 * capture activity and a barcode scanner. Scan results arrive in onActivityResult, wait in fields
 * and become info or web fragments in onStart. The user profile is fetched over HTTP on create and
 * again whenever a local broadcast asks for it.
 */
package com.ixberel.brandcode.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.dm.zbar.android.scanner.ZBarScannerActivity;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.ixberel.brandcode.R;
import com.ixberel.brandcode.adapter.DialogScanAdapter;
import com.ixberel.brandcode.constants.APIConstants;
import com.ixberel.brandcode.constants.TabConstants;
import com.ixberel.brandcode.customview.CustomDialog;
import com.ixberel.brandcode.dialog.LocationSelectionPageDialog;
import com.ixberel.brandcode.dialog.TutorialPageDialog;
import com.ixberel.brandcode.fragments.BaseFragment;
import com.ixberel.brandcode.fragments.BrandsFragment;
import com.ixberel.brandcode.fragments.InfoFragment;
import com.ixberel.brandcode.fragments.LandingFragment;
import com.ixberel.brandcode.fragments.ProfileFragment;
import com.ixberel.brandcode.fragments.PromoFragment;
import com.ixberel.brandcode.fragments.SearchFragment;
import com.ixberel.brandcode.fragments.WebFragment;
import com.ixberel.brandcode.msgmodel.UserModel;
import com.ixberel.brandcode.network.HttpAsyncRequest;
import com.ixberel.brandcode.util.GATracker;
import com.ixberel.brandcode.util.Logs;
import com.ixberel.brandcode.util.Preferences;

import edu.sfsu.cs.orange.ocr.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {
	/**
	 * Action of the local broadcast that makes this activity fetch the user profile again.
	 */
	public static final String PROFILE_UPDATE_REQUIRED = "profile_update_required";
    public Preferences prefs;
    private TabHost mTabHost;
    /**
     * One stack per tab tag; the top of each stack is the fragment that tab shows, and every
     * fragment in a stack has been added to the shared tab content container.
     */
    private HashMap<String, Stack<Fragment>> mStacks;
    private String mCurrentTab;
    /**
     * Tag of the tab left by the last tab change; pushFragments hides that tab's top fragment when
     * a new tab is first entered.
     */
    private String mPreviousTab;
    /**
     * While true the tab listener returns at once, letting a click handler switch tabs without
     * side effects.
     */
    private boolean tabHack = false;
    private static final int OCR_REQUEST_CODE = 1069;
    /**
     * Scanned text waiting to be shown; set in onActivityResult and consumed and cleared in
     * onStart, like mBarResult below.
     */
    private String mOcrResult;
    private static final int BAR_REQUEST_CODE = 9601;
    private String mBarResult;
    private static final String TAG = "Push Notification";
    private static final String SENDER_ID ="YOUR_GCM_SENDER_ID";
    private UserModel usrMdl;					// variable to store returned user profile information
    private TutorialPageDialog tpDialog;			// pop up page dialog
    
    /**
     * Runs on every tab change it is not told to ignore: it first trims the tab being left, then
     * either builds the new tab's root fragment or re-shows its top fragment.
     */
    TabHost.OnTabChangeListener listener = new TabHost.OnTabChangeListener() {
        public void onTabChanged(String tag) {
            if(!tabHack){
            	if(mCurrentTab != null){        
    				mPreviousTab = mCurrentTab;
    				
    				Stack<Fragment> mStacks_temp = mStacks.get(mPreviousTab);
    				// pop all but the root fragment of the previous tab
    				FragmentManager fragmentManager = getSupportFragmentManager();
    	            FragmentTransaction ft = fragmentManager.beginTransaction();
    				// Example: a previous stack of [root, list, detail] loses detail and then
    				// list, leaving only root, which is shown so it is visible when the tab is
    				// entered again.
    				while(mStacks_temp.size() > 1){
    					ft.remove(mStacks_temp.pop());
    				}
    				if(mStacks_temp.size() == 1){
    					ft.show(mStacks_temp.peek());
    				}
    				ft.commit();
    	        }
    	        mCurrentTab = tag;
    	        // An empty stack means the tab has never been entered, so its root fragment is
    	        // created and added; withinParent false makes pushFragments hide the top of the
    	        // tab just left.
    	        if(mStacks.get(tag).size() == 0){
    	        	// execute fragments when tab initialized
    	         /*
    	          *    Just add the fragment you want to execute when tab creation
    	          *    */
    	        	if(tag.equals(TabConstants.TAB_HOME)){
    	        		LandingFragment infoInstance = new LandingFragment();
    	        		pushFragments(tag, infoInstance, false,true,false);
    	        	}
    	        	else if(tag.equals(TabConstants.TAB_BRANDS)){
    	        		BrandsFragment brandsInstance = new BrandsFragment();
    	        		pushFragments(tag, brandsInstance, false,true,false);
    	        	}
    	        	else if(tag.equals(TabConstants.TAB_SEARCH)){
    	        		SearchFragment sfAct = new SearchFragment();
    	        		sfAct.setSearchType(SearchFragment.ACT_TAB);
    	        		pushFragments(tag, sfAct, false,true,false);
    	        	}
    	        	else if(tag.equals(TabConstants.TAB_PROMO)){
    	        		PromoFragment promoInstance = new PromoFragment();
    	        		pushFragments(tag, promoInstance, false,true,false);
    	        	}
    	        	else if(tag.equals(TabConstants.TAB_CAM)){
						// The scanner tab never stays current and nothing in this class pushes
						// onto its stack, so every visit reaches this branch and opens the chooser
						// again.
						mCurrentTab = mPreviousTab; // push the current tab back to previous since we will not redirect in this tab
						GATracker.getInstance().trackScreen("Scan Selection Screen");
    	        		DialogScanAdapter adapter = new DialogScanAdapter(MainActivity.this);
					    new AlertDialog.Builder(MainActivity.this)
					    .setTitle("Select Scanner")
					    .setAdapter(adapter, new DialogInterface.OnClickListener() {
					    	public void onClick(DialogInterface dialog, int which) {
							// Position 0 starts OCR capture and position 1 the barcode scanner;
							// each answers through onActivityResult with its own request code.
							if(which == 0){
								GATracker.getInstance().trackEvent("Scan Selection", "Button Click - Scan with Brand Code", "Scan with Brand Code");
								GATracker.getInstance().trackScreen("Scan with Brand Code Screen");
								Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
		    	        		startActivityForResult(intent, OCR_REQUEST_CODE);
							}
							else if(which==1){
								GATracker.getInstance().trackEvent("Scan Selection", "Button Click - Scan with Barcode", "Scan with Barcode");
								GATracker.getInstance().trackScreen("Scan with Barcode Screen");
								Intent intent = new Intent(MainActivity.this, ZBarScannerActivity.class);
					    	    startActivityForResult(intent, BAR_REQUEST_CODE);
							}
		    	        }
					    	}).show();
					    
					    // Moves the selection back; because mCurrentTab already equals
					    // mPreviousTab, the nested listener call treats that same tab as both left
					    // and entered, trimming it to its root and showing it.
					    mTabHost.setCurrentTabByTag(mPreviousTab);
    	        	}
    	        	
    			}
    	        else {
	            	// A visited tab already has its fragments added, so its top one is only shown
	            	// again while the previous tab's top is hidden.
	            	pushFragments(tag, mStacks.get(tag).lastElement(), false,false,false);
    	        }
            }
        }
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		GATracker.getInstance().setupTracker(getApplicationContext());
		prefs = new Preferences(this);
		// retrieve local user data
		prefs.getUserToken();
		retrieveUserProfile();
		mStacks = new HashMap<String, Stack<Fragment>>();
		// Every tab tag needs an entry before the listener runs, since it calls methods on
		// mStacks.get(tag) without a null check.
		mStacks.put(TabConstants.TAB_HOME, new Stack<Fragment>());
		mStacks.put(TabConstants.TAB_PROMO, new Stack<Fragment>());
		mStacks.put(TabConstants.TAB_CAM, new Stack<Fragment>());
		mStacks.put(TabConstants.TAB_BRANDS, new Stack<Fragment>());
		mStacks.put(TabConstants.TAB_SEARCH, new Stack<Fragment>());
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// Set before any tab is added, so the automatic selection of the first added tab already
		// runs the listener and builds the home root fragment.
		mTabHost.setOnTabChangedListener(listener);
		mTabHost.setup();
		
		for(int i=0; i< mTabHost.getTabWidget().getChildCount(); i++){
			final float scale = this.getResources().getDisplayMetrics().density;
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTabHost.getTabWidget().getChildAt(i).getLayoutParams();
			// Converts 100 dp to pixels, rounding to the nearest: at density 1.5 that is 150 + 0.5
			// = 150.5, stored as 150.
			params.width = (int) ((100.0f * scale) + 0.5f);
			params.height = (int) ((100.0f * scale) + 0.5f);
			mTabHost.getTabWidget().getChildAt(i).setLayoutParams( params );
			
			
		}
		mTabHost.getTabWidget().setDividerDrawable(null);
		initializeTabs();
		
		// register receiver for profile updated
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
		 	      new IntentFilter(PROFILE_UPDATE_REQUIRED));
		
		// attach a click listener to each tab so that clicking a tab always runs the tab change logic
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            final int index = i;
            // TabHost reports a change only when the selected index differs, so the silent detour
            // makes even a click on the current tab reach the listener. Example: clicking tab 0
            // while it is current detours to tab 1, since (0+1) % 2 is 1, and then returns to 0,
            // and the listener trims the home stack back to its root.
            mTabHost.getTabWidget().getChildAt(index).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Set tabHack to true, so that the general listener ignores the next tab change.
                	tabHack=true;
                	// Switch to another tab first.
                	mTabHost.setCurrentTab((index+1)% 2);
                    // Set tabHack to false, so that our listener runs on the following tab change
                	tabHack=false;
                	// Switch to the clicked tab
                	mTabHost.setCurrentTab(index);
                }
            });
    }
	}
	
	@Override
	protected void onStart() {
		super.onStart(); 
		handleOcrResultIfExist();
		handleBarResultIfExist();
	}
	
	@Override
	protected void onDestroy() {
	  super.onDestroy();

	  // Unregister since the activity is about to be closed.
	  LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
	}
	
	private void registerGCM() {
    	/* GCM Initialization */
    	
		GCMRegistrar.checkDevice(this);
    	GCMRegistrar.checkManifest(this);
    	String regId = GCMRegistrar.getRegistrationId(this);
		if (regId.equals("")) {
			GCMRegistrar.register(this, SENDER_ID);
		} else {
			Logs.info(TAG, "Already registered : " + regId);
		}
    }
	
	/**
	 * Each PROFILE_UPDATE_REQUIRED broadcast starts a new profile request, which can show the
	 * location or tutorial dialog again; it is registered in onCreate and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
	  @Override
	  public void onReceive(Context context, Intent intent) {
		  // update profile with token from server 
		  retrieveUserProfile();
	  }
	};
	
	/**
	 * Sends a GET for the profile built from the stored user token. A non-OK status shows the
	 * server's message field, or a generic notice when the body lacks it or is not JSON, while an
	 * OK response replaces usrMdl and may open dialogs.
	 */
	void retrieveUserProfile(){
		new HttpAsyncRequest(APIConstants.API_PROFILE + APIConstants.generateProfileParams(prefs.getUserToken()), this){

			@Override
			public void onSuccess(int httpStatusCode, String serverRsp) {
				Logs.info("httpget",serverRsp);
				// on request success, check response status code
				if(httpStatusCode != APIConstants.HTTP_OK){
					
					try {
						JSONObject jObj = new JSONObject(serverRsp);
						CustomDialog.showErrorAlert(MainActivity.this, "Error", jObj.getString("message"));
					} catch (JSONException e) {
						e.printStackTrace();
						CustomDialog.showErrorAlert(MainActivity.this, "SORRY", "Information is currently not available.");
					}
				}
				
				// response success with json data response
				else{
					Gson gson = new Gson();
					// usrMdl is assigned only here, so pushUserProfile and
					// generateUserProfileQueryString see null until an OK response has been
					// parsed.
					usrMdl = gson.fromJson(serverRsp, UserModel.class);
					
					// An empty stored location opens the location picker; the same response can
					// also open the tutorial, which greets the user by the first name just parsed.
					if(prefs.getUserLocation().equals("")){
						LocationSelectionPageDialog lsDialog = new LocationSelectionPageDialog();
						lsDialog.show(getSupportFragmentManager(), "locationPage");
					}
					
					if(!prefs.isWelcomeDone()){
			    		tpDialog = new TutorialPageDialog();
			    		tpDialog.setUserName(usrMdl.getFirst_name());
			    		tpDialog.show(getSupportFragmentManager(), "tutorialPage");
			    	}
				}
			}

			@Override
			public void onFailed(int httpStatusCode) {
				Logs.info("httppost", "failed");
				CustomDialog.showErrorAlert(MainActivity.this, "SORRY", "Information is currently not available.");
			}
			
		}.httpGet();
	}

	/**
	 * Adds the tabs in a fixed order, home 0, promo 1, scanner 2, brands 3, search 4, which is the
	 * index order used by setCurrentTab(int) and by the click detour in onCreate.
	 */
	public void initializeTabs() {
		/* Setup your tab icons and content views.  */
		
		/* 
		 * Home Tab
		 */
		LinearLayout indicatorInfo = (LinearLayout)getLayoutInflater().inflate(R.layout.tab_indicator, null); 
		indicatorInfo.setGravity(Gravity.BOTTOM);
		ImageView Info = (ImageView) indicatorInfo.findViewById(R.id.icon);
		Info.setImageResource(R.drawable.tab_home);
		Info.setScaleType(ScaleType.FIT_CENTER);
		
		/* 
		 * Promo Tab
		 */
		
		LinearLayout indicatorPromo = (LinearLayout)getLayoutInflater().inflate(R.layout.tab_indicator, null);
		indicatorPromo.setGravity(Gravity.BOTTOM);
		ImageView Promo = (ImageView) indicatorPromo.findViewById(R.id.icon);
		Promo.setImageResource(R.drawable.tab_promos);
		Promo.setScaleType(ScaleType.FIT_CENTER);
		
		/* 
		 * Scanner Tab
		 */
		
		LinearLayout indicatorScan = (LinearLayout)getLayoutInflater().inflate(R.layout.tab_indicator, null); 
		indicatorScan.setGravity(Gravity.BOTTOM);
		ImageView Scanner = (ImageView) indicatorScan.findViewById(R.id.icon);
		Scanner.setImageResource(R.drawable.tab_scanner);
		Scanner.setScaleType(ScaleType.FIT_CENTER);
		
		/* 
		 * Brands Tab
		 */
		
		LinearLayout indicatorBrands = (LinearLayout)getLayoutInflater().inflate(R.layout.tab_indicator, null);
		indicatorBrands.setGravity(Gravity.BOTTOM);
		ImageView Brands = (ImageView) indicatorBrands.findViewById(R.id.icon);
		Brands.setImageResource(R.drawable.tab_brand);
		Brands.setScaleType(ScaleType.FIT_CENTER);
		
		/* 
		 * Search Tab
		 */
		LinearLayout indicatorActivity = (LinearLayout)getLayoutInflater().inflate(R.layout.tab_indicator, null); 
		indicatorActivity.setGravity(Gravity.BOTTOM);
		ImageView Activity = (ImageView) indicatorActivity.findViewById(R.id.icon);
		Activity.setImageResource(R.drawable.tab_search);
		Activity.setScaleType(ScaleType.FIT_CENTER);
		
		TabHost.TabSpec spec;	
		
		spec = mTabHost.newTabSpec(TabConstants.TAB_HOME);
		mTabHost.setCurrentTab(-3);
		spec.setContent(new TabHost.TabContentFactory() {
			public View createTabContent(String tag)
			{
				// Every tab's factory returns the same container, so TabHost never swaps content
				// itself; the hide and show calls in this class alone decide which fragment is
				// visible.
				return findViewById(android.R.id.tabcontent);
			}
		});
		spec.setIndicator(indicatorInfo);
				
		mTabHost.addTab(spec);
		
		spec = mTabHost.newTabSpec(TabConstants.TAB_PROMO);
		spec.setContent(new TabHost.TabContentFactory() {
			public View createTabContent(String tag)
			{
				return findViewById(android.R.id.tabcontent);
			}
		});
		spec.setIndicator(indicatorPromo);
		mTabHost.addTab(spec);
		
		spec = mTabHost.newTabSpec(TabConstants.TAB_CAM);
		spec.setContent(new TabHost.TabContentFactory() {
			public View createTabContent(String tag)
			{
				return findViewById(android.R.id.tabcontent);
			}
		});
		spec.setIndicator(indicatorScan);
		mTabHost.addTab(spec);
		
		spec = mTabHost.newTabSpec(TabConstants.TAB_BRANDS);
		spec.setContent(new TabHost.TabContentFactory() {
			public View createTabContent(String tag)
			{
				return findViewById(android.R.id.tabcontent);
			}
		});
		spec.setIndicator(indicatorBrands);
		
		mTabHost.addTab(spec);
		
		spec = mTabHost.newTabSpec(TabConstants.TAB_SEARCH);
		spec.setContent(new TabHost.TabContentFactory() {
			public View createTabContent(String tag)
			{
				return findViewById(android.R.id.tabcontent);
			}
		});
		spec.setIndicator(indicatorActivity);
		
		mTabHost.addTab(spec);
		

	}
	
	public void saveLanguage(String languageTag){
	}
	
	/**
	 * Opens the profile on top of the current tab's stack with the slide animation, passing the
	 * model from the last OK profile response.
	 */
	public void pushUserProfile(){
		ProfileFragment profileInstance = new ProfileFragment();
		
		// pass user data to profile object
		profileInstance.setUserProfile(usrMdl);
		
		pushFragments(mCurrentTab , profileInstance , true, true, true);
	}
	
	/**
	 * Missing fields become empty values and the others are URL-encoded. For example, gender
	 * "Male" or "MALE" gives gender=1, any other non-null gender gives 2, and a null gender gives
	 * an empty value.
	 */
	public String generateUserProfileQueryString(){
	
		/*
		 *  build the profile query string here, substituting empty values for missing fields
		 */
		String name = "";
		if(usrMdl.getFirst_name() != null) name = usrMdl.getFirst_name();
		
		String gender = "";
		// convert gender string to id: 1 = male, 2 = anything else, empty when unknown
		if(usrMdl.getGender() != null){
			if(usrMdl.getGender().toLowerCase().equals("male")) gender = "1";	
			else gender = "2";
		}
		
		
		String dob = "";
		if(usrMdl.getDob() != null) dob = usrMdl.getDob();
		
		String email = "";
		if(usrMdl.getEmail() != null) email = usrMdl.getEmail();
		
		String contactNumber = "";
		if(usrMdl.getContact_number() != null) contactNumber = usrMdl.getContact_number();
		
		// each value is encoded, so spaces, "&" and "+" reach the server as typed
		try {
			name = URLEncoder.encode(name, "UTF-8");
			dob = URLEncoder.encode(dob, "UTF-8");
			email = URLEncoder.encode(email, "UTF-8");
			contactNumber = URLEncoder.encode(contactNumber, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Example: first name "Jo Ann", gender "female" and all other fields null give
		// "?name=Jo+Ann&gender=2&dob=&email=&contactNumber=", because URLEncoder turns a space
		// into "+". Gender needs no encoding as it is only "1", "2" or empty.
		return "?name=" + name + "&gender=" + gender + "&dob=" + dob + "&email=" + email + "&contactNumber=" + contactNumber;
	}
	
	/**
	 * Uses the index order set in initializeTabs; a change of index runs through the tab listener
	 * like a user's selection.
	 */
	public void setCurrentTab(int index){
		mTabHost.setCurrentTab(index);
	}
	
	/**
	 * With shouldAdd, fragment is pushed onto tag's stack and added to the shared container;
	 * withinParent then hides the current tab's top only when tag is the current tab, otherwise
	 * the previous tab's top is hidden. Without shouldAdd, fragment must already be added and is
	 * only shown after the current or previous tab's top is hidden. shouldAnimate adds the slide
	 * from the right.
	 */
	public void pushFragments(String tag, Fragment fragment,boolean shouldAnimate, boolean shouldAdd,boolean withinParent){
		
		FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        if(shouldAnimate)
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        if(shouldAdd){
        	if(withinParent){
        		// still within the same tab
        		if(mCurrentTab.equals(tag)){
        			ft.hide(mStacks.get(mCurrentTab).lastElement());
        		}
    		}
    		else{
    			// pushing from one tab to another tab
    			if(mPreviousTab != null){
					// mPreviousTab is null during the very first tab change, when the home root is
					// created and nothing is on screen to hide.
					ft.hide(mStacks.get(mPreviousTab).lastElement());
    			}
    		}
        	 // hide previous tab top element, and add the new instance on top
            mStacks.get(tag).push(fragment);
            // Adding rather than replacing keeps lower fragments alive but hidden, which is what
            // lets popFragments show them again.
            ft.add(android.R.id.tabcontent, fragment);
            ft.show(fragment);
        } else {
        	// hide previous tab top element and show the current tab top element
        	if(withinParent){
        		ft.hide(mStacks.get(mCurrentTab).lastElement());
        	}
        	else{    		
        		ft.hide(mStacks.get(mPreviousTab).lastElement());
        	}
        	
        	ft.show(fragment);
        }
        ft.commit();
	}
	
	/**
	 * Removes the current tab's top fragment and, when one lies beneath, shows it with the reverse
	 * slide. Example: [root, list, detail] shows list at index 3 - 2 = 1 and removes detail. The
	 * stack must not be empty, as pop throws on an empty Stack.
	 */
	public void popFragments(){
		
		FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        if(mStacks.get(mCurrentTab).size() > 1){
            ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            ft.show(mStacks.get(mCurrentTab).elementAt(mStacks.get(mCurrentTab).size() - 2));
        }
        ft.remove(mStacks.get(mCurrentTab).pop());
        ft.commit();
	}

	@Override
	public void onBackPressed() {
		// At a tab's root, back asks whether to exit instead of removing the last fragment.
		if (mStacks.get(mCurrentTab).size() <= 1){
			showConfirmationDialog();
        } else {
            if (mStacks.get(mCurrentTab).size() > 1) {
            	// The top fragment must be a BaseFragment; it runs its own onBackPressed before
            	// popFragments removes it.
            	BaseFragment currentFragment = ((BaseFragment) mStacks.get(mCurrentTab).lastElement());    
            	currentFragment.onBackPressed();
            }
            popFragments();
        }
	}
	
	/**
	 * Not cancelable, so the user must answer: Yes finishes the activity, No only closes the
	 * dialog.
	 */
	private void showConfirmationDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to exit?")
		       .setCancelable(false)
		       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                MainActivity.this.finish();
		           }
		       })
		       .setNegativeButton("No", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.dismiss();
		           }
		       });
		AlertDialog alert = builder.create();
		alert.show();
	}

	/* handling result of OCR and barcode scanner activities */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results are kept only when the current tab has a fragment, because that top fragment
		// also receives the raw result below, including canceled ones and other request codes.
		if (mStacks.get(mCurrentTab).size() != 0) {
			switch (requestCode) {
				case OCR_REQUEST_CODE:
					if (resultCode == Activity.RESULT_OK) {
						mOcrResult = data.getStringExtra("result");
					}
					break;
				case BAR_REQUEST_CODE:
					if (resultCode == Activity.RESULT_OK) {
						mBarResult = data.getStringExtra("SCAN_RESULT");
						Toast.makeText(this, "BarCode: " + mBarResult, Toast.LENGTH_SHORT).show();
					}
					break;
			}
			mStacks.get(mCurrentTab).lastElement().onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * TextUtils.isEmpty treats null and "" alike. A result opens an InfoFragment marked as coming
	 * from OCR on top of the current tab, and clearing the field afterwards keeps a later onStart
	 * from opening it twice.
	 */
	private void handleOcrResultIfExist() {
		if (!TextUtils.isEmpty(mOcrResult)) {
			InfoFragment infoFragment=new InfoFragment();
			infoFragment.setProductCode(mOcrResult,mCurrentTab);
			infoFragment.setIsFromOCR(true);
			pushFragments(mCurrentTab,infoFragment,true,true,true);
			mOcrResult = null;
		}
	}
	
	private void handleBarResultIfExist(){
		if (!TextUtils.isEmpty(mBarResult)) {
			// A result matching the platform's web URL pattern opens in a WebFragment; anything
			// else goes to an InfoFragment as a barcode.
			if (Patterns.WEB_URL.matcher(mBarResult).matches()){
				WebFragment webFragment = new WebFragment();
				webFragment.setUrl(mBarResult);
				pushFragments(mCurrentTab,webFragment,true,true,true);
			}
			else{
				InfoFragment infoFragment=new InfoFragment();
				infoFragment.setBarCode(mBarResult, mCurrentTab);
				infoFragment.setIsFromBAR(true);
				pushFragments(mCurrentTab, infoFragment, true, true, true);
			}
			mBarResult = null;
		}
	}
	
	/**
	 * True before any tab has been entered or when the current tab shows only its root; any deeper
	 * stack gives false.
	 */
	public boolean isTopLevelHierarchy(){
		if (mCurrentTab == null || mStacks.get(mCurrentTab).size() == 1){
			return true;
		} else
			return false;
		
	}
}
