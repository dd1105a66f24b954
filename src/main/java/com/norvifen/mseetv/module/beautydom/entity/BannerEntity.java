/*
 * Maps one banner record from JSON through Gson's @SerializedName keys and into the tb_banner
 * table through ORMLite's @DatabaseField columns; on each annotated field the JSON key and the
 * column name match. It holds data only, plus the named AD_* codes and four static IS_NEW_*
 * counters that live outside any single record.
 */
package com.norvifen.mseetv.module.beautydom.entity;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Broadcast实体类
 * 
 */
@DatabaseTable(tableName = "tb_banner")
public class BannerEntity {
	//倒数第四个：广播：是否详情内有新评论；
	//倒数第三个：广播：是否详情内有新送礼；
	//倒数第二个：广播：是否详情内有新赛程；
	//倒数第一个：广播：是否详情内有新爱我的人；
	public static final int AD_WEB_PAGE = 1;//网页
	/**
	 * The AD_* codes run from 1 to 8 with none for 0, which is the value adType keeps when the
	 * JSON or a row omits it.
	 */
	public static final int AD_PIC_INFO = 2;//图片
	public static final int AD_BEAUTY_PAGE = 3;//Beauty页
	public static final int AD_VIDEO_PAGE = 4;//视频页
	public static final int AD_UPLOAD_APP_PAGE = 5;//广告页
	public static final int AD_PUSH_HEART = 6;//推送心
	public static final int AD_PASS_THROUGH = 7;//透传消息
	public static final int AD_ACT_PAGE = 8;//活动页
	/**
	 * These four are static and not final, so every instance and every caller share one mutable
	 * value each; being static, Gson skips them by default and ORMLite never maps them, so they
	 * are neither parsed nor stored, unlike the per-record is_new_* fields below.
	 */
	public static int IS_NEW_COMMENT = 0;
	public static int IS_NEW_GETGIFT = 0;
	public static int IS_NEW_MATCH = 0;
	public static int IS_NEW_FANS = 0;
	@DatabaseField(generatedId = true)
	public long genId;
	
	/**id**/
	@SerializedName("ad_id")
	@DatabaseField(columnName = "ad_id")
	private String adId;
	
	/**广告链接**/
	@SerializedName("ad_url")
	@DatabaseField(columnName = "ad_url")
	private String adUrl;
	
	/**广告名**/
	@SerializedName("ad_name")
	@DatabaseField(columnName = "ad_name")
	private String adName;
	
	/**广告类型**/
	@SerializedName("ad_type")
	@DatabaseField(columnName = "ad_type")
	private int adType;
	/**广告图片**/
	@SerializedName("ad_photo")
	@DatabaseField(columnName = "ad_photo")
	private String adPhoto;
	/**扩展字段**/
	@SerializedName("ad_otherid")
	@DatabaseField(columnName = "ad_otherid")
	private long adOtherId;
	@SerializedName("video_category")
	@DatabaseField(columnName = "video_category")
	private int videoCategory;
	
	/**
	 * Each is_new_* flag is an int rather than a boolean, so it holds whatever number the server
	 * sends, and 0 when the key is absent.
	 */
	@SerializedName("is_new_comment")
	@DatabaseField(columnName = "is_new_comment")
	private int is_new_comment;
	@SerializedName("is_new_getgift")
	@DatabaseField(columnName = "is_new_getgift")
	private int is_new_getgift;
	@SerializedName("is_new_match")
	@DatabaseField(columnName = "is_new_match")
	private int is_new_match;
	/**
	 * match_id is an int here while MatchEntity keeps its match id as a long.
	 */
	@SerializedName("match_id")
	@DatabaseField(columnName = "match_id")
	private int match_id;
	
	@SerializedName("type")
	@DatabaseField(columnName = "type")
	private int type;
	
	@SerializedName("banurl")
	@DatabaseField(columnName = "banurl")
	private String banurl;
	@SerializedName("outurl")
	@DatabaseField(columnName = "outurl")
	private String outurl;

	public long getGenId() {
		return genId;
	}

	public void setGenId(long genId) {
		this.genId = genId;
	}

	/**
	 * Returns adName; the matching setter is setAdName, not an underscore-style name.
	 */
	public String getAd_name() {
		return adName;
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public void setAdPhoto(String adPhoto) {
		this.adPhoto = adPhoto;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public void setAdOtherId(long adOtherId) {
		this.adOtherId = adOtherId;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public String getAdPhoto() {
		return adPhoto;
	}

	public int getAdType() {
		return adType;
	}

	public long getAdOtherId() {
		return adOtherId;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	public int getVideoCategory() {
		return videoCategory;
	}

	public void setVideoCategory(int videoCategory) {
		this.videoCategory = videoCategory;
	}

	public int getIs_new_comment() {
		return is_new_comment;
	}

	public void setIs_new_comment(int is_new_comment) {
		this.is_new_comment = is_new_comment;
	}

	public int getIs_new_getgift() {
		return is_new_getgift;
	}

	public void setIs_new_getgift(int is_new_getgift) {
		this.is_new_getgift = is_new_getgift;
	}

	public int getIs_new_match() {
		return is_new_match;
	}

	public void setIs_new_match(int is_new_match) {
		this.is_new_match = is_new_match;
	}

	public int getMatch_id() {
		return match_id;
	}

	public void setMatch_id(int match_id) {
		this.match_id = match_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBanurl() {
		return banurl;
	}

	public void setBanurl(String banurl) {
		this.banurl = banurl;
	}

	public String getOuturl() {
		return outurl;
	}

	public void setOuturl(String outurl) {
		this.outurl = outurl;
	}
	
}
