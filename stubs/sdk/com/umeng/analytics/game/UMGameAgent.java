// Stand-in for the Umeng game analytics SDK: each call does nothing.
package com.umeng.analytics.game;

import android.content.Context;

public class UMGameAgent {

    public static void init(Context context) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onProfileSignIn(String provider, String puid) {
    }

    public static void onProfileSignOff() {
    }
}
