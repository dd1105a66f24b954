package com.norvifen.mseetv;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;

import com.yixia.upload.service.UploaderService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

/** Starts the backend stand-in once on loopback and points the app's hosts at it. */
public final class TestBackend {
    private static BackendServer server;
    private static int mobiles = 1000;

    public static synchronized BackendServer get() {
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            System.setProperty("msee.base_url", "http://127.0.0.1:" + server.getPort());
            System.setProperty("msee.yixia_url", "http://localhost:" + server.getPort());
        }
        return server;
    }

    /** A mobile number no other test has used. */
    public static synchronized String newMobile() {
        return "1380000" + (mobiles++);
    }

    /** Runs the main looper until the condition holds (replies arrive on Volley's threads). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts to a backend path signed in as the given user (sets up state the way other screens would). */
    public static String call(String uuid, String path, String... kv) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + get().getPort() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("X-Auth-Token", get().tokenOf(uuid));
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < kv.length; i += 2) {
                b.append(URLEncoder.encode(kv[i], "UTF-8")).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
            }
            try (OutputStream os = c.getOutputStream()) { os.write(b.toString().getBytes("UTF-8")); }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) { in.transferTo(out); }
            String reply = out.toString("UTF-8");
            assertTrue(reply, reply.contains("\"status\":\"200\""));
            return reply;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The host's part: a bound service answers with its binder (HomeActivity binds the video SDK's uploader). */
    public static void bindUploaderService() {
        Application app = RuntimeEnvironment.getApplication();
        UploaderService service = Robolectric.setupService(UploaderService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploaderService.class),
                service.onBind(new Intent(app, UploaderService.class)));
    }
}
