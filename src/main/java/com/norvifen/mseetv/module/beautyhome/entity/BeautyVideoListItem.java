/*
 * Gson model of one video entry, filled from the annotated JSON keys and exposed through read-only
 * getters. Every field, the id included, is kept as text, and a missing key leaves null.
 */
package com.norvifen.mseetv.module.beautyhome.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One video in a beauty's video list. category is a number as text (callers parseInt it).
 */
public class BeautyVideoListItem {
	@SerializedName("id")
	private String id;
	@SerializedName("girl_uuid")
	private String girlUuid;
	@SerializedName("video_cover")
	private String videoCover;
	@SerializedName("intro")
	private String intro;
	@SerializedName("category")
	private String category;

	public String getId() {
		return id;
	}

	public String getGirlUuid() {
		return girlUuid;
	}

	public String getVideoCover() {
		return videoCover;
	}

	public String getIntro() {
		return intro;
	}

	public String getCategory() {
		return category;
	}

}
