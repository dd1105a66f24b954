/*
 * One gift notification parsed by Gson, combining the fans_ keys with the gift_ keys from the same
 * response item. Each field takes the JSON key named in its @SerializedName, and values are
 * read-only after parsing. gift_number and show_order are ints and default to 0 when absent, while
 * fans_level and ctime stay strings.
 */
package com.norvifen.mseetv.module.beautyheart.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 新礼物提醒
 */
public class NewPresent {
	@SerializedName("uuid")
	private String uuid;

	@SerializedName("role")
	private int role;

	@SerializedName("fans_username")
	private String fansUsername;

	/**
	 * The key is fans_nicename, and the field follows the same spelling.
	 */
	@SerializedName("fans_nicename")
	private String fansNicename;

	@SerializedName("gift_photo")
	private String giftPhoto;

	@SerializedName("gift_name")
	private String giftName;

	@SerializedName("show_order")
	private int showOrder;

	@SerializedName("gift_id")
	private String giftId;

	@SerializedName("ctime")
	private String ctime;

	@SerializedName("gift_number")
	private int giftNumber;

	@SerializedName("fans_header_photo")
	private String fansHeader;

	@SerializedName("type")
	private String type;

	@SerializedName("fans_level")
	private String fansLevel;

	public int getRole() {
		return role;
	}

	public String getFansUsername() {
		return fansUsername;
	}

	public String getFansNicename() {
		return fansNicename;
	}

	public String getGiftPhoto() {
		return giftPhoto;
	}

	public String getGiftName() {
		return giftName;
	}

	public int getShowOrder() {
		return showOrder;
	}

	public String getGiftId() {
		return giftId;
	}

	public String getCtime() {
		return ctime;
	}

	public int getGiftNumber() {
		return giftNumber;
	}

	public String getFansHeader() {
		return fansHeader;
	}

	public String getType() {
		return type;
	}

	public String getFansLevel() {
		return fansLevel;
	}

	public String getUuid() {
		return uuid;
	}

	@Override
	public String toString() {
		// Prints the fields in a different order from their declaration, with uuid and role last.
		// The labels are field names rather than JSON keys.
		return "NewPresent [fansUsername="
				+ fansUsername + ", fansNicename=" + fansNicename
				+ ", giftPhoto=" + giftPhoto + ", giftName=" + giftName
				+ ", showOrder=" + showOrder + ", giftId=" + giftId + ", ctime="
				+ ctime + ", giftNumber=" + giftNumber + ", fansHeader="
				+ fansHeader + ", type=" + type + ", fansLevel=" + fansLevel
				+ ", uuid=" + uuid + ", role=" + role + "]";
	}

}
