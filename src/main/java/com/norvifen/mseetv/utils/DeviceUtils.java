/*
 * Static helpers over a Context: the ANDROID_ID secure setting, dip-to-pixel conversion, and the
 * status bar height from the system dimension resource.
 */
package com.norvifen.mseetv.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Device id and screen measures.
 */
public class DeviceUtils {

	/** The ANDROID_ID of this device ("" when the device has none: callers post it as a form value). */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static int dipToPX(Context context, float dip) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dip at density 1.5 is 4.5,
		// plus 0.5 gives 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the resource does not exist, and the height is then 0.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
