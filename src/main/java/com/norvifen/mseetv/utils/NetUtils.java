/*
 * Answers two network questions: whether any connection exists, delegated to
 * UploaderHelp.isNetworkAvailable, and whether Wi-Fi is connected, asked of ConnectivityManager.
 */
package com.norvifen.mseetv.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norvifen.mseetv.module.home.ui.UploaderHelp;

/**
 * Network state checks.
 */
public class NetUtils {

	/** True when any network is connected. */
	public static boolean isNetworkConnected(Context ctx) {
		return UploaderHelp.isNetworkAvailable(ctx);
	}

	/** True when a Wi-Fi network is connected. */
	public static boolean isWifiConnected(Context ctx) {
		ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or no Wi-Fi network info both end in false rather than an exception.
		NetworkInfo wifi = connectivity == null ? null : connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifi != null && wifi.isConnected();
	}
}
