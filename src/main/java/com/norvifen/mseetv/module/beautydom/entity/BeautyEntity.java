/*
 * Maps one person's profile, with nickname, fan count, honor value, two avatar URLs, UUID and user
 * name, from JSON via Gson and into the tb_beautyentity table via ORMLite, exposing each field
 * both publicly and through a getter and setter.
 */
package com.norvifen.mseetv.module.beautydom.entity;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_beautyentity")
public class BeautyEntity {
	
	@SerializedName("nickname")
	@DatabaseField(columnName = "nickname")
	public String nickName;
	
	/**主键ID**/
	@SerializedName("id")
	@DatabaseField(generatedId = true)
	public long id;
	
	/**粉丝数量**/
	@SerializedName("fans_number")
	@DatabaseField(columnName = "fans_number")
	public long fansNumber;
	
	/**
	 * girlHonor and fansNumber stay 0 when the JSON omits them.
	 */
	@SerializedName("girl_honor")
	@DatabaseField(columnName = "girl_honor")
	public int girlHonor;
	
	/**小头像**/
	@SerializedName("header_small")
	@DatabaseField(columnName = "header_small")
	public String headerSmall;
	
	/**大头像**/
	@SerializedName("header_big")
	@DatabaseField(columnName = "header_big")
	public String headerBig;
	
	/**UUID**/
	@SerializedName("uuid")
	@DatabaseField(columnName = "uuid")
	public String uuid;
	
	/**用户名**/
	@SerializedName("username")
	@DatabaseField(columnName = "username")
	public String userName;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public long getFansNumber() {
		return fansNumber;
	}

	public void setFansNumber(long fansNumber) {
		this.fansNumber = fansNumber;
	}

	public int getGirlHonor() {
		return girlHonor;
	}

	public void setGirlHonor(int girlHonor) {
		this.girlHonor = girlHonor;
	}

	public String getHeaderSmall() {
		return headerSmall;
	}

	public void setHeaderSmall(String headerSmall) {
		this.headerSmall = headerSmall;
	}

	public String getHeaderBig() {
		return headerBig;
	}

	public void setHeaderBig(String headerBig) {
		this.headerBig = headerBig;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * The id field is both read from the JSON "id" key and declared generatedId, so ORMLite
	 * assigns a fresh value on create and writes it back into the field, replacing whatever the
	 * JSON supplied.
	 */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
