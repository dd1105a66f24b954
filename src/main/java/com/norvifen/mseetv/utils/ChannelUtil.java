/*
 * Reads application meta-data from the manifest through PackageManager with GET_META_DATA;
 * getChannel is the "CHANNEL" lookup with "mseetv" as its fallback.
 */
package com.norvifen.mseetv.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Distribution channel of this build: the manifest meta-data "CHANNEL", else the default; and the
 * manifest meta-data lookup itself.
 */
public class ChannelUtil {

	private static final String DEFAULT_CHANNEL = "mseetv";

	public static String getChannel(Context context) {
		return getMetaData(context, "CHANNEL", DEFAULT_CHANNEL);
	}

	/** The manifest meta-data under key, or def when there is none. */
	public static String getMetaData(Context context, String key, String def) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Any value type is accepted and turned into text with String.valueOf, so a numeric
			// value such as 5 comes back as "5". An absent key, or no meta-data at all, gives def.
			if (ai.metaData != null && ai.metaData.get(key) != null) {
				return String.valueOf(ai.metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			// Looking up the app's own package name should always succeed; if it fails, the trace
			// is printed and def is returned.
			e.printStackTrace();
		}
		return def;
	}
}
