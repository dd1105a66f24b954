// Stand-in for the Umeng game analytics SDK: records each call in MobclickAgent.calls, nothing more.
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMGameAgent {

    public static void init(Context context) {
        MobclickAgent.record("game.init");
    }

    public static void updateOnlineConfig(Context context) {
        MobclickAgent.record("game.updateOnlineConfig");
    }

    public static void onResume(Context context) {
        MobclickAgent.record("game.onResume");
    }

    public static void onPause(Context context) {
        MobclickAgent.record("game.onPause");
    }

    public static void onProfileSignIn(String provider, String puid) {
        MobclickAgent.record("game.onProfileSignIn:" + provider + ":" + puid);
    }

    public static void onProfileSignOff() {
        MobclickAgent.record("game.onProfileSignOff");
    }
}
