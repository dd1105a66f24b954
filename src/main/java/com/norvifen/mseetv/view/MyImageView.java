/*
 * Adds only the two constructors, so it inflates from code or XML and behaves exactly like an
 * ImageView.
 */
package com.norvifen.mseetv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Plain ImageView used for the header row icons of the group chat list.
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
