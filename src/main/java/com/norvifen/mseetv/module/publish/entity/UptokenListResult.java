/*
 * Holds the upload token that Gson fills from the "list_content" field of a JSON response.
 */
package com.norvifen.mseetv.module.publish.entity;

import com.google.gson.annotations.SerializedName;

public class UptokenListResult {

	@SerializedName("list_content")
	public Uptoken token;

	public Uptoken getToken() {
		return token;
	}

	public void setToken(Uptoken token) {
		this.token = token;
	}

}
