/*
 * Serves both as a Gson-mapped member entry and as an ORMLite row of member_info. Only fields
 * marked @DatabaseField are stored, so is_gag, is_owner and mem_role arrive from JSON but are lost
 * once a row is read back. loginUserId has a column but no JSON key and is set locally before
 * saving. The static names give query builders their column strings.
 */
package com.norvifen.mseetv.module.im.entity;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 群成员列表中的成员信息
 */
@DatabaseTable(tableName = "member_info")
public class MemberInfo {
    
    /**当前登录帐号*/
    public static final String LOGIN_USERID = "login_userid";
    
    /**
     * Must match the memberUuid column name; deleteMember filters on it.
     */
    public static final String MEMBERS_UUID = "member_uuid";
    
    /**群ID*/
    public static final String GROUPID = "group_id";
    
    /**
     * Stays 0 on objects parsed from JSON, so createOrUpdate inserts them as new rows; only
     * objects read back from the table carry a real id to update.
     */
    @DatabaseField(generatedId = true)
    private long id;
    
    /**is_gag : 是否禁言, 1 禁言， 0 没禁言, fans_level : 附加级别 */
    @SerializedName("is_gag")
    private String isBlocked;
    
    /**
     * Stored and parsed under the same name.
     */
    @DatabaseField(columnName = "fans_level")
    @SerializedName("fans_level")
    private String fansLevel;
    
    /**
     * JSON only, with no column, so this is null on rows loaded from the database.
     */
    @SerializedName("is_owner")
    private String isOwner;
    
    /**
     * JSON only as well, with the same null-after-load behavior.
     */
    @SerializedName("mem_role")
    private String memRole;
    
    @DatabaseField(columnName = "member_uuid")
    @SerializedName("member_uuid")
    private String memberUuid;
    
    @DatabaseField(columnName = "member_userid")
    @SerializedName("member_userid")
    private String memberUserid;
    
    @DatabaseField(columnName = "header_big")
    @SerializedName("header_big")
    private String headerBig;
    
    @DatabaseField(columnName = "header_small")
    @SerializedName("header_small")
    private String headerSmall;
    
    @DatabaseField(columnName = "username")
    @SerializedName("username")
    private String username;
    
    @DatabaseField(columnName = "fans_nickname")
    @SerializedName("fans_nickname")
    private String fansNickname;
    
    /**
     * Has no JSON annotation; GroupMemberManager overwrites it with the current user's uuid before
     * every write.
     */
    @DatabaseField(columnName = "login_userid")
    private String loginUserId;
    
    /**
     * The amount is kept as text in both JSON and the table.
     */
    @DatabaseField(columnName = "paymoneyval")
    @SerializedName("paymoneyval")
    private String paymoneyval;
    
    /**
     * @param memberUuid : the memberUuid to set
     */
    public void setMemberUuid(String memberUuid) {
        this.memberUuid = memberUuid;
    }
    
    /**
     * @param isBlocked the isBlocked to set
     */
    public void setIsBlocked(String isBlocked) {
        // Changes the in-memory value only, because isBlocked has no column.
        this.isBlocked = isBlocked;
    }
    
    /**
     * @param fansNickname : the fansNickname to set
     */
    public void setFansNickname(String fansNickname) {
        this.fansNickname = fansNickname;
    }

    /**
     * @return : the isBlocked
     */
    public String getIsBlocked() {
        // Returns "1" for muted and "0" for not muted, or null on a row loaded from the table.
        return isBlocked;
    }

    /**
     * @return : the isOwner
     */
    public String getIsOwner() {
        return isOwner;
    }

    /**
     * @return : the memRole
     */
    public String getMemRole() {
        return memRole;
    }
    
    /**
     * @return : the id
     */
    public long getId() {
        return id;
    }
    
    /**
     * @return : the memberUserid
     */
    public String getMemberUserid() {
        return memberUserid;
    }
    
    /**
     * @return : the uuid
     */
    public String getMemberUuid() {
        return memberUuid;
    }
    
    /**
     * @return : the username
     */
    public String getUsername() {
        return username;
    }
    
    /**
     * @return : the fansLevel
     */
    public String getFansLevel() {
        return fansLevel;
    }
    
    /**
     * @return : the headerSmall
     */
    public String getHeaderSmall() {
        return headerSmall;
    }
    
    /**
     * @return : the headerBig
     */
    public String getHeaderGig() {
        // Returns headerBig, the large header image.
        return headerBig;
    }
    
    /**
     * @return : the fansNickname
     */
    public String getFansNickname() {
        return fansNickname;
    }

    /**
     * @return : the loginUserId
     */
    public String getLoginUserId() {
        return loginUserId;
    }

    /**
     * @param loginUserId : the loginUserId to set
     */
    public void setLoginUserId(String loginUserId) {
        // This value is what GroupMemberManager's queries filter on.
        this.loginUserId = loginUserId;
    }

    /**
     * @return : the paymoneyval
     */
    public String getPaymoneyval() {
        return paymoneyval;
    }

    
}
