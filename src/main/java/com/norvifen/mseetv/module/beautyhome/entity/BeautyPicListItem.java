/*
 * Gson model of one picture entry, filled by field reflection from the JSON keys named in the
 * annotations. A missing key leaves 0 or null, and there are only getters, so instances are
 * read-only once parsed.
 */
package com.norvifen.mseetv.module.beautyhome.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One picture work in a beauty's picture list; width and height size the grid cell.
 */
public class BeautyPicListItem {
	@SerializedName("id")
	private int id;
	@SerializedName("photo_url")
	private String photoUrl;
	@SerializedName("describe")
	private String describe;
	@SerializedName("width")
	private int width;
	@SerializedName("height")
	private int height;

	public int getId() {
		return id;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getDescribe() {
		return describe;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

}
