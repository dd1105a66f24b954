/*
 * Holds one beauty's profile as Gson parses it; with no setters it is read-only once filled. Apart
 * from isAttention, every value arrives as text, including numbers, dates and lists. Callers
 * convert them: girlLevel with parseInt, birthday as epoch seconds, imgShow and tags by splitting
 * on commas, and measurements into its three parts.
 */
package com.norvifen.mseetv.module.video.details.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a beauty's profile (BaseResult<Meimei>). Every text field is a String, so
 * setText never takes one for a resource id; isAttention is 1 when the reader follows her.
 */
public class Meimei {

	@SerializedName("uuid")
	private String uuid;

	@SerializedName("username")
	private String username;

	/** "1" fan, "2" beauty; passed on as the follow call's role. */
	@SerializedName("role")
	private String role;

	/**
	 * The only numeric field. Gson leaves it 0 when the key is absent, so a missing value reads as
	 * not followed.
	 */
	@SerializedName("is_attention")
	private int isAttention;

	@SerializedName("header_small")
	private String headerSmall;

	@SerializedName("header_big")
	private String headerBig;

	/** Comma-joined picture URLs; empty falls back to headerBig. */
	@SerializedName("img_show")
	private String imgShow;

	@SerializedName("mobile")
	private String mobile;

	@SerializedName("share_content")
	private String shareContent;

	/**
	 * The four group values come from separate keys and are independent; any of them may be null
	 * when its key is missing.
	 */
	@SerializedName("group_id")
	private String groupId;

	@SerializedName("group_name")
	private String groupname;

	@SerializedName("group_owner")
	private String groupOwner;

	@SerializedName("group_header")
	private String groupHeader;

	/** A number as text; callers parseInt it. */
	@SerializedName("girl_level")
	private String girlLevel;

	@SerializedName("fans_num")
	private String fansNum;

	/**
	 * A count kept as text like fansNum; StringUtils.getNiceNumber can turn such a count into
	 * display form, e.g. "12000" into "1.2万".
	 */
	@SerializedName("fowlled_num")
	private String fowlledNum;

	@SerializedName("vocation")
	private String vocation;

	@SerializedName("now_city")
	private String nowCity;

	/** Epoch seconds as text; "0" means not set. */
	@SerializedName("birthday")
	private String birthday;

	@SerializedName("height")
	private String height;

	@SerializedName("weight")
	private String weight;

	/** "bust,waist,hips". */
	@SerializedName("measurements")
	private String measurements;

	@SerializedName("shoescode")
	private String shoescode;

	@SerializedName("experience")
	private String experience;

	/** Comma-joined tags. */
	@SerializedName("tags")
	private String tags;

	/**
	 * Getters only: every value here is set by Gson during parsing.
	 */
	public String getUuid() {
		return uuid;
	}

	public String getUsername() {
		return username;
	}

	public String getRole() {
		return role;
	}

	public int getIsAttention() {
		return isAttention;
	}

	public String getHeaderSmall() {
		return headerSmall;
	}

	public String getHeaderBig() {
		return headerBig;
	}

	public String getImgShow() {
		return imgShow;
	}

	public String getMobile() {
		return mobile;
	}

	public String getShareContent() {
		return shareContent;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupname() {
		return groupname;
	}

	public String getGroupOwner() {
		return groupOwner;
	}

	public String getGroupHeader() {
		return groupHeader;
	}

	public String getGirlLevel() {
		return girlLevel;
	}

	public String getFansNum() {
		return fansNum;
	}

	public String getFowlledNum() {
		return fowlledNum;
	}

	public String getVocation() {
		return vocation;
	}

	public String getNowCity() {
		return nowCity;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getHeight() {
		return height;
	}

	public String getWeight() {
		return weight;
	}

	public String getMeasurements() {
		return measurements;
	}

	public String getShoescode() {
		return shoescode;
	}

	public String getExperience() {
		return experience;
	}

	public String getTags() {
		return tags;
	}
}
