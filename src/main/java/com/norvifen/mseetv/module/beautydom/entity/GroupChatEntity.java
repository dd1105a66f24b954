/*
 * Maps one group chat entry, with group id and name, member total, owner, user identifiers,
 * nickname and avatar URLs, from JSON through Gson and into tb_groupchatentity through ORMLite.
 * Every field except genid and headerPhoto is private, so other code reaches them through the
 * getters and setters, which copy values in and out with no checks.
 */
package com.norvifen.mseetv.module.beautydom.entity;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_groupchatentity")
public class GroupChatEntity {
	
	/**用户昵称**/
	@SerializedName("nickname")
	@DatabaseField(columnName = "nickname")
	private String nickName;

	public String getNickName() {
		return nickName;
	}
	
	@DatabaseField(generatedId = true)
	public long genid;

	public long getGenid() {
		return genid;
	}

	public void setGenid(long genid) {
		this.genid = genid;
	}

	/**组圈ID**/
	@SerializedName("groupId")
	@DatabaseField(columnName = "groupId")
	private String groupId;
	
	/**TOTAL**/
	@SerializedName("total")
	@DatabaseField(columnName = "total")
	private int total;
	
	/**用户名**/
	@SerializedName("username")
	@DatabaseField(columnName = "username")
	private String userName;
	
	/**USER_id**/
	@SerializedName("user_id")
	@DatabaseField(columnName = "user_id")
	private int userId;
	
	/**群名称**/
	@SerializedName("groupname")
	@DatabaseField(columnName = "groupname")
	private String groupName;
	
	/**大头像**/
	@SerializedName("header_big")
	@DatabaseField(columnName = "header_big")
	private String headerBig;
	
	/**所有者**/
	@SerializedName("owner")
	@DatabaseField(columnName = "owner")
	private String owner;
	
	/**Hander_photo**/
	@SerializedName("header_photo")
	@DatabaseField(columnName = "header_photo")
	public String headerPhoto;
	
	/**小头像**/
	@SerializedName("header_small")
	@DatabaseField(columnName = "header_small")
	private String headerSmall;

	/**
	 * groupId is kept as a String while userId is an int.
	 */
	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getHeaderBig() {
		return headerBig;
	}

	public String getHeaderSmall() {
		return headerSmall;
	}

	public String getOwner() {
		return owner;
	}

	public int getTotal() {
		return total;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * headerPhoto is also public, so it can be read or written without this getter.
	 */
	public String getHeaderPhoto() {
		return headerPhoto;
	}

	public void setHeaderPhoto(String headerPhoto) {
		this.headerPhoto = headerPhoto;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setHeaderBig(String headerBig) {
		this.headerBig = headerBig;
	}

	public void setHeaderSmall(String headerSmall) {
		this.headerSmall = headerSmall;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

}
