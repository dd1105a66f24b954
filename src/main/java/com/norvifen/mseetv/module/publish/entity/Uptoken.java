/*
 * Gson DTO. The JSON field "uptoken" fills upToken, which stays null when absent.
 */
package com.norvifen.mseetv.module.publish.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The storage upload token, under UptokenListResult's "list_content".
 */
public class Uptoken {

	@SerializedName("uptoken")
	public String upToken;

	public String getUpToken() {
		return upToken;
	}

}
