/*
 * Gson target for both the topic-and-activity and the reward replies from NotificationApi, holding
 * an int page value and a list of ForGiftInfo entries.
 */
package com.norvifen.mseetv.module.im.entity;

import java.util.ArrayList;

/**
 * 活动话题，打赏的实体类
 */
public class ForGiftData {
	/**
	 * An int here, unlike the boolean list_page in CommentAboutData.
	 */
	private int list_page;
	private ArrayList<ForGiftInfo> list_content;
	public ArrayList<ForGiftInfo> getList_content() {
		return list_content;
	}
	public int getList_page() {
		return list_page;
	}
	
	/**
	 * Only getters are exposed; values come from Gson matching JSON keys to these field names.
	 */
	public class ForGiftInfo{
		private String girl_uuid;
		/**
		 * category is a String in this entity, whereas CommentInfo reads category as an int.
		 */
		private String category;
		private String ctime;
		private String fans_id;
		private String fgid;
		private String header_big;
		private String header_small;
		private String intro;
		private String username;
		private String video_cover;
		private String videoid;
		public String getGirl_uuid() {
			return girl_uuid;
		}
		public String getCategory() {
			return category;
		}
		public String getCtime() {
			return ctime;
		}
		public String getFans_id() {
			return fans_id;
		}
		public String getFgid() {
			return fgid;
		}
		public String getHeader_big() {
			return header_big;
		}
		public String getHeader_small() {
			return header_small;
		}
		public String getIntro() {
			return intro;
		}
		public String getUsername() {
			return username;
		}
		public String getVideo_cover() {
			return video_cover;
		}
		public String getVideoid() {
			return videoid;
		}
	}
	
}
