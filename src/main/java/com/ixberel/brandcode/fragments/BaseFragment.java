/*
 * Base class for the app's fragments. onCreate takes the host as a MainActivity and subscribes to
 * the local language-change broadcast, which calls the overridable updateLanguage hook. It also
 * prepares the shared image loader options, a non-cancelable loading dialog and a no-network
 * dialog. Subclasses use these from onCreateView onward, which works because the fragment
 * lifecycle runs onCreate first.
 */
package com.ixberel.brandcode.fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ixberel.brandcode.R;
import com.ixberel.brandcode.activity.MainActivity;
import com.ixberel.brandcode.dialog.NetworkUnavailableDialog;
import com.ixberel.brandcode.util.Logs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BaseFragment extends Fragment {

	/**
	 * Set in onCreate; the host activity must be a MainActivity, or the cast there throws.
	 */
	public MainActivity mActivity;
	protected ImageLoader imgLoader;
	protected DisplayImageOptions options;

	/**
	 * Any language-change broadcast triggers updateLanguage; the message extra is only logged.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra("message");
			Logs.info("receiver", "Got message: " + message);
			updateLanguage();
		}
	};

	private ProgressDialog dialog;
	private NetworkUnavailableDialog noNetworkDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (MainActivity) getActivity();
		// Registered in onCreate and unregistered in onDestroy.
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(
				mMessageReceiver, new IntentFilter("changed_language_broadcast"));

		// retry is left empty, so the dialog offers no reload of its own.
		noNetworkDialog = new NetworkUnavailableDialog() {

			@Override
			public void retry() {
			}
		};

		prepareImageOptions();

		dialog = new ProgressDialog(mActivity);
		dialog.setMessage("Loading...");
		dialog.setCancelable(false);

		// DEBUG statement
		Log.d("identity", "I AM " + this.getClass().getSimpleName());

	}

	private void prepareImageOptions() {
		// Failed loads show the launcher icon. Images are cached in memory only and decoded as
		// RGB_565, which takes two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(false).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		imgLoader = ImageLoader.getInstance();
		// The image loader is a process-wide singleton, so only the first fragment to reach this
		// line initializes it with the default configuration.
		if (!imgLoader.isInited()) {
			imgLoader.init(ImageLoaderConfiguration.createDefault(mActivity));
		}
	}

	protected void updateLanguage() {

	}

	/**
	 * Each fragment owns one dialog, so showLoadingDialog and hideLoadingDialog are paired around
	 * each request.
	 */
	public void showLoadingDialog() {
		dialog.show();
	}

	public void hideLoadingDialog() {
		dialog.dismiss();
	}

	public void showNoNetworkDialog() {
		noNetworkDialog
				.show(mActivity.getSupportFragmentManager(), "noNetworkPage");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mMessageReceiver);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onBackPressed() {
	}
}
