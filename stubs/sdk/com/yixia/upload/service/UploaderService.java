// Stand-in for the Yixia upload SDK service: start() "uploads" at once and broadcasts begin, progress and the finished media URL.
package com.yixia.upload.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class UploaderService extends Service {

    public static final String ACTION = "com.yixia.vcamera.upload.broadcast";
    public static final int INF_START = 100;
    public static final int INF_PROGRESS = 101;
    public static final int INF_COMPLETE = 103;

    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public UploaderService getService() {
            return UploaderService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Video cloud host, from the system property msee.vupload_url (nothing is sent there). */
    private static String host() {
        return System.getProperty("msee.vupload_url", "http://vupload.example");
    }

    /**
     * Broadcasts type 100 (size 1), 101 (ext 100) and 103 (size 1, upload_thumb, media_url), all
     * with path = vpath.
     */
    public void start(String key, String vpath, String capture, int type, String suid, int role,
            String s1, String s2, String s3, String title, boolean isImport, String importSourcePath) {
        sendBroadcast(event(INF_START, vpath).putExtra("size", 1));
        sendBroadcast(event(INF_PROGRESS, vpath).putExtra("ext", 100L));
        sendBroadcast(event(INF_COMPLETE, vpath).putExtra("size", 1)
                .putExtra("upload_thumb", host() + "/" + key + ".jpg")
                .putExtra("media_url", host() + "/" + key + ".mp4"));
    }

    private static Intent event(int type, String vpath) {
        return new Intent(ACTION).putExtra("type", type).putExtra("path", vpath);
    }
}
