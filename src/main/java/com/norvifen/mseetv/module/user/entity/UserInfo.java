/*
 * Holds one user's profile and account data. Gson reads it from JSON and ORMLite saves it as a row
 * of tb_userinfo, both working through the same fields. Every field except id carries both a JSON
 * key and a column name, so renaming a Java field changes neither the wire format nor the stored
 * schema. Changing either annotation value breaks parsing or the reading of rows already on disk.
 * Values arrive through the setters or through reflection; only getSex reshapes its value, turning
 * the stored code into display text.
 */
package com.norvifen.mseetv.module.user.entity;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_userinfo")
public class UserInfo {

	/**
	 * Local row key that ORMLite fills in when it creates the row; it has no JSON key, so a
	 * freshly parsed object holds 0 here until it is saved. Its column name comes from the field
	 * name, so renaming this field renames the column.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@SerializedName("mobile")
	@DatabaseField(columnName = "mobile")
	private String mobile; // 手机号

	/**
	 * Here the column is named fansVipLevel while the JSON key is fans_vip_level; unlike most
	 * fields in this class the two names differ, so keep each as it stands.
	 */
	@SerializedName("fans_vip_level")
	@DatabaseField(columnName = "fansVipLevel")
	private int fansVipLevel; // VIP等级

	@SerializedName("header_small")
	@DatabaseField(columnName = "header_small")
	private String headerSmall; // 头像

	@SerializedName("header_big")
	@DatabaseField(columnName = "header_big")
	private String headerBig; // 大头像

	@SerializedName("nicename")
	@DatabaseField(columnName = "nicename")
	private String nicename; // 昵称

	@SerializedName("username")
	@DatabaseField(columnName = "username")
	private String username; // 微友号

	@SerializedName("uuid")
	@DatabaseField(columnName = "uuid")
	private String uuid; // UID

	@SerializedName("fans_level")
	@DatabaseField(columnName = "fans_level")
	private int fansLevel; // 用户等级

	/**
	 * Int fields such as this one stay 0 when the JSON omits their key, and callers cannot tell
	 * that apart from a real 0.
	 */
	@SerializedName("fans_level_rate")
	@DatabaseField(columnName = "fans_level_rate")
	private int fansLevelRate;

	@SerializedName("birthday")
	@DatabaseField(columnName = "birthday")
	private String birthday; // 生日

	@SerializedName("constellation")
	@DatabaseField(columnName = "constellation")
	private String constellation; // 星座

	@SerializedName("now_city")
	@DatabaseField(columnName = "now_city")
	private String nowCity; // 当前城市

	@SerializedName("home_city")
	@DatabaseField(columnName = "home_city")
	private String homeCity; // 家乡

	@SerializedName("balance")
	@DatabaseField(columnName = "balance")
	private int balance; // 账户余额

	/**
	 * Raw sex code as it is received and stored; there is no int getter, so it can be read back
	 * only as text through getSex.
	 */
	@SerializedName("sex")
	@DatabaseField(columnName = "sex")
	private int sex; // 性别

	/**
	 * Role code to which this class gives no meaning; its getter, placed among the fields, just
	 * returns it.
	 */
	@SerializedName("role")
	@DatabaseField(columnName = "role")
	private int role;

	public int getRole() {
		return role;
	}

	@SerializedName("group_id")
	@DatabaseField(columnName = "group_id")
	private String groupId;

	@SerializedName("group_name")
	@DatabaseField(columnName = "group_name")
	private String groupName;

	@SerializedName("group_desc")
	@DatabaseField(columnName = "group_desc")
	private String groupDesc;

	@SerializedName("group_owner")
	@DatabaseField(columnName = "group_owner")
	private String groupOwner;

	@SerializedName("group_owner_header")
	@DatabaseField(columnName = "group_owner_header")
	private String groupHeader;
	
	/**
	 * Stored as an int flag rather than a boolean; this class gives no meaning to its values, so
	 * callers compare the number themselves.
	 */
	@SerializedName("is_bind_bank_card")
	@DatabaseField(columnName = "is_bind_bank_card")
	private int isBindBankCard;	//是否已绑定银行卡
	
	@SerializedName("bank_card_name")
	@DatabaseField(columnName = "bank_card_name")
	private String bankCardName; //开户人姓名
	
	/**
	 * As a String, the card number keeps any leading zeros and is not limited to the range of a
	 * numeric type.
	 */
	@SerializedName("bank_card_num")
	@DatabaseField(columnName = "bank_card_num")
	private String bankCardNum; //银行卡号
	
	@SerializedName("bank_card_type")
	@DatabaseField(columnName = "bank_card_type")
	private String bankCardType; //开户行，如建设银行  招商银行
	
	@SerializedName("we_allowed_num")
	@DatabaseField(columnName = "we_allowed_num")
	private int weAllowedNum;							//被我允许微聊对方的数量
	
	@SerializedName("we_allow_num")
	@DatabaseField(columnName = "we_allow_num")
	private int weAllowNum;	//我允许微聊对数量
	
	/**
	 * Another int flag with no meaning set in this class; like the others, it stays 0 when its key
	 * is absent.
	 */
	@SerializedName("is_login_allow_fans")
	@DatabaseField(columnName = "is_login_allow_fans")
    private int isLoginAllowFans;

    public int getIsLoginAllowFans() {
        return isLoginAllowFans;
    }

    public void setIsLoginAllowFans(int isLoginAllowFans) {
        this.isLoginAllowFans = isLoginAllowFans;
    }

	public int getWeAllowNum() {
		return weAllowNum;
	}

	public void setWeAllowNum(int weAllowNum) {
		this.weAllowNum = weAllowNum;
	}

	public int getWeAllowedNum() {
		return weAllowedNum;
	}

	public void setWeAllowedNum(int weAllowedNum) {
		this.weAllowedNum = weAllowedNum;
	}

	public int getIsBindBankCard() {
		return isBindBankCard;
	}

	public void setIsBindBankCard(int isBindBankCard) {
		this.isBindBankCard = isBindBankCard;
	}

	public String getBankCardName() {
		return bankCardName;
	}

	public void setBankCardName(String bankCardName) {
		this.bankCardName = bankCardName;
	}

	public String getBankCardNum() {
		return bankCardNum;
	}

	public void setBankCardNum(String bankCardNum) {
		this.bankCardNum = bankCardNum;
	}

	public String getBankCardType() {
		return bankCardType;
	}

	public void setBankCardType(String bankCardType) {
		this.bankCardType = bankCardType;
	}

	public String getGroupDesc() {
		return groupDesc;
	}

	public void setGroupDesc(String groupDesc) {
		this.groupDesc = groupDesc;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupOwner() {
		return groupOwner;
	}

	public void setGroupOwner(String groupOwner) {
		this.groupOwner = groupOwner;
	}

	public String getGroupHeader() {
		return groupHeader;
	}

	public void setGroupHeader(String groupHeader) {
		this.groupHeader = groupHeader;
	}

	public int getFansVipLevel() {
		return fansVipLevel;
	}

	public int getFansLevel() {
		return fansLevel;
	}

	public String getHeaderSmall() {
		return headerSmall;
	}

	public String getHeaderBig() {
		return headerBig;
	}

	public String getNicename() {
		return nicename;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getConstellation() {
		return constellation;
	}

	public String getNowCity() {
		return nowCity;
	}

	public String getHomeCity() {
		return homeCity;
	}

	public int getFansLevelRate() {
		return fansLevelRate;
	}

	public int getBalance() {
		return balance;
	}

	/**
	 * Maps the sex code to display text: 2 gives 男, 1 gives 女, and any other value, including the
	 * default 0 from a missing key, gives an empty string. The result cannot be passed back to
	 * setSex, which takes the int code.
	 */
	public String getSex() {

		if (sex == 2) {// 男
			return "男";
		} else if (sex == 1) {// 女
			return "女";
		}

		return "";
	}

	public String getUsername() {
		return username;
	}

	public String getUuid() {
		return uuid;
	}

	public int getId() {
		return id;

	}

	/**
	 * Setting the id by hand makes ORMLite treat the object as the existing row with that key when
	 * it updates or deletes.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public void setFansVipLevel(int fansVipLevel) {
		this.fansVipLevel = fansVipLevel;
	}

	public void setFansLevel(int fansLevel) {
		this.fansLevel = fansLevel;
	}

	public void setHeaderSmall(String headerSmall) {
		this.headerSmall = headerSmall;
	}

	public void setHeaderBig(String headerBig) {
		this.headerBig = headerBig;
	}

	public void setNicename(String nicename) {
		this.nicename = nicename;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public void setNowCity(String nowCity) {
		this.nowCity = nowCity;
	}

	public void setHomeCity(String homeCity) {
		this.homeCity = homeCity;
	}

	public void setFansLevelRate(int fansLevelRate) {
		this.fansLevelRate = fansLevelRate;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}
