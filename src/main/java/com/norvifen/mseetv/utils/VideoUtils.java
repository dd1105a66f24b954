/*
 * Sizes the player views held by PlayViewHolder. initView makes the area a square as wide as the
 * screen and shows the cover. The resize methods then fit the cover or the video inside that
 * square by aspect ratio, so initView comes first.
 */
package com.norvifen.mseetv.utils;

import android.view.View;
import android.view.ViewGroup;

import com.norvifen.mseetv.module.video.details.entity.PlayViewHolder;

/**
 * Sizes the player views: a square area as wide as the screen, the cover and the video fitted inside it.
 */
public class VideoUtils {

	private static int areaWidth(PlayViewHolder holder) {
		return holder.viewLayout.getResources().getDisplayMetrics().widthPixels;
	}

	public static void initView(PlayViewHolder holder) {
		int w = areaWidth(holder);
		setSize(holder.viewLayout, w, w);
		holder.videoBack.setVisibility(View.VISIBLE);
	}

	public static void resizeVideoBack(PlayViewHolder holder, int width, int height) {
		fit(holder.videoBack, areaWidth(holder), width, height);
	}

	public static void resizeVideoView(PlayViewHolder holder, int width, int height) {
		fit(holder.videoView, areaWidth(holder), width, height);
	}

	private static void fit(View view, int area, int width, int height) {
		// An unknown or zero size leaves the view as it is and avoids a division by zero.
		if (width <= 0 || height <= 0) {
			return;
		}
		// The longer side fills the square: on a 1080 px screen, 1280x720 gives 1080x607, and
		// 720x1280 gives 607x1080.
		if (width >= height) {
			setSize(view, area, area * height / width);
		} else {
			setSize(view, area * width / height, area);
		}
	}

	private static void setSize(View view, int width, int height) {
		// Edits the view's own layout params, so the view must already have some.
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = width;
		lp.height = height;
		view.setLayoutParams(lp);
	}
}
