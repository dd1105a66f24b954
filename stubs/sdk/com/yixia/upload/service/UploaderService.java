// Stand-in for the Yixia upload SDK service: start() sends the video and its cover to the video cloud host (the backend
// stand-in's storage) and broadcasts begin, progress from the bytes sent and the URLs the host serves them at.
package com.yixia.upload.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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

    /** Video cloud host, from the system property msee.vupload_url. */
    private static String host() {
        return System.getProperty("msee.vupload_url", "http://vupload.example");
    }

    /**
     * On a worker thread: broadcasts type 100 (size 1), 101 (ext: percent of both files' bytes sent) and 103 (size 1,
     * upload_thumb, media_url), all with path = vpath; a failed send broadcasts status 3 instead.
     */
    public void start(final String key, final String vpath, final String capture, int type, String suid, int role,
            String s1, String s2, String s3, String title, boolean isImport, String importSourcePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long[] sent = {0, new File(vpath).length() + new File(capture).length()};
                sendBroadcast(event(INF_START, vpath).putExtra("size", 1));
                try {
                    String thumb = send(key + ".jpg", new File(capture), vpath, sent);
                    String media = send(key + ".mp4", new File(vpath), vpath, sent);
                    sendBroadcast(event(INF_COMPLETE, vpath).putExtra("size", 1)
                            .putExtra("upload_thumb", thumb).putExtra("media_url", media));
                } catch (Exception e) {
                    sendBroadcast(event(0, vpath).putExtra("status", 3).putExtra("size", 0));
                }
            }
        }).start();
    }

    /** Posts one file (multipart key and file) to the host; sent[0] counts bytes sent of sent[1]. Returns its URL. */
    private String send(String name, File f, String vpath, long[] sent) throws Exception {
        String b = "vupload" + System.nanoTime();
        byte[] head = ("--" + b + "\r\nContent-Disposition: form-data; name=\"key\"\r\n\r\n" + name + "\r\n--" + b
                + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8");
        byte[] tail = ("\r\n--" + b + "--\r\n").getBytes("UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(host() + "/vupload").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        c.setFixedLengthStreamingMode(head.length + f.length() + tail.length);
        try (OutputStream out = c.getOutputStream(); InputStream in = new FileInputStream(f)) {
            out.write(head);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                sent[0] += n;
                sendBroadcast(event(INF_PROGRESS, vpath).putExtra("ext", sent[0] * 100 / sent[1]));
            }
            out.write(tail);
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("result").getString("url");
        }
    }

    private static Intent event(int type, String vpath) {
        return new Intent(ACTION).putExtra("type", type).putExtra("path", vpath);
    }
}
