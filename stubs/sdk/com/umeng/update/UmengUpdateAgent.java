// Stand-in for the Umeng update SDK: records each call in a list, nothing more (no update check is made).
package com.umeng.update;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UmengUpdateAgent {

    /** Every update call made, e.g. "update". */
    public static final List<String> calls = new ArrayList<String>();

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        calls.add("setUpdateOnlyWifi:" + onlyWifi);
    }

    public static void setUpdateListener(UmengUpdateListener l) {
        calls.add("setUpdateListener");
    }

    public static void update(Context context) {
        calls.add("update");
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
        calls.add("showUpdateDialog");
    }
}
