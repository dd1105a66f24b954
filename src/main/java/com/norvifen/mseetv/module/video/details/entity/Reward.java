/*
 * Gson-parsed record of one gift given by a fan, combining the gift (id, picture, name, count)
 * with the sender's nickname, account, level and avatar. It is a plain data holder: each getter
 * returns its field as parsed, and each setter overwrites it, with no checks. Keys missing from
 * the JSON leave their fields null or 0.
 */
package com.norvifen.mseetv.module.video.details.entity;

import com.google.gson.annotations.SerializedName;

public class Reward {
	/**
	 * Only the field name drops the JSON key's spelling; ctime is still the key read, and the
	 * accessors are named getcTime/setcTime to match.
	 */
	@SerializedName("ctime")
	private long cTime;
	/**
	 * Stored exactly as received; nothing in this class orders records by it.
	 */
	@SerializedName("show_order")
	private int showOrder;

	/**
	 * Held as int here, whereas Present and Video keep gift_id as a String, so moving an id
	 * between them needs a conversion such as Integer.parseInt.
	 */
	@SerializedName("gift_id")
	private int giftId; // 礼物ID

	@SerializedName("gift_photo")
	private String giftPhoto; // 礼物图片

	@SerializedName("gift_name")
	private String giftName; // 礼物名称
	
	@SerializedName("gift_number")
	private int giftNumber; // 礼物数量
	
	@SerializedName("fans_nicename")
	private String fansNicename; // 粉丝昵称

	@SerializedName("fans_username")
	private String fansUsername; // 粉丝账号
	
	/**
	 * An int here, while ZhiZunBang reads fans_level as a String.
	 */
	@SerializedName("fans_level")
	private int fansLevel; // 粉丝级别
	
	@SerializedName("fans_header_photo")
	private String fansHeaderPhoto; //粉丝头像地址

	public String getFansHeaderPhoto() {
		return fansHeaderPhoto;
	}

	public void setFansHeaderPhoto(String fansHeaderPhoto) {
		this.fansHeaderPhoto = fansHeaderPhoto;
	}

	public String getFansUsername() {
		return fansUsername;
	}

	public void setFansUsername(String fansUsername) {
		this.fansUsername = fansUsername;
	}

	public long getcTime() {
		return cTime;
	}

	public void setcTime(long cTime) {
		this.cTime = cTime;
	}

	public int getShowOrder() {
		return showOrder;
	}

	public void setShowOrder(int showOrder) {
		this.showOrder = showOrder;
	}

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public String getGiftPhoto() {
		return giftPhoto;
	}

	public void setGiftPhoto(String giftPhoto) {
		this.giftPhoto = giftPhoto;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public int getGiftNumber() {
		return giftNumber;
	}

	public void setGiftNumber(int giftNumber) {
		this.giftNumber = giftNumber;
	}

	public String getFansNicename() {
		return fansNicename;
	}

	public void setFansNicename(String fansNicename) {
		this.fansNicename = fansNicename;
	}

	public int getFansLevel() {
		return fansLevel;
	}

	public void setFansLevel(int fansLevel) {
		this.fansLevel = fansLevel;
	}
}
