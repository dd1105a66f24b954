/*
 * Maps one anchor's profile to a row of the ORMLite table anchor_info. It is also the element type
 * of AttentionData's list, so the same public fields receive Gson-parsed server data and are
 * stored as columns.
 */
package com.norvifen.mseetv.module.im.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "anchor_info")
public class AnchorInfo {
	/**
	 * ORMLite assigns this id on insert because generatedId is set.
	 */
	@DatabaseField(columnName = "id",generatedId = true)
	public int generateId;

	@DatabaseField(columnName = "header_small")
	public String header_small;

	@DatabaseField(columnName = "owner")
	public String owner;

	@DatabaseField(columnName = "groupname")
	public String groupname;

	@DatabaseField(columnName = "username")
	public String username;

	@DatabaseField(columnName = "user_id")
	public String user_id;

	@DatabaseField(columnName = "header_big")
	public String header_big;

	public static final String ANCHOR_UUID = "anchor_uuid";
	@DatabaseField(columnName = "uuid")
	public String uuid;

	/**
	 * LOGIN_USERID holds the same text as the login_userid column name below, so queries can name
	 * that column through the constant.
	 */
	public static final String LOGIN_USERID = "login_userid";
	@DatabaseField(columnName = "login_userid")
	public String loginUserId;

	@DatabaseField(columnName = "girl_honor")
	public String girl_honor;
	
	@DatabaseField(columnName = "girl_level")
	public String girl_level;
	
	@DatabaseField(columnName = "group_id")
	public String group_id;
	
	@DatabaseField(columnName = "support")
	public String support;
	
	@DatabaseField(columnName = "intimacy")
	public String intimacy;


}
