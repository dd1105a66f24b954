/*
 * Maps one hot-list item, joining the author's profile (names, avatars, fans, honor) with a work's
 * type, size, photos and video cover, from JSON through Gson and into tb_hotlistitem through
 * ORMLite. It carries two identifiers: the server's id in a plain column and genId, the key
 * ORMLite generates. Most fields are public and also have a getter and setter; albumid is private,
 * and intro is parsed but never stored.
 */
package com.norvifen.mseetv.module.beautydom.entity;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_hotlistitem")
public class HotListItemEntity {
	
	/**
	 * The server id is an ordinary column, neither unique nor a key, so inserting the same item
	 * twice yields two rows with different genId values.
	 */
	@SerializedName("id")
	@DatabaseField(columnName = "id")
	public long id;
	
	@SerializedName("nickname")
	@DatabaseField(columnName = "nickname")
	public String nickName;
	
	@DatabaseField(generatedId = true)
	public long genId;
	
	@SerializedName("uid")
	@DatabaseField(columnName = "uid")
	public long uid;
	
	@SerializedName("uuid")
	@DatabaseField(columnName = "uuid")
	public String uuid;
	
	@SerializedName("category")
	@DatabaseField(columnName = "category")
	public int category;
	
	@SerializedName("header_small")
	@DatabaseField(columnName = "header_small")
	public String headerSmall;
	
	@SerializedName("header_big")
	@DatabaseField(columnName = "header_big")
	public String headerBig;
	
	@SerializedName("header_photo")
	@DatabaseField(columnName = "header_photo")
	public String headerPhoto;
	
	/**
	 * ctime stays the raw server string; unlike TopGift, this class applies no formatting when it
	 * is read.
	 */
	@SerializedName("ctime")
	@DatabaseField(columnName = "ctime")
	public String ctime;
	
	@SerializedName("photo_show")
	@DatabaseField(columnName = "photo_show")
	public String photoShow;
	
	@SerializedName("photo_show_small")
	@DatabaseField(columnName = "photo_show_small")
	public String photoShowSmall;
	
	/**
	 * workType is an int whose codes this class does not define; it is 0 when the JSON omits it.
	 */
	@SerializedName("work_type")
	@DatabaseField(columnName = "work_type")
	public int workType;
	
	/**
	 * The JSON keys width and height land in workWidth and workHeight, and both stay 0 when the
	 * JSON omits them.
	 */
	@SerializedName("width")
	@DatabaseField(columnName = "width")
	public int workWidth;
	
	@SerializedName("height")
	@DatabaseField(columnName = "height")
	public int workHeight;
	
	@SerializedName("username")
	@DatabaseField(columnName = "username")
	public String userName;
	
	@SerializedName("girl_honor")
	@DatabaseField(columnName = "girl_honor")
	public int girlHonor;
	
	@SerializedName("fans_number")
	@DatabaseField(columnName = "fans_number")
	public long fansNumber;
	
	@SerializedName("video_cover")
	@DatabaseField(columnName = "video_cover")
	public String videoCover;
	
	@SerializedName("tagid")
	@DatabaseField(columnName = "tagid")
	public long tagid;
	
	/**
	 * albumid is the one private persisted field here, so it is read and written only through
	 * getAlbumid and setAlbumid.
	 */
	@SerializedName("albumid")
	@DatabaseField(columnName = "albumid")
	private long albumid;
	
	/** Parsed from JSON only, not stored in the database. */
	@SerializedName("intro")
	private String intro;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public long getGenId() {
		return genId;
	}

	public void setGenId(long genId) {
		this.genId = genId;
	}

	public long getAlbumid() {
		return albumid;
	}

	public String getPhotoShowSmall() {
		return photoShowSmall;
	}

	public long getTagid() {
		return tagid;
	}

	public String getPhotoShow() {
		return photoShow;
	}

	public String getHeaderPhoto() {
		return headerPhoto;
	}

	public String getVideoCover() {
		return videoCover;
	}

	public String getUuid() {
		return uuid;
	}

	public String getHeaderSmall() {
		return headerSmall;
	}

	public String getHeaderBig() {
		return headerBig;
	}

	public int getWorkType() {
		return workType;
	}

	public int getWorkWidth() {
		return workWidth;
	}

	public int getWorkHeight() {
		return workHeight;
	}

	public String getUserName() {
		return userName;
	}

	public int getGirlHonor() {
		return girlHonor;
	}

	public long getFansNumber() {
		return fansNumber;
	}

	public long getId() {
		return id;
	}

	public int getCategory() {
		return category;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setHeaderPhoto(String headerPhoto) {
		this.headerPhoto = headerPhoto;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setTagid(long tagid) {
		this.tagid = tagid;
	}

	public void setHeaderSmall(String headerSmall) {
		this.headerSmall = headerSmall;
	}

	public void setHeaderBig(String headerBig) {
		this.headerBig = headerBig;
	}

	public void setPhotoShow(String photoShow) {
		this.photoShow = photoShow;
	}

	public void setPhotoShowSmall(String photoShowSmall) {
		this.photoShowSmall = photoShowSmall;
	}

	public void setWorkType(int workType) {
		this.workType = workType;
	}

	public void setWorkWidth(int workWidth) {
		this.workWidth = workWidth;
	}

	public void setWorkHeight(int workHeight) {
		this.workHeight = workHeight;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setGirlHonor(int girlHonor) {
		this.girlHonor = girlHonor;
	}

	public void setFansNumber(long fansNumber) {
		this.fansNumber = fansNumber;
	}

	public void setVideoCover(String videoCover) {
		this.videoCover = videoCover;
	}

	public void setAlbumid(long albumid) {
		this.albumid = albumid;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}
}
