/*
 * Holds the data part of a match-detail reply: the entries of the requested page plus the match's
 * detail text and photo URL, each read from the JSON key named in its @SerializedName.
 */
package com.norvifen.mseetv.module.act.result;

import com.google.gson.annotations.SerializedName;
import com.norvifen.mseetv.module.act.entity.ActDetailEntity;

import java.util.List;

public class ActDetailResult {

	@SerializedName("match_result")
	private List<ActDetailEntity> actDetailEntities;
	@SerializedName("match_detail")
	private String matchDetail;
	@SerializedName("match_photo_url")
	private String matchPhotoUrl;

	public String getMatchDetail() {
		return matchDetail;
	}

	public String getMatchPhotoUrl() {
		return matchPhotoUrl;
	}

	public List<ActDetailEntity> getActDetailEntities() {
		return actDetailEntities;
	}

}
