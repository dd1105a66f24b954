// Stand-in for the Yixia upload SDK log helper: upload logs are not kept or sent, so both calls do nothing.
package com.yixia.upload;

import android.content.Context;

public class UploadLogHelper {

    public static void copyUploadLogToUploadTempDirecotry() {
    }

    public static void sendUploadLog(Context context) {
    }
}
