/*
 * Base for adapters that load images with Universal Image Loader: it keeps the loader singleton
 * and builds DisplayImageOptions from three switches, a placeholder resource, corner rounding and
 * view reset.
 */
package com.norvifen.mseetv.module.video.details.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.norvifen.mseetv.base.BAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Base of the detail-screen adapters: context and inflater from BAdapter, plus the image loader
 * and a builder for its display options.
 */
public abstract class FatherAdapter extends BAdapter {

	protected ImageLoader imageloader;

	public FatherAdapter(Context context) {
		super(context);
		imageloader = ImageLoader.getInstance();
	}

	/**
	 * @param defaultRes image shown while loading, for an empty URL and on failure; -1 for none
	 * @param rounded    round the corners (radius 90, a circle for avatars)
	 * @param reset      clear a recycled view before loading, used when there is no default image
	 */
	protected DisplayImageOptions getOption(int defaultRes, boolean rounded, boolean reset) {
		// Every option set caches in memory and on disk, rotates by EXIF data, samples by powers
		// of two and decodes as RGB_565, two bytes a pixel instead of four for ARGB_8888.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(reset);
		// -1 leaves all three placeholder slots unset.
		if (defaultRes != -1) {
			builder.showImageOnLoading(defaultRes)
					.showImageForEmptyUri(defaultRes)
					.showImageOnFail(defaultRes);
		}
		if (rounded) {
			builder.displayer(new RoundedBitmapDisplayer(90));
		}
		return builder.build();
	}
}
