/*
 * Static text helpers for display, all tolerant of null, which is treated as empty and shown as
 * "". They format counts, relative times and names, and mask mobile numbers inside names.
 */
package com.norvifen.mseetv.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * String helpers for display.
 */
public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/** The string, or "" for null. */
	public static String getRealString(String s) {
		return s == null ? "" : s;
	}

	/** The nickname when it is set, else the user name. */
	public static String getUseableNickName(String username, String nick) {
		return isEmpty(nick) ? getRealString(username) : nick;
	}

	/** The name with the middle four digits of a mobile number in it hidden, e.g. 138****5678. */
	public static String getUseableNickWithPhoneNumber(String name) {
		// The pattern matches a 1 and two digits, then four digits that are hidden, then four that
		// are kept. Every such run anywhere in the name is replaced.
		return getRealString(name).replaceAll("(1\\d{2})\\d{4}(\\d{4})", "$1****$2");
	}

	/** A count for display: 12000 becomes "1.2万"; smaller or non-numeric values stay as they are. */
	public static String getNiceNumber(String num) {
		long n;
		try {
			n = Long.parseLong(num);
		} catch (NumberFormatException e) {
			return getRealString(num);
		}
		if (n < 10000) {
			return String.valueOf(n);
		}
		// Truncates to whole thousands before formatting: 12999 gives tenths 12 and "1.2万", and
		// 20000 gives 20 and "2万".
		long tenths = n / 1000;
		return tenths % 10 == 0 ? (tenths / 10) + "万" : (tenths / 10) + "." + (tenths % 10) + "万";
	}

	/** How long ago then was, seen from now (both in milliseconds): 刚刚, N分钟前, N小时前, N天前 or the date. */
	public static String getFriendlyTimeDiff2(long then, long now) {
		// Elapsed whole seconds, e.g. 5400 gives "1小时前". A then later than now makes diff
		// negative, which shows as 刚刚.
		long diff = (now - then) / 1000;
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 3600) {
			return diff / 60 + "分钟前";
		} else if (diff < 86400) {
			return diff / 3600 + "小时前";
		} else if (diff < 86400 * 30) {
			return diff / 86400 + "天前";
		}
		// At 30 days or more, the date of then is shown as yyyy-MM-dd.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(then));
	}
}
