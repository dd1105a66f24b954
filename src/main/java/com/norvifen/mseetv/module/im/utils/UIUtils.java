/*
 * Two stateless helpers. One clips a bitmap to rounded corners by masking it on a new canvas. The
 * other formats a millisecond time as hours and minutes in the device locale.
 */
package com.norvifen.mseetv.module.im.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Helpers for the new-message notification. */
public class UIUtils {

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int roundPx) {
		// ARGB_8888 keeps an alpha channel, which the transparent corners need.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// The rounded rect is drawn first as a mask. SRC_IN then keeps the source pixels only
		// where that mask is opaque, so the order of the two draws matters: drawing the bitmap
		// first would leave it unclipped.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** The time of day, e.g. "09:05". */
	public static String getNotifiTimeStamp(long time) {
		// HH is the 24-hour clock, so an evening time reads "21:05", not "9:05".
		return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
	}
}
