/*
 * Gson model for one fan entry with a nested list of gifts: the outer fields describe the sender,
 * paid value, role and level, and gift_data fills a list of GiftInfo items. Every field is a
 * String apart from that list, so numeric-looking values such as paymoneyval and fans_level must
 * be parsed before any arithmetic or sorting. There are two parallel sets of identity keys
 * (nickname and header_small against username and header_url), and each is read from its own JSON
 * key without fallback between them.
 */
package com.norvifen.mseetv.module.video.details.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ZhiZunBang {
	@SerializedName("fans_user_id")
	private String fansUserId;

	public String getFansUserId() {
		return fansUserId;
	}

	public void setFansUserId(String fansUserId) {
		this.fansUserId = fansUserId;
	}

	/**
	 * Text as parsed; comparing amounts as strings orders "90" after "100", so parse them first.
	 */
	@SerializedName("paymoneyval")
	private String payMoneyVal;

	@SerializedName("nickname")
	private String nickName;

	@SerializedName("header_small")
	private String headerSmall;

	@SerializedName("right_top_desc")
	private String rightTopDesc;

	/**
	 * A String here, whereas Reward holds fans_level as an int.
	 */
	@SerializedName("fans_level")
	private String fansLevel;

	@SerializedName("fans_role")
	private String fansRole;

	/**
	 * Null when gift_data is absent from the JSON, so check for null before iterating; an empty
	 * JSON array gives an empty list.
	 */
	@SerializedName("gift_data")
	private List<GiftInfo> giftDatas;
	
	/**
	 * username, level and header_url are read independently of nickname, fans_level and
	 * header_small, so one set can be filled while the other stays null.
	 */
	@SerializedName("username")
    private String userName;

	@SerializedName("level")
    private String level;

	@SerializedName("header_url")
    private String headerUrl;

	@SerializedName("member_uuid")
    private String memberUuid;

	@SerializedName("girl_user_id")
    private String girlUserId;

	@SerializedName("sender_uuid")
    private String senderUuid;

	public String getPayMoneyVal() {
		return payMoneyVal;
	}

	public void setPayMoneyVal(String payMoneyVal) {
		this.payMoneyVal = payMoneyVal;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeaderSmall() {
		return headerSmall;
	}

	public void setHeaderSmall(String headerSmall) {
		this.headerSmall = headerSmall;
	}

	public String getRightTopDesc() {
		return rightTopDesc;
	}

	public void setRightTopDesc(String rightTopDesc) {
		this.rightTopDesc = rightTopDesc;
	}

	public String getFansRole() {
		return fansRole;
	}

	public void setFansRole(String fansRole) {
		this.fansRole = fansRole;
	}

	public String getFansLevel() {
		return fansLevel;
	}

	public void setFansLevel(String fansLevel) {
		this.fansLevel = fansLevel;
	}

	public List<GiftInfo> getGiftDatas() {
		return giftDatas;
	}

	public void setGiftDatas(List<GiftInfo> giftDatas) {
		this.giftDatas = giftDatas;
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

	public String getSenderUuid() {
		return senderUuid;
	}

	public void setSenderUuid(String senderUuid) {
		this.senderUuid = senderUuid;
	}

	/**
	 * One gift inside gift_data, carrying its own fans_user_id and fans_role alongside the gift
	 * picture and name. The outer entry's values are not copied in, so each item holds only what
	 * its own JSON object contains.
	 */
	public class GiftInfo {
		@SerializedName("fans_user_id")
		private String fansUserId;

		@SerializedName("gift_photo")
		private String giftPhoto;

		@SerializedName("gift_name")
		private String giftName;
		
		@SerializedName("fans_role")
        private String fansRole;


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

        public String getGiftName() {
			return giftName;
		}

		public void setGiftName(String giftName) {
			this.giftName = giftName;
		}

		public String getGiftPhoto() {
			return giftPhoto;
		}

		public void setGiftPhoto(String giftPhoto) {
			this.giftPhoto = giftPhoto;
		}

	}
}
