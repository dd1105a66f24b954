// Stand-in for the Yixia video-cloud upload SDK settings: keeps the values, contacts no server.
package com.yixia.upload;

import android.content.Context;

public class VUpload {

    private static int uploadType;
    private static String uploadLogPath;
    private static String uploadTempPath;
    private static boolean debugMode;
    private static String umengChannel;
    private static String vend;
    private static String userToken;
    private static String userSuid;

    public static void initialize(Context context, String key) {
    }

    public static void setUploadType(int type) {
        uploadType = type;
    }

    public static void setUploadLogPath(String path) {
        uploadLogPath = path;
    }

    public static void setUploadTempPath(String path) {
        uploadTempPath = path;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setUmengChannel(String channel) {
        umengChannel = channel;
    }

    public static void setVend(String v) {
        vend = v;
    }

    public static void setUserToken(String token) {
        userToken = token;
    }

    public static void setUserSuid(String suid) {
        userSuid = suid;
    }

    public static String getUserSuid() {
        return userSuid;
    }
}
