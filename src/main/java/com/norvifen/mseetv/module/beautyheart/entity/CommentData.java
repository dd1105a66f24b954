/*
 * Holds one comment as read by Gson, with @SerializedName mapping each snake_case JSON key onto a
 * camelCase field. There are no setters, so values come only from deserialization and are read
 * through the getters. Keys missing from the response leave Java defaults: null for the strings
 * and 0 for int fields such as senderLevel, width and height.
 */
package com.norvifen.mseetv.module.beautyheart.entity;

import com.google.gson.annotations.SerializedName;

public class CommentData {
	@SerializedName("sender_uuid")
	private String senderUuid;

	@SerializedName("author_uuid")
	private String authorUuid;

	/**
	 * username and nickname are separate keys, kept in userName and nickName.
	 */
	@SerializedName("username")
	private String userName;

	@SerializedName("nickname")
	private String nickName;

	@SerializedName("sender_header")
	private String senderHeader;

	@SerializedName("comment_time")
	private String commentTime;

	@SerializedName("source_id")
	private String sourceId;

	@SerializedName("type")
	private String type;

	@SerializedName("work_type")
	private String workType;

	@SerializedName("sender_level")
	private int senderLevel;

	@SerializedName("comment_content")
	private String commentContent;

	@SerializedName("comment_type")
	private int commentType;

	@SerializedName("comment_id")
	private String commentId;

	/**
	 * Kept as an int and read through getIsDel.
	 */
	@SerializedName("is_del")
	private int isDel;

	@SerializedName("photo_show")
	private String photoShow;

	/**
	 * The key photo_show_small lands in photoSmall, whose name drops the show part; its getter is
	 * getPhotoSmall.
	 */
	@SerializedName("photo_show_small")
	private String photoSmall;

	@SerializedName("width")
	private int width;

	@SerializedName("height")
	private int height;

	@SerializedName("category")
	private int category;

	public String getSenderUuid() {
		return senderUuid;
	}

	public String getAuthorUuid() {
		return authorUuid;
	}

	public String getUserName() {
		return userName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getSenderHeader() {
		return senderHeader;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public String getSourceId() {
		return sourceId;
	}

	public String getType() {
		return type;
	}

	public String getWorkType() {
		return workType;
	}

	public int getSenderLevel() {
		return senderLevel;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public int getCommentType() {
		return commentType;
	}

	public String getCommentId() {
		return commentId;
	}

	public int getIsDel() {
		return isDel;
	}

	public String getPhotoShow() {
		return photoShow;
	}

	public String getPhotoSmall() {
		return photoSmall;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getCategory() {
		return category;
	}

}
