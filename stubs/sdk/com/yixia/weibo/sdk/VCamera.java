// Stand-in for the Yixia video-recording SDK entry point: keeps the cache path; its Recorder writes a small video file and a cover frame in place of the camera.
package com.yixia.weibo.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class VCamera {

    private static String videoCachePath;

    public static void setVideoCachePath(String path) {
        videoCachePath = path;
    }

    public static String getVideoCachePath() {
        return videoCachePath;
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void initialize(Context context) {
    }

    /** Records to a video file; stop() writes the video and its cover frame (JPEG). */
    public static class Recorder {
        private String path, cover;
        private long started;

        public void start(String path, String cover) {
            this.path = path;
            this.cover = cover;
            started = System.currentTimeMillis();
        }

        public void stop() throws IOException {
            try (FileOutputStream video = new FileOutputStream(path)) {
                // Holds only a text line with the elapsed milliseconds, not encoded camera video
                // as the SDK's recorder writes, so it will not play.
                video.write(("recorded " + (System.currentTimeMillis() - started) + " ms").getBytes("UTF-8"));
            }
            try (FileOutputStream frame = new FileOutputStream(cover)) {
                Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, frame);
            }
        }
    }
}
