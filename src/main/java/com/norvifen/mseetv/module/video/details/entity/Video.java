/*
 * Gson model for one work and its detail data: media URLs and text, vote and score figures, like,
 * comment and collect flags and counts, plus the gift chosen for it and the viewer's balance. The
 * int constants give codes for categories and work types. The category is the only field read
 * through a fallback; all other getters return the parsed value unchanged.
 */
package com.norvifen.mseetv.module.video.details.entity;

import com.google.gson.annotations.SerializedName;

public class Video {

	/** 日常作品类别1*/
	public static final int VIDEOCATEGORY_RICHANG = 1;

	/**
	 * The category codes are ints (1, 2 and 4), but videoCategory is a String, so comparing a code
	 * with getVideoCategory() needs a conversion such as Integer.parseInt.
	 */
	public static final int VIDEOCATEGORY_QIULI = 2;

	public static final int VIDEOCATEGORY_LAPIAO = 4;


	/**
	 * The work-type codes 1 and 2 form a separate set from the category codes above and overlap
	 * them numerically, so a value's meaning depends on which set it is compared against.
	 */
	public static final int WORKS_TYPE_PIC=1;
	public static final int WORKS_TYPE_VIDEO=2;


	@SerializedName("video_id")
	private String videoId; //作品id

	@SerializedName("video_cover")
	private String videoCover; // 封面URL

	@SerializedName("video_url")
	private String videoUrl; // 视频地址

	@SerializedName("vote")
	private int vote;

	@SerializedName("girl_uuid")
	private String girlUuid;


	@SerializedName("video_title")
	private String videoTitle;//视频标题


	@SerializedName("video_intro")
	private String videoIntro;//视频简介

	@SerializedName("score")
	private int score;

	@SerializedName("match_id")
	private int matchId;

	@SerializedName("iszan")
	private boolean iszan;

	@SerializedName("iszan_number")
	private int iszanNumber;

	@SerializedName("iscomment")
	private boolean iscomment;

	@SerializedName("iscomment_number")
	private int iscommentNumber;

	/**
	 * A missing video_category key leaves the field null, so the getter returns "1", the same
	 * value as VIDEOCATEGORY_RICHANG. A value such as "4" is returned as is, and so is an empty
	 * string, because only null is replaced.
	 */
	public String getVideoCategory() {
		return  videoCategory == null ? "1" : videoCategory;
	}

	public void setVideoCategory(String videoCategory) {
		this.videoCategory = videoCategory;
	}

	/**
	 * The setter stores null as given, and reads after that fall back to "1" again.
	 */
	@SerializedName("video_category")
	private String videoCategory;//作品分类，未设置时按 "1" 处理

	@SerializedName("iscollect")
	private boolean iscollect; //是否已经被收藏	false

	@SerializedName("isgift")
	private boolean isgift;

	@SerializedName("iscollect_number")
	private int iscollectNumber; //收藏数量	0

	@SerializedName("ctime")
	private long ctime; //视频创建时间	0

	/**
	 * Public as well as exposed by getter and setter, so direct writes bypass setLikeCount.
	 */
	@SerializedName("like_count")
	public int likeCount; //点赞数量	0

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	/**
	 * An int rather than a boolean, so callers test its value against the server's codes instead
	 * of a true/false flag.
	 */
	public int getTodayIsVoted() {
		return todayIsVoted;
	}

	public void setTodayIsVoted(int todayIsVoted) {
		this.todayIsVoted = todayIsVoted;
	}

	@SerializedName("today_is_voted")
	private int todayIsVoted; //今日是否已投票

	@SerializedName("gift_id")
	private String giftId; //选中的礼物id

	/**
	 * Balance and price are both Strings, so they must be parsed as numbers before being compared.
	 * As text, "1208" sorts before "9.00", although 1208 is the larger amount.
	 */
	public String getMyBalance() {
		return myBalance;
	}

	public void setMyBalance(String myBalance) {
		this.myBalance = myBalance;
	}

	@SerializedName("my_balance")
	private String myBalance; //	my_balance	 用户个人余额 ; 查询余额后与所需支付的费用对比	1208


	/**
	 * The price carries two decimals ("100.00"), so parsing it as an int fails and a decimal type
	 * such as BigDecimal keeps the cents exact.
	 */
	@SerializedName("gift_price")
	private String giftPrice; //gift_price	礼物价格	100.00

	@SerializedName("gift_name")
	private String giftName; //gift_name	礼物名称

	@SerializedName("gift_photo_url")
	private String giftPhotoUrl; //gift_photo_url	礼物图片URL

	public String getVideoId() {
		return  videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoCover() {
		return  videoCover;
	}

	public void setVideoCover(String videoCover) {
		this.videoCover = videoCover;
	}

	public String getVideoUrl() {
		return  videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}


	public String getGirlUuid() {
		return girlUuid;
	}

	public void setGirlUuid(String girlUuid) {
		this.girlUuid = girlUuid;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public String getGiftPhotoUrl() {
		return giftPhotoUrl;
	}

	public void setGiftPhotoUrl(String giftPhotoUrl) {
		this.giftPhotoUrl = giftPhotoUrl;
	}

	public String getGiftPrice() {
		return giftPrice;
	}

	public void setGiftPrice(String giftPrice) {
		this.giftPrice = giftPrice;
	}

	public String getGiftId() {
		return giftId;
	}

	public void setGiftId(String giftId) {
		this.giftId = giftId;
	}

	public int getVote() {
		return vote;
	}

	public void setVote(int vote) {
		this.vote = vote;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getMatchId() {
		return matchId;
	}

	public void setMatchId(int matchId) {
		this.matchId = matchId;
	}

	public boolean isIszan() {
		return iszan;
	}

	public void setIszan(boolean iszan) {
		this.iszan = iszan;
	}

	public int getIszanNumber() {
		return iszanNumber;
	}

	public void setIszanNumber(int iszanNumber) {
		this.iszanNumber = iszanNumber;
	}

	public boolean isIscomment() {
		return iscomment;
	}

	public void setIscomment(boolean iscomment) {
		this.iscomment = iscomment;
	}

	public int getIscommentNumber() {
		return iscommentNumber;
	}

	public void setIscommentNumber(int iscommentNumber) {
		this.iscommentNumber = iscommentNumber;
	}

	public boolean isIscollect() {
		return iscollect;
	}

	public void setIscollect(boolean iscollect) {
		this.iscollect = iscollect;
	}

	public boolean isIsgift() {
		return isgift;
	}

	public void setIsgift(boolean isgift) {
		this.isgift = isgift;
	}

	public int getIscollectNumber() {
		return iscollectNumber;
	}

	public void setIscollectNumber(int iscollectNumber) {
		this.iscollectNumber = iscollectNumber;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public String getVideoIntro() {
		return videoIntro;
	}

	public void setVideoIntro(String videoIntro) {
		this.videoIntro = videoIntro;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}
}
