/*
 * Logs debug messages and throwables under the fixed tag "MseeTV"; e passes an empty message, so
 * only the stack trace shows.
 */
package com.norvifen.mseetv.utils;

import android.util.Log;

/**
 * Log helpers with a fixed tag, used by the video player.
 */
public class Logger {

	private static final String TAG = "MseeTV";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(Throwable tr) {
		Log.e(TAG, "", tr);
	}
}
