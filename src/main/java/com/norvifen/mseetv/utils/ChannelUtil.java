package com.norvifen.mseetv.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Distribution channel of this build: the manifest meta-data "CHANNEL", else the default.
 */
public class ChannelUtil {

	private static final String DEFAULT_CHANNEL = "mseetv";

	public static String getChannel(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai.metaData != null && ai.metaData.get("CHANNEL") != null) {
				return String.valueOf(ai.metaData.get("CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return DEFAULT_CHANNEL;
	}
}
