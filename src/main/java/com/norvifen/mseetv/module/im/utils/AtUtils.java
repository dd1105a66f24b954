/*
 * Colors reply mentions in chat text: each match of AT_PATTERN gets a ForegroundColorSpan over its
 * "@name" part, with the color chosen by getColorRes from a role number. The String overload
 * builds a new Spannable, while the Spannable overload sets spans on the caller's own object and
 * returns that same object, or a new empty one when the input is empty.
 */
package com.norvifen.mseetv.module.im.utils;

import android.content.res.Resources;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.norvifen.mseetv.MseeApplication;
import com.norvifen.mseetv.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AtUtils {
	public static final String AT_PATTERN = "回复@([\\w]*[^\\w]*):";
	public static final String TAG = "AtUtils";
	private static final Spannable.Factory factory = Spannable.Factory.getInstance();

	public static Spannable getAtText(String str, int role) {
		
				Spannable spannable;
				if (TextUtils.isEmpty(str)) {
					spannable = factory.newSpannable("");
				} else {
					spannable = factory.newSpannable(str);
					Pattern pattern = Pattern.compile(AT_PATTERN);
					Matcher matcher = pattern.matcher(spannable);
					while (matcher.find()) {
						// The match begins with the two characters before "@", so +2 starts the
						// span at "@" and -1 drops the closing colon; for "回复@Tom:hi" the match
						// spans 0..7 and the colored range is 2..6, "@Tom".
						int start = matcher.start() + 2;
						int end = matcher.end() - 1; 
						if(end > start){
							spannable.setSpan(new ForegroundColorSpan(getColorRes(role)), start, end,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}					
					}
				}
				return spannable;		
	}
	
	
	public static Spannable getAtText(Spannable str,int role) {
		if(TextUtils.isEmpty(str)) {
			str = factory.newSpannable("");
		}else{
			Pattern pattern = Pattern.compile(AT_PATTERN);
			Matcher matcher = pattern.matcher(str);
			while (matcher.find()) {
				int start = matcher.start() + 2;
				int end = matcher.end() - 1;	
				if(end > start){
					str.setSpan(new ForegroundColorSpan(getColorRes(role)), start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}							
			}			
		}
		
		return str;
	}
	
	/**
	 * The fallback and role 500012 both give xq_text_color2; only 500013 switches to
	 * golden_text_color.
	 */
	public static int getColorRes(int role) {
		Resources res = MseeApplication.getInstance().getResources();
		int colorRes = res.getColor(R.color.xq_text_color2);
		if (role == 500012) {
			colorRes = res.getColor(R.color.xq_text_color2);
		} else if (role == 500013) {
			colorRes = res.getColor(R.color.golden_text_color);
		}
		return colorRes;
	}

}
