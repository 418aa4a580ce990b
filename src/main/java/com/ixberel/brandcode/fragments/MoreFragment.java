/*
 * Builds the "More" menu screen, with rows for profile, settings, favourites, scanning history and
 * the tutorial, plus a back button. onCreateView inflates the layout, then looks up the views,
 * sets their labels and fonts, and registers this fragment as the click listener for each row.
 * onClick then dispatches on the clicked view's id. Most rows push a new fragment onto the tab
 * whose id was given through setTabId, the tutorial opens a dialog, and back pops the current
 * fragment.
 */
package com.ixberel.brandcode.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixberel.brandcode.R;
import com.ixberel.brandcode.dialog.TutorialPageDialog;
import com.ixberel.brandcode.util.FontsUtility;
import com.ixberel.brandcode.util.GATracker;

public class MoreFragment extends BaseFragment
		implements View.OnClickListener {

	private View btnBack;
	private RelativeLayout settingsLayout, favoriteLayout, scanningHistLayout,
			tutorialLayout,profileLayout;
	private TextView title, settings, favorite, scanningHistory,profile,tutorialText;
	/**
	 * Stays null until setTabId is called; it is passed unchanged to every fragment pushed from
	 * this menu as the tab to stack it on.
	 */
	private String TabId;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.more_fragment, container, false);
		// The order matters: setFonts and setListener use the fields that findView assigns, so
		// calling either first would throw a NullPointerException.
		findView(v);
		setFonts();
		setListener();
		return v;
	}
	@Override
	public void onResume(){
		super.onResume();
		// Runs on every resume, so returning to this screen from a pushed fragment is tracked
		// again, not only the first display.
		GATracker.getInstance().trackScreen("More Screen");
	}
	public void setTabId(String tabId) {
		this.TabId = tabId;
	}

	private void findView(View v) {
		title = (TextView) v.findViewById(R.id.title);
		title.setText("MORE");
		favorite = (TextView) v.findViewById(R.id.favorite);
		favorite.setText("Favourite");
		profile = (TextView) v.findViewById(R.id.profile);
		profile.setText("Profile");
		settings = (TextView) v.findViewById(R.id.settings);
		settings.setText("Settings");
		scanningHistory = (TextView) v.findViewById(R.id.scanningHist);
		scanningHistory.setText("Scanning History");
		favoriteLayout = (RelativeLayout)v.findViewById(R.id.favoriteLayout);
		settingsLayout = (RelativeLayout)v.findViewById(R.id.settingsLayout);
		scanningHistLayout = (RelativeLayout)v.findViewById(R.id.scanningHistLayout);
		tutorialLayout = (RelativeLayout)v.findViewById(R.id.tutorial_layout);
		// The tutorial label is looked up inside tutorialLayout rather than the whole inflated
		// view.
		tutorialText = (TextView)tutorialLayout.findViewById(R.id.tutorial_text);
		tutorialText.setText("Tutorial");
		profileLayout = (RelativeLayout)v.findViewById(R.id.profileLayout);
		btnBack = v.findViewById(R.id.btnBack);
		// The back button and divider are set visible here whatever state the layout gives them.
		btnBack.setVisibility(View.VISIBLE);
		View divider = v.findViewById(R.id.divider);
		divider.setVisibility(View.VISIBLE);
	}

	private void setFonts(){
		title.setTypeface(FontsUtility.getOpenSansBold(mActivity));
		favorite.setTypeface(FontsUtility.getOpenSansRegular(mActivity));
		profile.setTypeface(FontsUtility.getOpenSansRegular(mActivity));
		settings.setTypeface(FontsUtility.getOpenSansRegular(mActivity));
		scanningHistory.setTypeface(FontsUtility.getOpenSansRegular(mActivity));
		tutorialText.setTypeface(FontsUtility.getOpenSansRegular(mActivity));
	}

	private void setListener() {
		profileLayout.setOnClickListener(this);
		settingsLayout.setOnClickListener(this);
		favoriteLayout.setOnClickListener(this);
		scanningHistLayout.setOnClickListener(this);
		tutorialLayout.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.btnBack:
				// Back asks the host activity to pop, instead of pushing a fragment like the other
				// rows.
				mActivity.popFragments();
				break;
			case R.id.profileLayout:
				mActivity.pushUserProfile();
				break;
			case R.id.settingsLayout:
				mActivity.pushFragments(TabId,new SettingsFragment(), true,true,true);
				break;
			case R.id.favoriteLayout:
				// Favourites receives the tab id through its factory method, while scanning
				// history gets it through a setter after construction; both receive the same
				// TabId.
				Fragment favouriteFragment = FavouriteFragment.newInstance(TabId);
				mActivity.pushFragments(TabId,favouriteFragment, true,true,true);
				break;
			case R.id.scanningHistLayout:
				ScanHistoryFragment fragment = new ScanHistoryFragment();
				fragment.setTabId(TabId);
				mActivity.pushFragments(TabId, fragment, true,true,true);
				break;
			case R.id.tutorial_layout:
				TutorialPageDialog tpDialog = new TutorialPageDialog();
				// The tutorial is shown as a dialog over this screen, not pushed onto the tab's
				// stack.
				tpDialog.show(getFragmentManager(),"tutorialPage");
				break;
			// Clicks from any view not listed here are ignored.
			default:
				break;
		}

	}
}
