/*
 * Adds a Bitmap variant of the switcher's setters: it loads the hidden child and flips to it with
 * the configured in and out animations.
 */
package com.norvifen.mseetv.module.beautyhome.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

/**
 * ImageSwitcher that can also switch to a Bitmap.
 */
public class MyImageSwitcher extends ImageSwitcher {

	public MyImageSwitcher(Context context) {
		super(context);
	}

	public MyImageSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Puts the bitmap on the next view (an ImageView from the factory) and shows it. */
	public void setImageBitmap(Bitmap bitmap) {
		// The factory must create ImageViews, or this cast fails.
		ImageView image = (ImageView) getNextView();
		image.setImageBitmap(bitmap);
		showNext();
	}
}
