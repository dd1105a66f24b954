/*
 * Logs at verbose, info and error level after joining any number of message objects into one line
 * with single spaces, so callers need not build the string themselves.
 */
package com.norvifen.mseetv.utils;

import android.util.Log;

/**
 * Log helpers. The messages after the tag are joined with a space.
 */
public class L {

	private static String join(Object... msgs) {
		StringBuilder sb = new StringBuilder();
		for (Object m : msgs) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			// append(Object) writes null as "null", so null messages still log; e.g. ("a", null,
			// 3) gives "a null 3".
			sb.append(m);
		}
		return sb.toString();
	}

	public static void v(String tag, Object... msgs) {
		Log.v(tag, join(msgs));
	}

	public static void i(String tag, Object... msgs) {
		Log.i(tag, join(msgs));
	}

	public static void e(String tag, Object... msgs) {
		Log.e(tag, join(msgs));
	}
}
