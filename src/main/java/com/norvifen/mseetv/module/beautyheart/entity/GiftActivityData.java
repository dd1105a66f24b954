/*
 * One item of the gift or activity video list, parsed by Gson from the keys named in each
 * @SerializedName. Every field is a String, including category, although getGiftOrActivityList
 * sends its category as an int. Only getters exist, so values come from parsing alone.
 */
package com.norvifen.mseetv.module.beautyheart.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 提醒列表,礼物视频／活动视频
 */
public class GiftActivityData {
	@SerializedName("video_cover")
	private String videoCover;

	/**
	 * The getter keeps the lower-case c: getcTime.
	 */
	@SerializedName("ctime")
	private String cTime;

	@SerializedName("category")
	private String category;

	@SerializedName("intro")
	private String intro;

	/**
	 * fgid holds the string exactly as the response gives it.
	 */
	@SerializedName("fgid")
	private String fgid;

	@SerializedName("fans_id")
	private String fansId;

	@SerializedName("videoid")
	private String videoId;

	@SerializedName("header_big")
	private String headerBig;

	@SerializedName("header_small")
	private String headerSmall;

	@SerializedName("nickname")
	private String nickName;

	@SerializedName("username")
	private String userName;

	@SerializedName("girl_uuid")
	private String girlUuid;

	public String getNickName() {
		return nickName;
	}

	public String getGirlUuid() {
		return girlUuid;
	}

	public String getFgid() {
		return fgid;
	}

	public String getFansId() {
		return fansId;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getCategory() {
		return category;
	}

	public String getIntro() {
		return intro;
	}

	public String getVideoCover() {
		return videoCover;
	}

	public String getcTime() {
		return cTime;
	}

	public String getUserName() {
		return userName;
	}

	public String getHeaderSmall() {
		return headerSmall;
	}

	public String getHeaderBig() {
		return headerBig;
	}
}
