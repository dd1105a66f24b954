/*
 * Gson model whose only value, cid, is read from the JSON key "cid" and has no setter.
 */
package com.norvifen.mseetv.module.video.details.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to sending or deleting a comment: the id of the comment concerned.
 */
public class CommentOperResult {

	@SerializedName("cid")
	private String cid;

	public String getCid() {
		return cid;
	}
}
