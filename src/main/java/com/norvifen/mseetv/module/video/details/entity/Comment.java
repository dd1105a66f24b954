/*
 * Holds one comment as Gson maps it from the JSON keys in each @SerializedName. The Java names
 * differ from the keys: sender_uuid becomes uuid and sender_header becomes icon. A renamed key
 * therefore leaves its field at the default without any error, while renaming a field changes
 * nothing.
 */
package com.norvifen.mseetv.module.video.details.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one comment on a video or work. CommentFragment also builds one locally for a
 * comment just sent.
 */
public class Comment {

	@SerializedName("comment_id")
	private String commentId;

	@SerializedName("sender_uuid")
	private String uuid;

	/** "0" sent by a fan, "1" sent by a beauty (role - 1). */
	@SerializedName("comment_type")
	private String commentType;

	@SerializedName("username")
	private String userName;

	/**
	 * There is no setter, so only Gson fills this field, and a Comment built with the setters
	 * keeps it null.
	 */
	@SerializedName("fans_nicename")
	private String fansNicename;

	@SerializedName("comment_content")
	private String content;

	/** Seconds since the epoch. */
	@SerializedName("comment_time")
	private long time;

	@SerializedName("sender_header")
	private String icon;

	/**
	 * Read as a JSON number and left at 0 when the key is absent.
	 */
	@SerializedName("sender_level")
	private int senderLevel;

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getCommentType() {
		return commentType;
	}

	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFansNicename() {
		return fansNicename;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns seconds, while StringUtils.getFriendlyTimeDiff2 takes milliseconds, so multiply by
	 * 1000 before passing it there.
	 */
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getSenderLevel() {
		return senderLevel;
	}

	public void setSenderLevel(int senderLevel) {
		this.senderLevel = senderLevel;
	}
}
