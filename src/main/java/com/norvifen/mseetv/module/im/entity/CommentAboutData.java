/*
 * Gson target for the comment list reply: a paging flag and a list of CommentInfo entries, which
 * expose getters only and so are read-only after parsing.
 */
package com.norvifen.mseetv.module.im.entity;

import java.util.ArrayList;

/**
 * 评论咨询实体类
 * 
 */
public class CommentAboutData {
	/**
	 * Typed boolean here, while ForGiftData's list_page is an int, so this reply's JSON value must
	 * be a boolean for Gson to parse it.
	 */
	private boolean list_page;
	private ArrayList<CommentInfo> list_content;

	public ArrayList<CommentInfo> getList_content() {
		return list_content;
	}

	public boolean isList_page() {
		return list_page;
	}

	/**
	 * Fields are filled by Gson from JSON keys with the same names, such as comment_content; a key
	 * renamed on either side leaves that field null or 0.
	 */
	public class CommentInfo {
		private String fans_nicename;
		private String girl_uuid;
		private String source_id;
		private String type;
		private String comment_time;
		private String photo_show;
		private String comment_id;
		private String sender_header;
		private String username;
		private String sender_uuid;
		private String comment_content;
		private int category;
		private String work_type;
		private String comment_type;
		private int sender_level;

		public String getGirl_uuid() {
			return girl_uuid;
		}

		public String getFans_nicename() {
			return fans_nicename;
		}

		public int getCategory() {
			return category;
		}

		public String getWork_type() {
			return work_type;
		}

		public String getComment_content() {
			return comment_content;
		}

		public String getComment_id() {
			return comment_id;
		}

		public String getComment_time() {
			return comment_time;
		}

		public String getComment_type() {
			return comment_type;
		}

		public String getPhoto_show() {
			return photo_show;
		}

		public String getSender_header() {
			return sender_header;
		}

		public String getSender_uuid() {
			return sender_uuid;
		}

		public String getSource_id() {
			return source_id;
		}

		public String getType() {
			return type;
		}

		public String getUsername() {
			return username;
		}

		public int getSender_level() {
			return sender_level;
		}
	}
}
