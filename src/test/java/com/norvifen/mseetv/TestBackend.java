package com.norvifen.mseetv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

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
}
