// Stand-in for the Umeng update SDK: no update check is made; each call does nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    /**
     * The listener is dropped, so onUpdateReturned never fires; the Umeng agent calls it once
     * update() has an answer.
     */
    public static void setUpdateListener(UmengUpdateListener l) {
    }

    public static void update(Context context) {
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
