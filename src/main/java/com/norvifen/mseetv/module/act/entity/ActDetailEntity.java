/*
 * Holds one entry of a match-detail list as Gson fills it from the reply JSON, with each field
 * bound to its snake_case key by @SerializedName; other code reads it only through getters.
 */
package com.norvifen.mseetv.module.act.entity;

import com.google.gson.annotations.SerializedName;
import com.norvifen.mseetv.utils.Utils;

public class ActDetailEntity {
	@SerializedName("nickname")
	private String nickName;
	@SerializedName("video_id")
	private long videoId;
	@SerializedName("video_cover")
	private String videoCover;
	@SerializedName("video_url")
	private String videoUrl;
	@SerializedName("uuid")
	private String uuid;
	@SerializedName("header_small")
	private String headerSmall;
	@SerializedName("ctime")
	private String ctime;
	@SerializedName("username")
	private String userName;
	@SerializedName("score")
	private int score;
	@SerializedName("vote")
	private long vote;
	
	
	public String getNickName() {
		return nickName;
	}
	public long getVideoId() {
		return videoId;
	}
	public String getVideoCover() {
		return videoCover;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public String getUuid(){
		return uuid;
	}
	public String getHeaderSmall(){
		return headerSmall;
	}
	public String getUserName() {
		return userName;
	}

	public int getScore() {
		return score;
	}

	public long getVote() {
		return vote;
	}		
	public String getCtime() {
		// Unlike the other getters, this does not return the raw ctime string: it returns the
		// value of Utils.getDetailTime(ctime).
		return Utils.getDetailTime(ctime);
	}

}
