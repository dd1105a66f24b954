/*
 * One group entry parsed by Gson, with every field a public string, including the group id and
 * girl_level.
 */
package com.norvifen.mseetv.module.user.entity;

import com.google.gson.annotations.SerializedName;

public class GroupInfo {
	
	@SerializedName("group_id")
	public String  groupId;
	
	@SerializedName("groupname")
	public String groupName;
	
	@SerializedName("nickname")
	public String nickName;
	
	/**
	 * The icon address arrives under the key img, which does not match the field name.
	 */
	@SerializedName("img")
	public String groupIcon;
	
	@SerializedName("desc")
	public String desc;
	
	@SerializedName("uuid")
	public String uuid;
	
	@SerializedName("girl_level")
	public String girlLevel;
}
