/*
 * Reports whether the device has an active network that is both available and connected.
 */
package com.elrivia.android;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class YeckUtils {
	public static boolean checkNet(Activity mActivity) {
		ConnectivityManager conManager = (ConnectivityManager) mActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This is null when there is no default network, and that case returns false.
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()
				&& networkInfo.isConnected()) {
			return true;
		}
		return false;
	}
}
