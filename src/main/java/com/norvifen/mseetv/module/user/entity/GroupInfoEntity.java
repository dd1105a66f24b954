/*
 * Gson target holding the GroupInfo entries found under list_content.
 */
package com.norvifen.mseetv.module.user.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupInfoEntity {

	@SerializedName("list_content")
	public List<GroupInfo> list_content;
}
