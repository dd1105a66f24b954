/*
 * Gson target for the result part of a login or token reply, read by LoginActivity after a
 * successful request or a failed ordinary login. Fields are filled from the SerializedName keys
 * and exposed through getters; only isBindMobile also has a setter.
 */
package com.norvifen.mseetv.module.login.result;

import com.google.gson.annotations.SerializedName;

public class LoginResult {
    /**
     * Role codes are strings. LoginActivity stores ROLE_FANS for every third-party login and the
     * server's own role for ordinary logins.
     */
    public static final String ROLE_FANS = "1";
    public static final String ROLE_MEIMEI = "2";

    @SerializedName("profile")
    private String profile ;

    @SerializedName("reason")
    private String reason ;

    /**
     * LoginActivity saves this single value under both X-Storage-Token and X-Auth-Token.
     */
    @SerializedName("storage_token")
    private String storageToken;

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("hx_id")
    private String hxId;

    @SerializedName("hx_uuid")
    private String hxUuid;

    @SerializedName("role")
    private String role;

    @SerializedName("rolename")
    private String roleName;

    @SerializedName("status")
    private String status;

    public String getProfile() {
        return profile;
    }

    public String getReason() {
        return reason;
    }

    public String getStorageToken() {
        return storageToken;
    }

    public String getUuid() {
        return uuid;
    }

    public String getHxId() {
        return hxId;
    }

    public String getHxUuid() {
        return hxUuid;
    }

    public String getRole() {
        return role;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Stays 0 when the reply has no is_bind_mobile key.
     */
    @SerializedName("is_bind_mobile")
    private int isBindMobile;

    public int getIsBindMobile() {
        return isBindMobile;
    }

    public void setIsBindMobile(int isBindMobile) {
        this.isBindMobile = isBindMobile;
    }
}
