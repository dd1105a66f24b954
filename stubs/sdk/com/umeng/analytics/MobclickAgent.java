// Stand-in for the Umeng analytics SDK: records each call in a list, nothing more.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    /** Every analytics call made, e.g. "onEvent:share_click" (also used by AnalyticsConfig and UMGameAgent). */
    public static final List<String> calls = new ArrayList<String>();

    public static void record(String call) {
        synchronized (calls) {
            calls.add(call);
        }
    }

    public static void onResume(Context context) {
        record("onResume");
    }

    public static void onPause(Context context) {
        record("onPause");
    }

    public static void onPageStart(String page) {
        record("onPageStart:" + page);
    }

    public static void onPageEnd(String page) {
        record("onPageEnd:" + page);
    }

    public static void onEvent(Context context, String eventId) {
        record("onEvent:" + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        record("onEvent:" + eventId + ":" + map);
    }

    public static void updateOnlineConfig(Context context) {
        record("updateOnlineConfig");
    }

    public static void onKillProcess(Context context) {
        record("onKillProcess");
    }
}
