package com.norvifen.mseetv.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public class NetUtils {

	/** True when any network is connected. */
	public static boolean isNetworkConnected(Context ctx) {
		return isConnected(ctx, -1);
	}

	/** True when a Wi-Fi network is connected. */
	public static boolean isWifiConnected(Context ctx) {
		return isConnected(ctx, ConnectivityManager.TYPE_WIFI);
	}

	private static boolean isConnected(Context ctx, int type) {
		ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (NetworkInfo anInfo : info) {
					if (anInfo.isConnected() && (type == -1 || anInfo.getType() == type)) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
