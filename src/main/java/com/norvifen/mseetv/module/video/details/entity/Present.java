/*
 * Gift record that doubles as an ORMLite row in table present and as a Gson object, with each
 * field annotated for both. Four of the column and key names are shared String constants, so the
 * database column and the JSON key for those fields cannot drift apart. The class is also
 * Serializable, so instances can be passed whole in an Android Bundle or Intent.
 */
package com.norvifen.mseetv.module.video.details.entity;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "present")
public class Present implements Serializable {
	/**
	 * id = true makes giftId the table's identity column, so two Present objects with the same
	 * giftId map to the same row.
	 */
	@DatabaseField(id = true, columnName = GIFT_ID)
	@SerializedName(GIFT_ID)
	private String giftId;

	@DatabaseField(columnName = "gift_photo_url")
	@SerializedName("gift_photo_url")
	private String giftPhotoUrl;

	@DatabaseField(columnName = GIFT_NAME)
	@SerializedName(GIFT_NAME)
	private String giftName;

	@DatabaseField(columnName = "type")
	@SerializedName("type")
	private int type;

	/**
	 * The price is kept as text, so any arithmetic or comparison needs a parse first, e.g. new
	 * BigDecimal("100.00").
	 */
	@DatabaseField(columnName = GIFT_PRICE)
	@SerializedName(GIFT_PRICE)
	private String giftPrice;

	@SerializedName(GIFT_NUM)
	@DatabaseField(columnName = GIFT_NUM)
	private int giftNum;


	public int getGiftNum() {
		return giftNum;
	}

	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}





	public String getGiftPrice() {
		return giftPrice;
	}

	public void setGiftPrice(String giftPrice) {
		this.giftPrice = giftPrice;
	}

	/**
	 * Changing this value makes previously serialized Present objects fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * These constants are compile-time constants, which is why the field annotations above can use
	 * them before this point in the source.
	 */
	public static final String GIFT_PRICE = "gift_price";
	public static final String GIFT_NUM = "gift_num";
	public static final String GIFT_ID = "gift_id";
	public static final String GIFT_NAME = "gift_name";
	/**
	 * 获取giftId
	 * 
	 * @return giftId
	 */
	public String getGiftId() {
		return giftId;
	}

	/**
	 * 设置giftId
	 * 
	 * @param giftId
	 */
	public void setGiftId(String giftId) {
		this.giftId = giftId;
	}

	/**
	 * 获取giftPhotoUrl
	 * 
	 * @return giftPhotoUrl
	 */
	public String getGiftPhotoUrl() {
		return giftPhotoUrl;
	}

	/**
	 * 设置giftPhotoUrl
	 * 
	 * @param giftPhotoUrl
	 */
	public void setGiftPhotoUrl(String giftPhotoUrl) {
		this.giftPhotoUrl = giftPhotoUrl;
	}

	/**
	 * 获取giftName
	 * 
	 * @return giftName
	 */
	public String getGiftName() {
		return giftName;
	}

	/**
	 * 设置giftName
	 * 
	 * @param giftName
	 */
	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	/**
	 * 获取type
	 * 
	 * @return type
	 */
	public int getType() {
		return type;
	}

	/**
	 * 设置type
	 * 
	 * @param type
	 */
	public void setType(int type) {
		this.type = type;
	}

}
