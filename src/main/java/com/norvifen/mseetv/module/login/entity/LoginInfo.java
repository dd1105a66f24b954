/*
 * Holds a state flag, a profile string and a message, which Gson fills from the JSON keys named by
 * each SerializedName; it exposes getters only.
 */
package com.norvifen.mseetv.module.login.entity;

import com.google.gson.annotations.SerializedName;

public class LoginInfo {

    @SerializedName("state")
    private boolean state ;

    public boolean isState() {
        return state;
    }
    @SerializedName("profile")
    private String proFile ;

    public String getProFile() {
        return proFile;
    }
    @SerializedName("msg")
    private String msg;

    public String getMsg() {
        return msg;
    }
}
