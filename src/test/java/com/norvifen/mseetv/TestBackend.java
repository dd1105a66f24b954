/*
 * Exercises the app against one shared local backend server. `get` starts that server lazily on a
 * free port and points the app's URL properties at it, and every other helper reaches the server
 * through it. `call`, `field` and `fetch` talk to the server directly over HTTP, outside the app.
 * `signIn`, `storeProfile` and `bindUploaderService` put the app's stored state and services where
 * the screens expect them. `await` and `Replies.next` bridge the main looper, which Robolectric
 * only runs when asked, and replies arriving on other threads.
 */
package com.norvifen.mseetv;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.db.DatabaseHelper;
import com.norvifen.mseetv.http.GetDataHandler;
import com.norvifen.mseetv.module.user.api.UserApi;
import com.norvifen.mseetv.module.user.entity.UserInfo;
import com.norvifen.mseetv.module.user.entity.UserInfoResult;
import com.norvifen.mseetv.utils.Utils;
import com.yixia.upload.service.UploaderService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the backend stand-in once on loopback and points the app's hosts at it. */
public final class TestBackend {
    /**
     * Shared by every test in the JVM; it stays null until the first `get`, and also after a
     * failed start, so the next call tries again.
     */
    private static BackendServer server;
    /**
     * Counter behind `newMobile`; the first number handed out is "13800001000". Numbers are unique
     * only within one JVM run.
     */
    private static int mobiles = 1000;

    public static synchronized BackendServer get() {
        if (server == null) {
            try {
                // Port 0 lets the OS choose a free port, so the real port is only known after the
                // server has started.
                server = BackendServer.start(0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // The properties are set only on the first start, so every later `get` sees the same
            // port.
            System.setProperty("msee.base_url", "http://127.0.0.1:" + server.getPort());
            System.setProperty("msee.yixia_url", "http://localhost:" + server.getPort());
            System.setProperty("msee.media_url", "http://127.0.0.1:" + server.getPort() + "/files/");
            System.setProperty("msee.vupload_url", "http://127.0.0.1:" + server.getPort());
        }
        return server;
    }

    /** A mobile number no other test has used. */
    public static synchronized String newMobile() {
        return "1380000" + (mobiles++);
    }

    /** Runs the main looper until the condition holds (replies arrive on Volley's threads). */
    public static void await(BooleanSupplier done) {
        // 15-second deadline, measured from the first check.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Runs whatever network callbacks have been posted to the main looper so far; without
            // this, replies would never be delivered to the screens.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // A short pause lets the request threads make progress between polls instead of
                // busy-spinning.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more drain after the condition holds, so work posted in the same batch also runs
        // before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts to a backend path signed in as the given user (sets up state the way other screens would). */
    public static String call(String uuid, String path, String... kv) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + get().getPort() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            // Authenticates as the user through the server's own token for that uuid, not through
            // anything the app has stored.
            c.setRequestProperty("X-Auth-Token", get().tokenOf(uuid));
            StringBuilder b = new StringBuilder();
            // kv holds alternating names and values and must have even length. For example
            // ("uuid","u1") encodes to "uuid=u1&". The trailing '&' is left in place.
            for (int i = 0; i < kv.length; i += 2) {
                b.append(URLEncoder.encode(kv[i], "UTF-8")).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
            }
            try (OutputStream os = c.getOutputStream()) { os.write(b.toString().getBytes("UTF-8")); }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // `getInputStream` throws for HTTP error statuses; that surfaces as the
            // RuntimeException below.
            try (InputStream in = c.getInputStream()) { in.transferTo(out); }
            String reply = out.toString("UTF-8");
            // Matches the status as a quoted string in the raw JSON and shows the whole reply as
            // the failure message.
            assertTrue(reply, reply.contains("\"status\":\"200\""));
            return reply;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The bytes served at a URL (a stored upload). */
    public static byte[] fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The host's part: a bound service answers with its binder (HomeActivity binds the video SDK's uploader). */
    public static void bindUploaderService() {
        Application app = RuntimeEnvironment.getApplication();
        // `setupService` creates the service and runs its creation callback, so the binder
        // returned below comes from a started instance.
        UploaderService service = Robolectric.setupService(UploaderService.class);
        // Must run before the activity binds: only after this registration does a bind to the
        // component receive this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploaderService.class),
                service.onBind(new Intent(app, UploaderService.class)));
    }

    /** Signed in as the login screens leave it: both tokens and the role. */
    public static void signIn(String uuid, String role) {
        String token = get().tokenOf(uuid);
        // Both token keys get the same value from the server.
        Utils.setData("X-Storage-Token", token);
        Utils.setData("X-Auth-Token", token);
        Utils.setData("X-Auth-role", role);
    }

    /** Fetches the signed-in user's profile through UserApi and stores it as the one user row, as the app does. */
    @SuppressWarnings("unchecked")
    public static UserInfo storeProfile() {
        Replies replies = new Replies();
        new UserApi(replies).sendGetUserInfo();
        // `next` blocks until the handler receives the reply. Its `obj` is assumed to be a
        // `BaseResult` carrying a `UserInfoResult`, and any other shape fails the cast.
        UserInfo me = ((BaseResult<UserInfoResult>) replies.next().obj).result.getUserInfo();
        // Fixed id 1, so repeated calls overwrite the same row instead of adding users.
        me.setId(1);
        DatabaseHelper.getHelper(RuntimeEnvironment.getApplication()).updateUserinfo(me);
        return me;
    }

    /** A field of the user's profile, as the backend gives it out. */
    public static String field(String uuid, String key) {
        // Reads `result.<key>` from the JSON reply as a string. A missing key makes `get` return
        // null and the call fail.
        return com.google.gson.JsonParser.parseString(call(uuid, "/ms/girl/mseedossier", "uuid", uuid))
                .getAsJsonObject().getAsJsonObject("result").get(key).getAsString();
    }

    /** The first view under root showing exactly this text, or null. */
    public static View findText(View root, String text) {
        // The root itself is checked first, so the search is depth-first in child order, and the
        // first match in that order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks what shows this text in the latest dialog. */
    public static void clickInDialog(String text) {
        // Searches the whole decor view, so a button or any text view in the dialog can match.
        View b = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        // Fails with the sought text as the message when nothing in the dialog shows it.
        assertNotNull(text, b);
        b.performClick();
        // Drains the main looper so work started by the click runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A screen's reply handler that keeps what the app's API calls post to it. */
    public static class Replies extends GetDataHandler {
        private final List<Message> got = new ArrayList<Message>();

        public Replies() {
            // The cast to `BaseActivity` picks that constructor; no activity is attached.
            super((BaseActivity) null);
        }

        /**
         * Overriding here bypasses `GetDataHandler`'s own handling, so replies are only recorded.
         */
        @Override
        public void handleMessage(Message msg) {
            // Keeps a copy, because the looper recycles the original message once dispatch
            // returns.
            got.add(Message.obtain(msg));
        }

        /** Waits for the next reply after those already in. */
        public Message next() {
            // The size is taken before waiting, so only replies arriving after this call count;
            // the first of them is returned even if several arrive.
            final int seen = got.size();
            await(() -> got.size() > seen);
            return got.get(seen);
        }
    }
}
