// Stand-in for the Umeng analytics SDK config: the channel call does nothing.
package com.umeng.analytics;

public class AnalyticsConfig {

    public static void setChannel(String channel) {
    }
}
