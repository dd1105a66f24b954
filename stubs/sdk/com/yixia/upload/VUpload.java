// Stand-in for the Yixia video-cloud upload SDK settings: keeps the user suid the app reads back, contacts no server.
package com.yixia.upload;

import android.content.Context;

public class VUpload {

    private static String userSuid;

    public static void initialize(Context context, String key) {
    }

    public static void setUploadType(int type) {
    }

    public static void setUploadLogPath(String path) {
    }

    public static void setUploadTempPath(String path) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setUmengChannel(String channel) {
    }

    public static void setVend(String v) {
    }

    public static void setUserToken(String token) {
    }

    public static void setUserSuid(String suid) {
        userSuid = suid;
    }

    public static String getUserSuid() {
        return userSuid;
    }
}
