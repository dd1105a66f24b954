// Stand-in for the Umeng analytics SDK config: records the channel call, nothing more.
package com.umeng.analytics;

public class AnalyticsConfig {

    public static void setChannel(String channel) {
        MobclickAgent.record("setChannel:" + channel);
    }
}
