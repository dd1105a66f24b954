// Stand-in for the Yixia video-recording SDK entry point: keeps the settings, touches no camera.
package com.yixia.weibo.sdk;

import android.content.Context;

public class VCamera {

    private static String videoCachePath;
    private static boolean debugMode;

    public static void setVideoCachePath(String path) {
        videoCachePath = path;
    }

    public static String getVideoCachePath() {
        return videoCachePath;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void initialize(Context context) {
    }
}
