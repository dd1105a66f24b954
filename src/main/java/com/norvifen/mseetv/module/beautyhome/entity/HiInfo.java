/*
 * Holder that Gson fills from the reply of BeautyApi.hiInfoRequest, mapping each snake_case JSON
 * key onto a field through @SerializedName. The getters and setters do no conversion.
 */
package com.norvifen.mseetv.module.beautyhome.entity;

import com.google.gson.annotations.SerializedName;

public class HiInfo {
	// 是否使用小Hi
	@SerializedName("isused_hi")
	private int isUsedHi;
	//使用小Hi的次数
	@SerializedName("hi_number")
	private int hiNumber;
	@SerializedName("last_heart")
	private int lastHeart;
	/**
	 * Both time fields are longs, so a JSON number beyond int range still parses. This class does
	 * not set or convert their unit.
	 */
	@SerializedName("last_hi_time")
	private long lastHiTime;
	@SerializedName("now_time")
	private long nowTime;

	public int getIsUsedHi() {
		return isUsedHi;
	}

	public void setIsUsedHi(int isUsedHi) {
		this.isUsedHi = isUsedHi;
	}

	public int getHiNumber() {
		return hiNumber;
	}

	public void setHiNumber(int hiNumber) {
		this.hiNumber = hiNumber;
	}

	public int getLastHeart() {
		return lastHeart;
	}

	public void setLastHeart(int lastHeart) {
		this.lastHeart = lastHeart;
	}

	public long getLastHiTime() {
		return lastHiTime;
	}

	public void setLastHiTime(long lastHiTime) {
		this.lastHiTime = lastHiTime;
	}

	public long getNowTime() {
		return nowTime;
	}

	public void setNowTime(long nowTime) {
		this.nowTime = nowTime;
	}

}
