/*
 * Static helpers for the whole app; where no context is passed, they use
 * MseeApplication.getInstance(). Toast and ToastS share one slot, so each new one cancels the
 * last. Settings live in the private SharedPreferences file "MseeTV" and are written with commit.
 * Dialogs are built in code from a title, the caller's view and two buttons, and are shown before
 * being returned.
 */
package com.norvifen.mseetv.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvifen.mseetv.MseeApplication;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * App-wide helpers: toasts, stored settings, text checks, keyboard, dialogs.
 */
public class Utils {

	private static final String PREFS = "MseeTV";

	/**
	 * The last toast shown by Toast or ToastS, or null after cancelToast; ToastN never touches it.
	 */
	private static android.widget.Toast toast;

	/* ---------------- toasts ---------------- */

	private static void show(String text, int duration) {
		// Cancelling first means rapid calls show only the newest text, rather than queuing each
		// one for its full duration.
		cancelToast();
		// Uses the application context, so the toast keeps no activity alive.
		toast = android.widget.Toast.makeText(MseeApplication.getInstance(), text, duration);
		toast.show();
	}

	private static String text(int resId) {
		return MseeApplication.getInstance().getString(resId);
	}

	public static void Toast(String text) {
		show(text, android.widget.Toast.LENGTH_LONG);
	}

	public static void Toast(int resId) {
		Toast(text(resId));
	}

	public static void ToastS(String text) {
		show(text, android.widget.Toast.LENGTH_SHORT);
	}

	public static void ToastS(int resId) {
		ToastS(text(resId));
	}

	/** A toast of its own, not replaced by the next one. */
	public static void ToastN(String text) {
		// Not stored in the toast field, so cancelToast cannot hide it and several may queue one
		// after another.
		android.widget.Toast.makeText(MseeApplication.getInstance(), text, android.widget.Toast.LENGTH_SHORT).show();
	}

	public static void ToastN(int resId) {
		ToastN(text(resId));
	}

	public static void cancelToast() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}

	/* ---------------- stored settings ---------------- */

	private static SharedPreferences prefs() {
		return MseeApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The stored value, or null. */
	public static String getData(String key) {
		return prefs().getString(key, null);
	}

	public static void setData(String key, String value) {
		// commit writes the change before returning, on the calling thread.
		prefs().edit().putString(key, value).commit();
	}

	/** The stored flag; true when nothing is stored yet. */
	public static boolean getBooleanData(String key) {
		// Because the default is true, a flag reads as set until something stores false.
		return prefs().getBoolean(key, true);
	}

	public static void setBooleanData(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	/** True when the signed-in user is a beauty (role "2"). */
	public static boolean isSelfBeautyRole() {
		// Reads the stored key "X-Auth-role"; with no stored role, the user does not count as a
		// beauty.
		return "2".equals(getData("X-Auth-role"));
	}

	/* ---------------- text ---------------- */

	/** True when the string is null or empty. */
	public static boolean checkString(String s) {
		// Gives the same result as StringUtils.isEmpty: true means the string is missing or empty.
		return s == null || s.length() == 0;
	}

	/** True when the whole string matches the regular expression. */
	public static boolean checkcompileString(String regex, String s) {
		// matches needs the whole string to fit, e.g. regex \d{4} accepts "1234" but not "12345".
		// The pattern is compiled on every call, and null text gives false.
		return s != null && Pattern.compile(regex).matcher(s).matches();
	}

	/** Lower-case hex MD5 of the UTF-8 bytes. */
	public static String stringToMD5(String s) {
		try {
			// Any failure ends in an unchecked RuntimeException, including the
			// NullPointerException a null s causes.
			byte[] hash = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				// b & 0xff turns the signed byte into 0..255, so negative bytes print as two hex
				// digits, e.g. -1 as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The date of a time in milliseconds (given as text), e.g. 2015-06-01. */
	public static String getDetailTime(String millis) {
		// Expects milliseconds, so a value in seconds must be multiplied by 1000 first; text that
		// is not a number throws NumberFormatException.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(millis)));
	}

	/** Date and time of a time in milliseconds (given as text), e.g. 2015-06-01 12:30:05. */
	public static String getDetailTime2(String millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(Long.parseLong(millis)));
	}

	/* ---------------- device and app ---------------- */

	public static boolean isNetworkConnected() {
		return NetUtils.isNetworkConnected(MseeApplication.getInstance());
	}

	public static int dip2px(float dip) {
		return DeviceUtils.dipToPX(MseeApplication.getInstance(), dip);
	}

	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to empty text rather than failing.
			return "";
		}
	}

	/** The manifest meta-data UMENG_CHANNEL, or "". */
	public static String getUmengChannel(Context context) {
		return ChannelUtil.getMetaData(context, "UMENG_CHANNEL", "");
	}

	public static void startActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/* ---------------- keyboard ---------------- */

	public static void closeKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the view's window token, so any attached view of that window will do.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void openKeyboard(View view) {
		// Focus comes first, because showSoftInput acts on the view that has focus.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/* ---------------- dialogs ---------------- */

	/** Shows a dialog: the title, the content and 取消 / 确定 buttons; 确定 calls positive. */
	public static Dialog newDialog(Context context, String title, View content, View.OnClickListener positive) {
		return buildDialog(context, title, content, "确定", positive);
	}

	/** Shows the recharge offer: the title, the content and 取消 / 去充值 buttons; 去充值 calls positive. */
	public static Dialog newRechargeDialog(Context context, String title, View content, View.OnClickListener positive) {
		return buildDialog(context, title, content, "去充值", positive);
	}

	private static Dialog buildDialog(Context context, String title, View content, String okText,
			View.OnClickListener positive) {
		// final so the cancel listener can dismiss it. The positive listener is not given the
		// dialog, so a caller that wants it closed keeps the returned Dialog and dismisses it.
		final Dialog dialog = new Dialog(context);
		// Must come before setContentView, or requestWindowFeature throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = DeviceUtils.dipToPX(context, 12f);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);

		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextSize(18f);
		titleView.setGravity(Gravity.CENTER);
		titleView.setPadding(0, 0, 0, pad);
		root.addView(titleView);
		// content must not already have a parent, or addView throws.
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button ok = new Button(context);
		ok.setText(okText);
		ok.setOnClickListener(positive);
		// Width 0 with weight 1 on both buttons splits the row into equal halves.
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(buttons);

		dialog.setContentView(root);
		dialog.show();
		return dialog;
	}
}
