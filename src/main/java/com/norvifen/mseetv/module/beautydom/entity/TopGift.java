/*
 * Maps one gift record, naming the gift, its count, price and photo and the sending fan and
 * receiving girl, from JSON through Gson and into tb_topgift through ORMLite. Apart from genId
 * every field is private with only a getter, so values arrive solely through Gson or ORMLite
 * reflection, and getCtime formats the stored time instead of returning it.
 */
package com.norvifen.mseetv.module.beautydom.entity;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.norvifen.mseetv.utils.Utils;

@DatabaseTable(tableName = "tb_topgift")
public class TopGift {
	/**主键ID**/
	@DatabaseField(generatedId = true)
	public long genId;
	
	@SerializedName("gift_id")
	@DatabaseField(columnName = "gift_id")
	private int giftId;
	
	@SerializedName("gift_number")
	@DatabaseField(columnName = "gift_number")
	private int giftNumber;
	
	@SerializedName("girl_user_id")
	@DatabaseField(columnName = "girl_user_id")
	private long girlUserId;
	
	@SerializedName("fans_user_id")
	@DatabaseField(columnName = "fans_user_id")
	private long fansUserid;
	
	@SerializedName("source_id")
	@DatabaseField(columnName = "source_id")
	private long sourceId;
	
	@SerializedName("ctime")
	@DatabaseField(columnName = "ctime")
	private String ctime;
	
	@SerializedName("gift_name")
	@DatabaseField(columnName = "gift_name")
	private String giftName;
	
	@SerializedName("girl_nickname")
	@DatabaseField(columnName = "girl_nickname")
	private String girlNickName;
	/**
	 * getGirlNickName and the genId accessors sit among the field declarations; only genId has a
	 * setter.
	 */
	public String getGirlNickName() {
		return girlNickName;
	}

	public long getGenId() {
		return genId;
	}

	public void setGenId(long genId) {
		this.genId = genId;
	}

	/**
	 * The JSON key and column are both fans_nicename, and this field follows that spelling as
	 * written.
	 */
	@SerializedName("fans_nicename")
	@DatabaseField(columnName = "fans_nicename")
	private String fansNiceName;
	
	@SerializedName("gift_photo")
	@DatabaseField(columnName = "gift_photo")
	private String giftPhoto;
	
	@SerializedName("gift_price")
	@DatabaseField(columnName = "gift_price")
	private long giftPrice;
	
	/**
	 * type and total are longs, unlike the int gift id and gift number.
	 */
	@SerializedName("type")
	@DatabaseField(columnName = "type")
	private long type;
	
	@SerializedName("total")
	@DatabaseField(columnName = "total")
	private long total;
	
	@SerializedName("girl_username")
	@DatabaseField(columnName = "girl_username")
	private String girlUserName;
	
	@SerializedName("fans_username")
	@DatabaseField(columnName = "fans_username")
	private String fansUserName;
	
	@SerializedName("fans_level")
	@DatabaseField(columnName = "fans_level")
	private int fansLevel;

	public String getFansNiceName() {
		return fansNiceName;
	}

	public int getGiftId() {
		return giftId;
	}

	public int getGiftNumber() {
		return giftNumber;
	}

	public long getGirlUserId() {
		return girlUserId;
	}

	public long getFansUserid() {
		return fansUserid;
	}
	
	public long getSourceId() {
		return sourceId;
	}
	
	/** Returns the creation time formatted for display. */
	public String getCtime() {
		// No other method exposes the raw ctime string, so callers only ever see the
		// Utils.getDetailTime result; what they get when ctime was absent depends on how that
		// method treats null.
		return Utils.getDetailTime(ctime);
	}

	public String getGiftName() {
		return giftName;
	}

	public String getGiftPhoto() {
		return giftPhoto;
	}

	public long getGiftPrice() {
		return giftPrice;
	}

	public long getType() {
		return type;
	}

	public long getTotal() {
		return total;
	}

	public String getGirlUserName() {
		return girlUserName;
	}

	public String getFansUserName() {
		return fansUserName;
	}

	public int getFansLevel() {
		return fansLevel;
	}

	
}
