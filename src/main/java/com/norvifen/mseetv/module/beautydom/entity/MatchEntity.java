/*
 * Maps one match schedule entry, with its id, photo URL, expiry flag, outside link and name, from
 * JSON through Gson and into tb_matchentity through ORMLite; fields are private and pass through
 * plain getters and setters.
 */
package com.norvifen.mseetv.module.beautydom.entity;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_matchentity")
public class MatchEntity {
	
	/**
	 * Local key assigned by ORMLite on create, kept apart from the server's matchId, which is an
	 * ordinary column.
	 */
	@DatabaseField(generatedId = true)
	public long genId;
	
	/**赛程ID**/
	@SerializedName("match_id")
	@DatabaseField(columnName = "match_id")
	private long matchId;
	
	/**赛程图片URL**/
	@SerializedName("match_photo_url")
	@DatabaseField(columnName = "match_photo_url")
	private String matchPhotoUrl;
	
	/**赛程是否失效**/
	@SerializedName("match_isexpire")
	@DatabaseField(columnName = "match_isexpire")
	private boolean matchIsexpire;
	
	/**赛程外链**/
	@SerializedName("out_url")
	@DatabaseField(columnName = "out_url")
	private String outUrl;
	
	/**赛程名**/
	@SerializedName("match_name")
	@DatabaseField(columnName = "match_name")
	private String matchName;

	public long getMatchId() {
		return matchId;
	}

	public long getGenId() {
		return genId;
	}

	public void setGenId(long genId) {
		this.genId = genId;
	}

	public void setMatchId(long matchId) {
		this.matchId = matchId;
	}

	public String getMatchPhotoUrl() {
		return matchPhotoUrl;
	}

	public void setMatchPhotoUrl(String matchPhotoUrl) {
		this.matchPhotoUrl = matchPhotoUrl;
	}

	/**
	 * Returns false when the JSON or row had no expiry value, since that is a boolean field's
	 * default.
	 */
	public boolean isMatchIsexpire() {
		return matchIsexpire;
	}

	public void setMatchIsexpire(boolean matchIsexpire) {
		this.matchIsexpire = matchIsexpire;
	}

	public String getOutUrl() {
		return outUrl;
	}

	public void setOutUrl(String outUrl) {
		this.outUrl = outUrl;
	}

	public String getMatchName() {
		return matchName;
	}

	public void setMatchName(String matchName) {
		this.matchName = matchName;
	}

	
}
