/*
 * Reports whether the device has a connection, using Android's ConnectivityManager.
 */
package com.ixberel.brandcode.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtility {

	/**
	 * True when the device's active network is connected.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Having no active network returns null, which counts as not connected.
		return info != null && info.isConnected();
	}
}
