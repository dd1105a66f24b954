/*
 * Animates count copies of a drawable falling through the layout. Each copy is added as an
 * ImageView at a random horizontal place and removed when its fall ends. A shared counter tracks
 * the copies still falling; when it reaches zero, the CallBack receives the same six arguments, so
 * it can start another round. repeat is only passed through here.
 */
package com.norvifen.mseetv.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvifen.mseetv.module.beautyhome.interfaces.CallBack;

import java.util.Random;

/**
 * RelativeLayout that lets copies of a drawable fall from top to bottom. When the last copy of
 * a round has fallen, the CallBack gets the six arguments of addFavor back.
 */
public class FavorLayout extends RelativeLayout {

	private final Random random = new Random();
	private CallBack callBack;

	public FavorLayout(Context context) {
		super(context);
	}

	public FavorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Drops count copies of drawable: copy i starts after i * interval ms plus up to jitter ms
	 * and falls for duration ms.
	 */
	public void addFavor(final Drawable drawable, final int interval, final int jitter, final int duration,
			final int count, final int repeat) {
		// A one-element array so that each listener can decrement the shared count of copies still
		// falling.
		final int[] left = { count };
		// With count 0 nothing falls and the callback never fires.
		for (int i = 0; i < count; i++) {
			final ImageView iv = new ImageView(getContext());
			iv.setImageDrawable(drawable);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Keeps the copy within the width; before layout getWidth is 0, so every copy then
			// starts at the left edge.
			int room = getWidth() - Math.max(drawable.getIntrinsicWidth(), 0);
			lp.leftMargin = room > 0 ? random.nextInt(room) : 0;
			addView(iv, lp);
			int h = Math.max(drawable.getIntrinsicHeight(), 0);
			iv.setTranslationY(-h);
			// Runs from just above the top (-h) to the layout's height, so each copy leaves
			// through the bottom.
			ObjectAnimator fall = ObjectAnimator.ofFloat(iv, View.TRANSLATION_Y, -h, getHeight());
			fall.setDuration(duration);
			// Copy i waits i*interval plus 0..jitter ms; with interval 200 and jitter 100, copy 3
			// starts between 600 and 700 ms.
			fall.setStartDelay(i * interval + random.nextInt(Math.max(jitter, 0) + 1));
			fall.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					removeView(iv);
					if (--left[0] == 0 && callBack != null) {
						callBack.callBack(drawable, interval, jitter, duration, count, repeat);
					}
				}
			});
			fall.start();
		}
	}
}
