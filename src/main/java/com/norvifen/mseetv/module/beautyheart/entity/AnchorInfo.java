/*
 * Describes one anchor as a row of the ORMLite table anchor_info. Apart from the generated id and
 * loginUserId, each column has the same name as its public field. Most values are strings; role
 * and the two follow flags are ints. AttentionData holds these objects in its list, and with no
 * @SerializedName present, Gson's default naming matches JSON keys to the field names as written.
 */
package com.norvifen.mseetv.module.beautyheart.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 表示一个主播
 */
@DatabaseTable(tableName = "anchor_info")
public class AnchorInfo {
	public static final String ANCHOR_UUID = "anchor_uuid";
	/**
	 * Equals the login_userid column name, so queries can name that column through the constant.
	 */
	public static final String LOGIN_USERID = "login_userid";

	// 自动生成ID
	@DatabaseField(columnName = "id", generatedId = true)
	public int generateId;

	// 记录当前登录人user_id
	@DatabaseField(columnName = "login_userid")
	public String loginUserId;

	@DatabaseField(columnName = "group_header")
	public String group_header;

	@DatabaseField(columnName = "girl_level")
	public String girl_level;

	@DatabaseField(columnName = "support")
	public String support;

	@DatabaseField(columnName = "owner")
	public String owner;

	@DatabaseField(columnName = "is_me_attention_other")
	public int is_me_attention_other;

	@DatabaseField(columnName = "is_other_attention_me")
	public int is_other_attention_me;

	@DatabaseField(columnName = "group_id")
	public String group_id;

	@DatabaseField(columnName = "header_small")
	public String header_small;

	@DatabaseField(columnName = "header_big")
	public String header_big;

	@DatabaseField(columnName = "uuid")
	public String uuid;

	@DatabaseField(columnName = "rolename")
	public String rolename;

	@DatabaseField(columnName = "user_id")
	public String user_id;

	@DatabaseField(columnName = "role")
	public int role;

	@DatabaseField(columnName = "girl_honor")
	public String girl_honor;

	@DatabaseField(columnName = "groupname")
	public String groupname;

	@DatabaseField(columnName = "intimacy")
	public String intimacy;

	@DatabaseField(columnName = "username")
	public String username;
}
