/*
 * Gson fills msg from the reply's "msg" key, and getMsg only reads it back.
 */
package com.norvifen.mseetv.module.register.result;

import com.google.gson.annotations.SerializedName;

public class RegistResult {
    @SerializedName("msg")
    private String msg;

    public String getMsg() {
        return msg;
    }


}
