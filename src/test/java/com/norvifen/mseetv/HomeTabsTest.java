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
import com.norvifen.mseetv.module.search.ui.SearchActivity;
import com.norvifen.mseetv.module.video.details.ui.VideoDetailsActivity;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.PullToRefreshView;
import com.norvifen.mseetv.view.StaggeredGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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

    private String user(String role, String nick) {
        String uuid = server.addUser(TestBackend.newMobile(), "secret1", role);
        TestBackend.call(uuid, "/ms/home/mseeinfomodi", "nicename", nick);
        return uuid;
    }

    private void publishVideo(String girl, String title, String matchId) {
        TestBackend.call(girl, "/ass/video/publish", "category", "1", "title", title, "intro", title,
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
        TestBackend.bindUploaderService();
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
        TestBackend.call(fan, "/ms/gift/mseesend_gift", "gift_id", "3", "girl_uuid", girl, "quantity", "1");
        server.addBanner("3", "page" + tag, "uuid=" + girl, "");

        HomeActivity home = openHome(fan, "1");
        View hot = tab(home, 0);
        StaggeredGridView grid = (StaggeredGridView) hot.findViewById(R.id.grid_view);
        TestBackend.await(() -> cells(grid).size() >= 20);

        // top-gift ticker: the biggest gift, who sent it to whom
        LinearLayout ticker = (LinearLayout) hot.findViewById(R.id.topgift_layout);
        View first = null;
        for (int i = 0; i < ticker.getChildCount(); i++) {
            if (("Fan" + tag).equals(((TextView) ticker.getChildAt(i).findViewById(R.id.fans_name)).getText().toString())) {
                first = ticker.getChildAt(i);
            }
        }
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

    /** A stored field of the user, as the backend reports it. */
    private String field(String uuid, String key) {
        return TestBackend.call(uuid, "/ms/home/mseemyinfo").replaceAll(".*\"" + key + "\":\"([^\"]*)\".*", "$1");
    }

    @Test
    public void beautyTabOpensTheTappedBeautysPage() {
        String girl = user("2", "Star" + tag);
        HomeActivity home = openHome(user("1", "Fan" + tag), "1");
        View beauties = tab(home, 2);
        StaggeredGridView grid = (StaggeredGridView) beauties.findViewById(R.id.grid_view);
        TestBackend.await(() -> texts(cells(grid), R.id.beauty_name).contains("Star" + tag));
        View cell = cells(grid).get(texts(cells(grid), R.id.beauty_name).indexOf("Star" + tag));
        cell.findViewById(R.id.row_icon).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(BeautyPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(girl, page.getStringExtra("uuid"));
    }

    @Test
    public void activitiesTabOpensTheMatchDetails() {
        String match = server.addMatch("Cup" + tag, "http://m/" + tag + ".jpg", false);
        HomeActivity home = openHome(user("1", "Fan" + tag), "1");
        View acts = tab(home, 3);
        StaggeredGridView grid = (StaggeredGridView) acts.findViewById(R.id.grid_view);
        TestBackend.await(() -> cells(grid).size() > 0);
        Intent opened = null;
        for (View cell : cells(grid)) {
            cell.findViewById(R.id.row_icon).performClick();
            Intent i = shadowOf(home).getNextStartedActivity();
            if (match.equals(i.getStringExtra("matchId"))) {
                opened = i;
            }
        }
        assertNotNull(opened);
        assertEquals(ActDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Cup" + tag, opened.getStringExtra("matchName"));
    }

    @Test
    public void matchDetailsShowNewestAndRankedEntriesAndTheDetailsTab() {
        String match = server.addMatch("Cup" + tag, "", false);
        String a = user("2", "A" + tag), b = user("2", "B" + tag);
        publishVideo(a, tag + "a", match);
        publishVideo(b, tag + "b", match);
        String fan = user("1", "Fan" + tag);
        TestBackend.call(fan, "/ms/girl/mseevote", "match_id", match, "girl_uuid", a);
        openHome(fan, "1");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActDetailActivity.class)
                .putExtra("matchId", match).putExtra("matchName", "Cup" + tag).putExtra("outUrl", "http://m/" + tag + ".html");
        ActDetailActivity act = Robolectric.buildActivity(ActDetailActivity.class, i).setup().get();
        View newest = tab(act, 0);
        ListView newestList = (ListView) newest.findViewById(R.id.grid_view);
        TestBackend.await(() -> cells(newestList).size() == 2);
        assertEquals(List.of("B" + tag, "A" + tag), texts(cells(newestList), R.id.user_name));
        View ranked = tab(act, 1);
        ListView rankedList = (ListView) ranked.findViewById(R.id.grid_view);
        TestBackend.await(() -> cells(rankedList).size() == 2);
        assertEquals(List.of("A" + tag, "B" + tag), texts(cells(rankedList), R.id.user_name));
        cells(rankedList).get(0).findViewById(R.id.layout).performClick();
        Intent video = shadowOf(act).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(a, video.getStringExtra("nvid"));
        View details = tab(act, 2);
        android.webkit.WebView web = (android.webkit.WebView) details.findViewById(R.id.web_view);
        assertEquals("http://m/" + tag + ".html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void searchPagesMatchesFollowsFromARowAndOpensThePage() {
        List<String> found = new ArrayList<String>();
        for (int i = 0; i < 21; i++) {
            found.add(user("2", "Seek" + tag + "_" + i));
        }
        String fan = user("1", "Fan" + tag);
        HomeActivity home = openHome(fan, "1");
        home.findViewById(R.id.home_dom_search_btn).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        ListView list = (ListView) search.findViewById(R.id.search_list);

        // an empty keyword asks nothing and says so
        search.findViewById(R.id.search_btn).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.editText1)).setText("Seek" + tag);
        TestBackend.await(() -> list.getAdapter().getCount() == 21); // title row + 20
        pullUp((PullToRefreshView) search.findViewById(R.id.pull_refresh_view), list);
        TestBackend.await(() -> list.getAdapter().getCount() == 22);

        View row = list.getAdapter().getView(1, null, list);
        String nick = ((TextView) row.findViewById(R.id.user_name)).getText().toString();
        String uuid = found.get(Integer.parseInt(nick.substring(nick.indexOf('_') + 1)));
        row.findViewById(R.id.attention_btn).performClick();
        TestBackend.await(() -> "取消关注".equals(((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.attention_btn)).getText().toString()));
        assertTrue(TestBackend.call(fan, "/ms/attention/mseeall_list", "page", "1").contains(uuid));

        row.findViewById(R.id.user_icon).performClick();
        Intent page = shadowOf(search).getNextStartedActivity();
        assertEquals(BeautyPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(uuid, page.getStringExtra("uuid"));
    }

    @Test
    public void rankingScreenShowsTopSpendersAndTopBeauties() {
        String girl = user("2", "Queen" + tag);
        String fan = user("1", "King" + tag);
        server.setBalance(fan, 100000);
        TestBackend.call(fan, "/ms/gift/mseesend_gift", "gift_id", "3", "girl_uuid", girl, "quantity", "500");
        HomeActivity home = openHome(fan, "1");
        home.findViewById(R.id.home_dom_iconl_ll).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(BangActivity.class.getName(), open.getComponent().getClassName());
        BangActivity bang = Robolectric.buildActivity(BangActivity.class, open).setup().get();
        ListView spenders = (ListView) tab(bang, 0).findViewById(R.id.zzzb_List);
        TestBackend.await(() -> spenders.getAdapter() != null && spenders.getAdapter().getCount() > 0);
        // the rows show the account names (username), biggest spender first
        assertEquals(field(fan, "username"), ((TextView) spenders.getAdapter().getView(0, null, spenders).findViewById(R.id.zzb_nickname)).getText().toString());
        ListView beauties = (ListView) tab(bang, 1).findViewById(R.id.zzzb_List);
        TestBackend.await(() -> beauties.getAdapter() != null && beauties.getAdapter().getCount() > 0);
        assertEquals(field(girl, "username"), ((TextView) beauties.getAdapter().getView(0, null, beauties).findViewById(R.id.zzb_nickname)).getText().toString());
    }
}
