/*
 * Persists chat notification settings and per-group block flags as booleans in one private
 * SharedPreferences file named "PreferenceUtils", reached through the application instance on
 * every call. When nothing is stored, the getters return sound on (true), vibrate off (false) and
 * group not blocked (false). The setters use commit(), which writes synchronously before
 * returning, so a getter called right afterwards sees the new value.
 */
package com.norvifen.mseetv.module.im.utils;

import android.app.Activity;
import android.content.SharedPreferences;

import com.norvifen.mseetv.MseeApplication;

public class PreferenceUtils {
    private static final String TAG = "PreferenceUtils";
    private static final String NOTICE_SOUND_KEY = "notice_sound_model";
    private static final String NOTICE_VIBRATE_KEY = "notice_vibrate_model";


    public static boolean getNoticeSoundModel() {
        SharedPreferences sharePreference = MseeApplication.getInstance().getSharedPreferences("PreferenceUtils", Activity.MODE_PRIVATE);
        boolean noticeSoundValue = sharePreference.getBoolean(NOTICE_SOUND_KEY, true);
        return noticeSoundValue;

    }

    public static void setNoticeSoundModel(boolean noticeSoundValue) {
        SharedPreferences sharePreference = MseeApplication.getInstance().getSharedPreferences("PreferenceUtils", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharePreference.edit();
        editor.putBoolean(NOTICE_SOUND_KEY, noticeSoundValue);
        editor.commit();
    }

    public static boolean getNoticeVibrateModel() {
        SharedPreferences sharePreference = MseeApplication.getInstance().getSharedPreferences("PreferenceUtils", Activity.MODE_PRIVATE);
        boolean noticeVibrateValue = sharePreference.getBoolean(NOTICE_VIBRATE_KEY, false);
        return noticeVibrateValue;

    }

    public static void setNoticeVibrateModel(boolean noticeVibrateValue) {
        SharedPreferences sharePreference = MseeApplication.getInstance().getSharedPreferences("PreferenceUtils", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharePreference.edit();
        editor.putBoolean(NOTICE_VIBRATE_KEY, noticeVibrateValue);
        editor.commit();
    }
    
    /**
     * The group id itself is the key, stored in the same file as the two notice keys, so each
     * distinct id gets its own flag.
     */
    public static void setGroupBlocked(String groupID, boolean isBlocked) {
        SharedPreferences sharePreference = MseeApplication.getInstance().getSharedPreferences("PreferenceUtils", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharePreference.edit();
        editor.putBoolean(groupID, isBlocked);
        editor.commit();
    }
    
    /**
     * An id that was never stored returns false, the same as an explicit unblock.
     */
    public static boolean getGroupIsBlocked(String groupID) {
    	SharedPreferences sharePreference = MseeApplication.getInstance().getSharedPreferences("PreferenceUtils", Activity.MODE_PRIVATE);
        boolean isBlocked = sharePreference.getBoolean(groupID, false);
        return isBlocked;
    }
}
