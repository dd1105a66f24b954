/*
 * Gson wrapper whose list_content holds a single UserInfo object, not a list, despite the key
 * name.
 */
package com.norvifen.mseetv.module.user.entity;

import com.google.gson.annotations.SerializedName;

public class UserInfoResult {

	@SerializedName("list_content")
	private UserInfo userInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}

}
