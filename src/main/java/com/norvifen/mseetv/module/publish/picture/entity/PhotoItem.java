/*
 * Models one grid cell as an id, a file path, a selection flag and a thumbnail. getBitmap builds
 * the thumbnail lazily through thumbnail, which tries the MediaStore copy by id and otherwise
 * falls back to decode, a power-of-two sampled read of the file.
 */
package com.norvifen.mseetv.module.publish.picture.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.norvifen.mseetv.MseeApplication;
import com.norvifen.mseetv.common.Common;

/**
 * One picture on the device, with its thumbnail (a device picture's is read on first use). Special
 * ids: Integer.MIN_VALUE is the camera cell, Integer.MAX_VALUE the "add" tile.
 */
public class PhotoItem {

	private int photoID;
	private String path;
	private Bitmap bitmap;
	private boolean select;

	public PhotoItem(int photoID, String path, Bitmap bitmap) {
		this.photoID = photoID;
		this.path = path;
		this.bitmap = bitmap;
	}

	public int getPhotoID() {
		return photoID;
	}

	public String getPath() {
		return path;
	}

	public Bitmap getBitmap() {
		// Only cells with a path load a thumbnail, so the camera and add cells keep whatever
		// bitmap they were built with; the result is stored, so the file is read once.
		if (bitmap == null && path != null) {
			bitmap = thumbnail(photoID, path);
		}
		return bitmap;
	}

	/** The MediaStore thumbnail, else the file decoded down to about a grid cell. */
	public static Bitmap thumbnail(int id, String path) {
		Bitmap bitmap = null;
		try {
			// Ids of zero or below skip the MediaStore lookup, which is how a fresh camera shot
			// passes 0; any exception falls through to decoding the file.
			if (id > 0) {
				bitmap = MediaStore.Images.Thumbnails.getThumbnail(MseeApplication.getInstance().getContentResolver(), id,
						MediaStore.Images.Thumbnails.MINI_KIND, null);
			}
		} catch (Exception e) {
		}
		// With Common.WIDTH 1080 the target width is 270; a non-positive WIDTH uses 180.
		return bitmap != null ? bitmap : decode(path, Common.WIDTH > 0 ? Common.WIDTH / 4 : 180);
	}

	/** The file decoded at the largest power-of-two reduction that stays at least width wide. */
	public static Bitmap decode(String path, int width) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Example: a 4000-wide file with width 180 doubles sample through 2, 4, 8 and 16, then
		// stops because 4000/32 is 125, giving a 250-wide bitmap; when the bounds cannot be read
		// outWidth is not positive and sample stays 1.
		while (options.outWidth / (sample * 2) >= width) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
