package com.norvifen.mseetv.module.im.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 查看群贡献榜
 */
public class ContributionEntity {
    
    /**
     * Each SerializedName value is the JSON key; field names can be renamed freely, but these
     * strings must match the server response.
     */
    @SerializedName("paymoneyval")
    private String paymoneyval;
    
    /**
     * fans_user_id and member_uuid are separate keys; keep them apart when matching a contributor
     * to a group member.
     */
    @SerializedName("fans_user_id")
    private String fansUserId;
    
    @SerializedName("fans_role")
    private String fansRole;
    
    /**
     * Every field is a String, so level and paymoneyval must be parsed before any numeric
     * comparison or sort; text order puts "10" before "9".
     */
    @SerializedName("level")
    private String level;
    
    /**
     * 用户昵称
     */
    @SerializedName("username")
    private String username;
    
    @SerializedName("header_url")
    private String headerUrl;
    
    @SerializedName("member_uuid")
    private String memberUuid;
    
    /**
     * @return : the paymoneyval
     */
    public String getPaymoneyval() {
        return paymoneyval;
    }

    /**
     * @param paymoneyval : the paymoneyval to set
     */
    public void setPaymoneyval(String paymoneyval) {
        this.paymoneyval = paymoneyval;
    }

    /**
     * @return : the fansUserId
     */
    public String getFansUserId() {
        return fansUserId;
    }

    /**
     * @param fansUserId : the fansUserId to set
     */
    public void setFansUserId(String fansUserId) {
        this.fansUserId = fansUserId;
    }

    /**
     * @return : the fansRole
     */
    public String getFansRole() {
        return fansRole;
    }

    /**
     * @param fansRole : the fansRole to set
     */
    public void setFansRole(String fansRole) {
        this.fansRole = fansRole;
    }

    /**
     * @return : the level
     */
    public String getLevel() {
        return level;
    }

    /**
     * @param level : the level to set
     */
    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * @return : the username
     */
    public String getUsername() {
        return username;
    }

    /**
     * @param username : the username to set
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * @return : the headerUrl
     */
    public String getHeaderUrl() {
        return headerUrl;
    }

    /**
     * @param headerUrl : the headerUrl to set
     */
    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }
    
    /**
     * @return : the memberUuid
     */
    public String getMemberUuid() {
        return memberUuid;
    }

    /**
     * @param memberUuid : the memberUuid to set
     */
    public void setMemberUuid(String memberUuid) {
        this.memberUuid = memberUuid;
    }

    /**
     * paymoneyval is left out of this text, so log output does not show the contribution value.
     */
    @Override
    public String toString() {
        return "ContributionEntity [fansUserId=" + fansUserId + ", fansRole="
                + fansRole + ", level=" + level + ", username=" + username
                + ", headerUrl=" + headerUrl + ", memberUuid=" + memberUuid
                + "]";
    }
    
    
}
