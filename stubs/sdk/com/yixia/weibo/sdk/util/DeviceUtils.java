// Stand-in for the Yixia SDK device helper: tells whether the device maker is ZTE.
package com.yixia.weibo.sdk.util;

import android.os.Build;

public class DeviceUtils {

    public static boolean isZte() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("zte");
    }
}
