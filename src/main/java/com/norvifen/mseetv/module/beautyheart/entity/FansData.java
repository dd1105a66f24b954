/*
 * Holds one new-follower entry parsed by Gson, each field taking the JSON key named in its
 * @SerializedName. Every field is read-only except the follow flag, which can be changed in place.
 * toString labels each field with its JSON key instead of its field name.
 */
package com.norvifen.mseetv.module.beautyheart.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 粉丝对象
 */
public class FansData {
	@SerializedName("girl_level")
	private String girlLevel;

	@SerializedName("group_id")
	private String groupId;

	@SerializedName("groupname")
	private String groupName;

	@SerializedName("header_big")
	private String headerBig;

	@SerializedName("header_small")
	private String headerSmall;

	/**
	 * The setter below makes this the only field that can change after parsing. A follow state can
	 * therefore be updated on an existing object without another request.
	 */
	@SerializedName("is_me_attention_other")
	private int isMeAttentionOther;

	@SerializedName("owner")
	private String owner;

	@SerializedName("role")
	private int role;

	@SerializedName("rolename")
	private String roleName;

	@SerializedName("user_id")
	private String userId;

	@SerializedName("username")
	private String userName;

	@SerializedName("uuid")
	private String uuid;

	public String getGirlLevel() {
		return girlLevel;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getHeaderBig() {
		return headerBig;
	}

	public String getHeaderSmall() {
		return headerSmall;
	}

	public int getIsMeAttentionOther() {
		return isMeAttentionOther;
	}

	public void setIsMeAttentionOther(int isMeAttentionOther) {
		this.isMeAttentionOther = isMeAttentionOther;
	}

	public String getOwner() {
		return owner;
	}

	public int getRole() {
		return role;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUuid() {
		return uuid;
	}

	@Override
	public String toString() {
		// Labels use the JSON keys, such as girl_level= for girlLevel, and null strings print as
		// null.
		return "FansData [girl_level="
				+ girlLevel + ", group_id=" + groupId + ", groupname="
				+ groupName + ", header_big=" + headerBig + ", header_small="
				+ headerSmall + ", is_me_attention_other="
				+ isMeAttentionOther + ", owner=" + owner + ", role=" + role
				+ ", rolename=" + roleName + ", user_id=" + userId
				+ ", username=" + userName + ", uuid=" + uuid + "]";
	}
}
