// Stand-in for the Yixia SDK file helper: cache folders and free space (in MB).
package com.yixia.weibo.sdk.util;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /** A folder named name under the app's external cache dir (internal cache when there is none). */
    public static File getCacheDiskPath(Context context, String name) {
        return new File(cacheRoot(context), name);
    }

    /** Free space in MB where the cache lives. */
    public static long showFileAvailable(Context context) {
        return cacheRoot(context).getUsableSpace() / (1024 * 1024);
    }

    private static File cacheRoot(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}
