package com.norvifen.mseetv.module.publish.picture.entity;

import android.graphics.Bitmap;

/**
 * One picture on the device, with its thumbnail. Special ids: Integer.MIN_VALUE is the camera
 * cell, Integer.MAX_VALUE the "add" tile.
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
		return bitmap;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
