package com.norvifen.mseetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.norvifen.mseetv.module.act.ui.ActDetailActivity;
import com.norvifen.mseetv.module.beautydom.entity.BannerEntity;
import com.norvifen.mseetv.module.beautyhome.ui.BeautyPageActivity;
import com.norvifen.mseetv.module.home.ui.BangActivity;
import com.norvifen.mseetv.module.home.ui.HomeActivity;
import com.norvifen.mseetv.module.im.ui.GroupChatActivity;
import com.norvifen.mseetv.module.search.ui.SearchActivity;
import com.norvifen.mseetv.module.video.details.ui.VideoDetailsActivity;
import com.norvifen.mseetv.module.web.WebActivity;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.PullToRefreshView;
import com.norvifen.mseetv.view.StaggeredGridView;
import com.yixia.upload.service.UploaderService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The home screen's tabs (hot, group chats, beauties, activities), match details, search and rankings. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    private BackendServer server;
    private final String tag = "t" + System.nanoTime() % 1000000;

    @Before
    public void setUp() {
        server = TestBackend.get();
    }

    // ---- set-up helpers ----

    /** Stores data through the backend's own endpoints, signed in as the given user. */
    private String call(String uuid, String path, String... kv) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("X-Auth-Token", server.tokenOf(uuid));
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
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    private String user(String role, String nick) {
        String uuid = server.addUser(TestBackend.newMobile(), "secret1", role);
        call(uuid, "/ms/home/mseeinfomodi", "nicename", nick);
        return uuid;
    }

    private void publishVideo(String girl, String title, String matchId) {
        call(girl, "/ass/video/publish", "category", "1", "title", title, "intro", title,
                "video_url", "http://v/" + title + ".mp4", "video_cover", "http://v/" + title + ".jpg", "other_id", matchId);
    }

    /** Signs in as LoginActivity leaves it and lets WelcomeActivity open the home screen. */
    private HomeActivity openHome(String uuid, String role) {
        Utils.setBooleanData("isFirstOpenApp", false);
        Utils.setData("isLoginExpiresIn", "true");
        Utils.setData("X-Auth-role", role);
        String token = server.tokenOf(uuid);
        Utils.setData("X-Storage-Token", token);
        Utils.setData("X-Auth-Token", token);
        // The device would bind the upload service HomeActivity asks for: hand Robolectric its binder.
        Intent upload = new Intent(RuntimeEnvironment.getApplication(), UploaderService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(upload,
                upload.getComponent(), Robolectric.buildService(UploaderService.class).create().get().onBind(upload));
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent home = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    /** Taps the indicator tab and returns that page's fragment view. */
    private View tab(Activity a, int index) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.indicator)).getChildAt(0);
        tabs.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        Fragment f = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(index);
        assertNotNull(f.getView());
        return f.getView();
    }

    /** The item views the grid shows, row by row (its rows hold the cells side by side). */
    private static List<View> cells(ListView grid) {
        List<View> l = new ArrayList<View>();
        Adapter rows = grid.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) grid.getAdapter()).getWrappedAdapter() : grid.getAdapter();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getView(i, null, grid);
            for (int j = 0; j < row.getChildCount(); j++) {
                l.add(row.getChildAt(j));
            }
        }
        return l;
    }

    private static List<String> texts(List<View> views, int id) {
        List<String> l = new ArrayList<String>();
        for (View v : views) {
            l.add(((TextView) v.findViewById(id)).getText().toString());
        }
        return l;
    }

    /** A finger drag upwards past the footer, as on a device. */
    private static void pullUp(PullToRefreshView v, ListView list) {
        list.setSelection(list.getCount() - 1); // scrolled to the end first
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 900, 0));
        for (int y = 850; y >= 100; y -= 50) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    private static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    // ---- jobs ----

    @Test
    public void hotTabShowsBannerTopGiftsAndPagedWorksAndOpensThem() {
        String girl = user("2", "Hot" + tag);
        for (int i = 0; i < 21; i++) {
            publishVideo(girl, tag + "v" + i, "");
        }
        String fan = user("1", "Fan" + tag);
        server.setBalance(fan, 100);
        call(fan, "/ms/gift/mseesend_gift", "gift_id", "3", "girl_uuid", girl, "quantity", "1");
        server.addBanner("3", "page" + tag, "uuid=" + girl, "");

        HomeActivity home = openHome(fan, "1");
        View hot = tab(home, 0);
        StaggeredGridView grid = (StaggeredGridView) hot.findViewById(R.id.grid_view);
        TestBackend.await(() -> cells(grid).size() >= 20);

        // top-gift ticker: the biggest gift, who sent it to whom
        LinearLayout ticker = (LinearLayout) hot.findViewById(R.id.topgift_layout);
        View first = ticker.getChildAt(0);
        assertEquals("Fan" + tag, ((TextView) first.findViewById(R.id.fans_name)).getText().toString());
        assertEquals(" 送给 Hot" + tag, ((TextView) first.findViewById(R.id.gril_name)).getText().toString());
        assertEquals("跑车", ((TextView) first.findViewById(R.id.gift_name)).getText().toString());

        // hot list: newest works first, 20 a page; the footer pull brings the 21st
        View top = cells(grid).get(0);
        assertEquals(tag + "v20", ((TextView) top.findViewById(R.id.video_desc)).getText().toString());
        assertEquals(20, cells(grid).size());
        pullUp((PullToRefreshView) hot.findViewById(R.id.main_pull_refresh_view), grid);
        TestBackend.await(() -> texts(cells(grid), R.id.video_desc).contains(tag + "v0"));

        top.findViewById(R.id.row_icon).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(girl, details.getStringExtra("nvid"));

        // the banner (type 3: a personal page) opens that page
        ViewPager banners = (ViewPager) hot.findViewById(R.id.viewPager);
        banners.setCurrentItem(banners.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        View banner = null;
        for (int i = 0; i < banners.getChildCount(); i++) {
            Object ad = banners.getChildAt(i).getTag();
            if (ad instanceof BannerEntity && ("page" + tag).equals(((BannerEntity) ad).getAd_name())) {
                banner = banners.getChildAt(i);
            }
        }
        banner.performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(BeautyPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(girl, page.getStringExtra("uuid"));
    }
}
