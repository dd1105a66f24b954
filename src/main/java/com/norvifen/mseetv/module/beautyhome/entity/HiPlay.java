/*
 * Gson model read from the JSON keys in the annotations; absent keys leave both values at 0.
 */
package com.norvifen.mseetv.module.beautyhome.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The "call_video" of a Hi play reply: the video to open (0 = none) and the server time.
 */
public class HiPlay {
	@SerializedName("video_id")
	private int videoId;
	@SerializedName("now_time")
	private long nowTime;

	public int getVideoId() {
		return videoId;
	}

	public long getNowTime() {
		return nowTime;
	}

}
