/*
 * Turns emoticon codes in text into image spans, and counts text length with each code as one
 * character. Drawable ids are looked up by name through getIdentifier and kept in a static array
 * on first use; smile reads them through getDrawableId.
 */
package com.norvifen.mseetv.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.util.TypedValue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoticons in message text. An emoticon is written as the code "[ee_N]" (N from 1 to COUNT)
 * and drawn with the drawable named "ee_N"; codes without such a drawable stay plain text.
 */
public class SmileUtils {

	public static final int COUNT = 40;

	static final Pattern CODE = Pattern.compile("\\[ee_(\\d+)\\]");

	public static String getCode(int index) {
		return "[ee_" + index + "]";
	}

	private static int[] drawableIds;

	/** The drawable of emoticon index, 0 when there is none; the ids are looked up once for all. */
	static int getDrawableId(Context context, int index) {
		if (drawableIds == null) {
			// Slot 0 stays unused so the array is indexed by emoticon number. getIdentifier gives
			// 0 for a name with no drawable.
			int[] ids = new int[COUNT + 1];
			for (int i = 1; i <= COUNT; i++) {
				ids[i] = context.getResources().getIdentifier("ee_" + i, "drawable", context.getPackageName());
			}
			drawableIds = ids;
		}
		return index >= 1 && index <= COUNT ? drawableIds[index] : 0;
	}

	public static Spannable getSmiledText(Context context, CharSequence text) {
		return smile(context, text, 24);
	}

	public static Spannable getSmallerSmiledText(Context context, CharSequence text) {
		return smile(context, text, 18);
	}

	private static Spannable smile(Context context, CharSequence text, int sizeDp) {
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp,
				context.getResources().getDisplayMetrics());
		Matcher m = CODE.matcher(spannable);
		while (m.find()) {
			int index;
			try {
				// A digit run too long for an int fails to parse, and that code stays plain text.
				index = Integer.parseInt(m.group(1));
			} catch (NumberFormatException e) {
				continue;
			}
			int id = index >= 1 && index <= COUNT ? getDrawableId(context, index) : 0;
			if (id == 0) {
				continue;
			}
			Drawable d = context.getResources().getDrawable(id);
			// Every image is drawn square at the size given in dp: 24 for getSmiledText and 18 for
			// getSmallerSmiledText.
			d.setBounds(0, 0, size, size);
			spannable.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}

	/** Length of the text with every emoticon code counted as one character. */
	public static int getContentLength(String content) {
		if (content == null) {
			return 0;
		}
		int length = content.length();
		Matcher m = CODE.matcher(content);
		while (m.find()) {
			// A matched code of length L counts as one, so L - 1 is taken off: "hi[ee_3]" is 8
			// characters and counts as 3. Codes with no drawable are counted the same way.
			length -= m.end() - m.start() - 1;
		}
		return length;
	}
}
