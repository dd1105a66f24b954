/*
 * Holds one record that Gson fills from JSON by reflection, using the @SerializedName keys rather
 * than the Java field names. Every field is a String, so values such as payMoneyVal and level
 * arrive as raw text, and callers must parse them and handle bad input.
 */
package com.norvifen.mseetv.module.home.entity;

import com.google.gson.annotations.SerializedName;

public class ZongBang {
	
	/**
	 * Gson leaves a field null when its key is absent from the JSON, so every getter here may
	 * return null.
	 */
	@SerializedName("fans_user_id")
	private String fansUserId;
	@SerializedName("fans_role")
	private String fansRole;
	/**
	 * The JSON key is all lower case while the field is camel-cased. The annotation is what links
	 * them, so renaming the field without it would stop the value from being filled.
	 */
	@SerializedName("paymoneyval")
	private String payMoneyVal;
	
	@SerializedName("username")
	private String userName;
	@SerializedName("level")
	private String level;
	@SerializedName("header_url")
	private String headerUrl;
	@SerializedName("member_uuid")//会员id
	private String memberUuid;
	@SerializedName("girl_user_id")
	private String girlUserId;

	public String getFansUserId() {
		return fansUserId;
	}

	public void setFansUserId(String fansUserId) {
		this.fansUserId = fansUserId;
	}

	public String getFansRole() {
		return fansRole;
	}

	public void setFansRole(String fansRole) {
		this.fansRole = fansRole;
	}

	public String getPayMoneyVal() {
		return payMoneyVal;
	}

	public void setPayMoneyVal(String payMoneyVal) {
		this.payMoneyVal = payMoneyVal;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getHeaderUrl() {
		return headerUrl;
	}

	public void setHeaderUrl(String headerUrl) {
		this.headerUrl = headerUrl;
	}

	public String getMemberUuid() {
		return memberUuid;
	}

	public void setMemberUuid(String memberUuid) {
		this.memberUuid = memberUuid;
	}

	public String getGirlUserId() {
		return girlUserId;
	}

	public void setGirlUserId(String girlUserId) {
		this.girlUserId = girlUserId;
	}

}
