/*
 * Exercises the home screen end to end in Robolectric. Each test seeds the backend with users,
 * videos, gifts, banners or matches through server methods and TestBackend.call, signs in, lets
 * WelcomeActivity launch HomeActivity, and then clicks through real views. Tabs are opened by
 * clicking the indicator and reading the matching fragment from the pager adapter, and list
 * contents are read by asking adapters for row views and splitting them into cells. Loading is
 * asynchronous, so checks wait with TestBackend.await on a condition before asserting. A
 * per-instance tag is appended to every created name so lookups find this test's own rows.
 */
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

import com.norvifen.mseetv.db.DatabaseHelper;
import com.norvifen.mseetv.module.act.ui.ActDetailActivity;
import com.norvifen.mseetv.module.beautydom.entity.BannerEntity;
import com.norvifen.mseetv.module.beautyhome.ui.BeautyHomeActivity;
import com.norvifen.mseetv.module.beautyhome.ui.BeautyPageActivity;
import com.norvifen.mseetv.module.home.ui.BangActivity;
import com.norvifen.mseetv.module.im.utils.IMConstant;
import com.norvifen.mseetv.module.im.ui.GroupChatActivity;
import com.norvifen.mseetv.module.im.ui.PrivateChatActivity;
import com.norvifen.mseetv.module.home.ui.HomeActivity;
import com.norvifen.mseetv.module.search.ui.SearchActivity;
import com.norvifen.mseetv.module.web.WebActivity;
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
    /**
     * The nanosecond clock modulo 1000000 gives a suffix from 0 to 999999, so nicks and titles
     * such as "Hot" plus tag, or tag plus "v3", are distinct from rows other tests may have
     * created.
     */
    private final String tag = "t" + System.nanoTime() % 1000000;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.get();
        // each test is a fresh install: the tabs show their cached lists and skip requests when the
        // process-wide helper still holds an earlier test's database
        java.lang.reflect.Field helper = DatabaseHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    // ---- set-up helpers ----

    private String user(String role, String nick) {
        // Creates an account with a fixed password and the given role ("1" for the fans, "2" for
        // the girls who publish). It then sets the nickname through the profile call, because the
        // lists and rows show that nick.
        String uuid = server.addUser(TestBackend.newMobile(), "secret1", role);
        TestBackend.call(uuid, "/ms/home/mseeinfomodi", "nicename", nick);
        return uuid;
    }

    private void publishVideo(String girl, String title, String matchId) {
        // Publishes a category-1 video whose title, intro and URLs all derive from the title.
        // matchId goes out as other_id: the hot-list test passes an empty one, and the match test
        // passes the match's id.
        TestBackend.call(girl, "/ass/video/publish", "category", "1", "title", title, "intro", title,
                "video_url", "http://v/" + title + ".mp4", "video_cover", "http://v/" + title + ".jpg", "other_id", matchId);
    }

    /** Signs in as LoginActivity leaves it and lets WelcomeActivity open the home screen. */
    private HomeActivity openHome(String uuid, String role) {
        // These flags are set before Welcome starts so that its next started activity is
        // HomeActivity, which the assertion below requires.
        Utils.setBooleanData("isFirstOpenApp", false);
        Utils.setData("isLoginExpiresIn", "true");
        TestBackend.signIn(uuid, role);
        TestBackend.bindUploaderService();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Welcome forwards after a delay, and idling the main looper for 600 ms of virtual time
        // lets that delayed step run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent home = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Home is built from the exact intent Welcome started, so any extras Welcome added, such
        // as those from a push, reach HomeActivity.
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    /** Taps the indicator tab and returns that page's fragment view. */
    private View tab(Activity a, int index) {
        // The indicator's first child holds one view per tab in page order, so index picks both
        // the tab to click and the pager page.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.indicator)).getChildAt(0);
        tabs.getChildAt(index).performClick();
        // Idling lets the pager switch and the fragment create its view before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        // The fragment comes from the adapter's getItem; the non-null view check confirms it is
        // the instance whose view is on screen, since a newly made fragment would have none.
        Fragment f = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(index);
        assertNotNull(f.getView());
        return f.getView();
    }

    /** The item views the grid shows, row by row (its rows hold the cells side by side). */
    private static List<View> cells(ListView grid) {
        List<View> l = new ArrayList<View>();
        // A list with headers or footers wraps its data in a HeaderViewListAdapter. Unwrapping it
        // counts only the item rows, which leaves out the pull-to-refresh footer and any header.
        Adapter rows = grid.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) grid.getAdapter()).getWrappedAdapter() : grid.getAdapter();
        // A null adapter, before the first load, yields an empty list instead of a failure, so
        // await conditions can poll from the start.
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            // Each row is built fresh with no convertView, and its children are the side-by-side
            // cells. For example, 10 rows of two cells give 20 cells.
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
            // Every view passed in must hold a TextView with this id, or the lookup or cast fails.
            l.add(((TextView) v.findViewById(id)).getText().toString());
        }
        return l;
    }

    /** A finger drag upwards past the footer, as on a device. */
    private static void pullUp(PullToRefreshView v, ListView list) {
        list.setSelection(list.getCount() - 1); // scrolled to the end first
        shadowOf(Looper.getMainLooper()).idle();
        // All events share one timestamp. After the down at y 900, the drag moves from 850 to 100
        // in 50-pixel steps (16 moves), 800 pixels upward in all, then lifts at 100.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 900, 0));
        for (int y = 850; y >= 100; y -= 50) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    private static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Returns the class name of the next started activity, or null when none was started, so a
        // test can assert that a tap opened nothing.
        return i == null ? null : i.getComponent().getClassName();
    }

    // ---- jobs ----

    @Test
    public void hotTabShowsBannerTopGiftsAndPagedWorksAndOpensThem() {
        String girl = user("2", "Hot" + tag);
        // Publishes 21 works, one more than a page of 20, so the oldest, v0, only appears after a
        // pull-up.
        for (int i = 0; i < 21; i++) {
            publishVideo(girl, tag + "v" + i, "");
        }
        String fan = user("1", "Fan" + tag);
        // The fan's coins pay for one gift 3 to the girl, which gives the top-gift ticker a row
        // for this pair.
        server.setBalance(fan, 100);
        TestBackend.call(fan, "/ms/gift/mseesend_gift", "gift_id", "3", "girl_uuid", girl, "quantity", "1");
        // A type-3 banner whose URL carries the girl's uuid, which the tap must hand to the page
        // it opens.
        server.addBanner("3", "page" + tag, "uuid=" + girl, "");

        HomeActivity home = openHome(fan, "1");
        View hot = tab(home, 0);
        StaggeredGridView grid = (StaggeredGridView) hot.findViewById(R.id.grid_view);
        // The wait ends when the newest work, v20, heads the grid, which shows both that the list
        // loaded and that it is sorted newest first.
        TestBackend.await(() -> texts(cells(grid), R.id.video_desc).indexOf(tag + "v20") == 0);

        // top-gift ticker (answered before the list is asked for): the biggest gift, who sent it to whom
        View first = tickerRow((LinearLayout) hot.findViewById(R.id.topgift_layout), "Fan" + tag);
        // The girl-name field holds the separator text and the girl's nick together, with a
        // leading space.
        assertEquals(" 送给 Hot" + tag, ((TextView) first.findViewById(R.id.gril_name)).getText().toString());
        assertEquals("跑车", ((TextView) first.findViewById(R.id.gift_name)).getText().toString());

        // the banner (type 3: a personal page) opens that page (the carousel heads the list, so before it scrolls)
        banner(hot, "page" + tag).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(BeautyPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(girl, page.getStringExtra("uuid"));

        // hot list: newest works first, 20 a page; the footer pull brings the 21st
        View top = cells(grid).get(0);
        // Exactly one page of 20 is shown before the pull.
        assertEquals(20, cells(grid).size());
        pullUp((PullToRefreshView) hot.findViewById(R.id.main_pull_refresh_view), grid);
        TestBackend.await(() -> texts(cells(grid), R.id.video_desc).contains(tag + "v0"));

        // Tapping the kept v20 cell's icon must open the details screen with the girl's uuid
        // passed as nvid.
        top.findViewById(R.id.row_icon).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(girl, details.getStringExtra("nvid"));
        // the tapped video loads: its player and its text
        VideoDetailsActivity video = Robolectric.buildActivity(VideoDetailsActivity.class, details).setup().get();
        // The details screen loads asynchronously, and the wait ends when its description shows
        // the tapped video's title.
        TestBackend.await(() -> (tag + "v20").equals(((TextView) video.findViewById(R.id.xq_desc_tv)).getText().toString()));
        assertEquals(View.VISIBLE, video.findViewById(R.id.xq_video_rootlayout).getVisibility());
        assertTrue(video.findViewById(R.id.video_play) instanceof com.norvifen.mseetv.module.video.details.view.VideoView);
    }

    /**
     * Returns the ticker row whose fan name equals the given nick, or null when none matches,
     * which makes the next assertion fail with a NullPointerException.
     */
    private static View tickerRow(LinearLayout ticker, String fan) {
        for (int i = 0; i < ticker.getChildCount(); i++) {
            if (fan.equals(((TextView) ticker.getChildAt(i).findViewById(R.id.fans_name)).getText().toString())) {
                return ticker.getChildAt(i);
            }
        }
        return null;
    }

    /** The carousel page showing the banner of that name, or null while it is not loaded. */
    private static View banner(View hot, String name) {
        ViewPager banners = (ViewPager) hot.findViewById(R.id.viewPager);
        for (int p = 0; banners.getAdapter() != null && p < banners.getAdapter().getCount(); p++) {
            // Each page is made current without animation, and the looper is idled so the pager
            // creates that page's view. Only attached children are searched, each identified by
            // the BannerEntity in its tag.
            banners.setCurrentItem(p, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < banners.getChildCount(); i++) {
                Object ad = banners.getChildAt(i).getTag();
                if (ad instanceof BannerEntity && name.equals(((BannerEntity) ad).getAd_name())) {
                    return banners.getChildAt(i);
                }
            }
        }
        return null;
    }

    @Test
    public void bannerTapOpensTheScreenItsAdTypeNames() {
        String girl = user("2", "Ad" + tag);
        String match = server.addMatch("Cup" + tag, "", false);
        // Sets up three banner types with their URL forms: type 1 takes a plain web URL, type 2 a
        // query with uuid and work_id, and type 8 one with match_id and outurl.
        server.addBanner("1", "web" + tag, "http://w/" + tag, "");
        server.addBanner("2", "video" + tag, "uuid=" + girl + "&work_id=77", "");
        server.addBanner("8", "match" + tag, "match_id=" + match + "&outurl=http://m/" + tag, "");
        HomeActivity home = openHome(user("1", "Fan" + tag), "1");
        View hot = tab(home, 0);
        // The match banner is awaited, and the web and video banners are then looked up without a
        // further wait.
        TestBackend.await(() -> banner(hot, "match" + tag) != null);

        banner(hot, "web" + tag).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://w/" + tag, web.getStringExtra("webUrl"));
        banner(hot, "video" + tag).performClick();
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(girl, video.getStringExtra("nvid"));
        // The banner's work_id of 77 reaches the details screen as the did extra.
        assertEquals("77", video.getStringExtra("did"));
        banner(hot, "match" + tag).performClick();
        Intent act = shadowOf(home).getNextStartedActivity();
        assertEquals(ActDetailActivity.class.getName(), act.getComponent().getClassName());
        assertEquals(match, act.getStringExtra("matchId"));
        assertEquals("http://m/" + tag, act.getStringExtra("outUrl"));
    }

    /** A push of each type the home screen opens (as the push SDK broadcasts it), then the home screen's start. */
    @Test
    public void pushOpensTheScreenItsAdTypeNamesWhenHomeShows() {
        String girl = user("2", "Push" + tag), fan = user("1", "Fan" + tag);
        String[][] pushes = {
                {"1", "\"outurl\":\"http://w/" + tag + "\"", WebActivity.class.getName(), "webUrl", "http://w/" + tag},
                {"2", "\"uuid\":\"" + girl + "\",\"video_id\":77", VideoDetailsActivity.class.getName(), "did", "77"},
                {"3", "\"uuid\":\"" + girl + "\"", BeautyHomeActivity.class.getName(), "uuid", girl},
                {"8", "\"match_id\":5,\"outurl\":\"http://m/" + tag + "\"", ActDetailActivity.class.getName(), "matchId", "5"}};
        for (String[] p : pushes) {
            // Builds a payload such as {"ad_type":3,"ad_url":{"uuid":"..."}}, with the type's
            // fields inside ad_url.
            String payload = "{\"ad_type\":" + p[0] + ",\"ad_url\":{" + p[1] + "}}";
            // Broadcasts the push with action 10001 and the payload as bytes, then idles so the
            // receiver handles it before Home starts.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.igexin.sdk.action.mseetv")
                    .putExtra("action", 10001).putExtra("payload", payload.getBytes()));
            shadowOf(Looper.getMainLooper()).idle();
            // A fresh Welcome-to-Home start follows each push, and the first activity Home starts
            // must be that push's target. For example, type 8 with match_id 5 must open
            // ActDetailActivity with matchId "5".
            Intent opened = shadowOf(openHome(fan, "1")).getNextStartedActivity();
            assertEquals(p[2], opened.getComponent().getClassName());
            assertEquals(p[4], opened.getStringExtra(p[3]));
        }
    }

    @Test
    public void groupChatTabJoinsTheGroupThenOpensItsChat() {
        String girl = user("2", "Bar" + tag);
        String fan = user("1", "Fan" + tag);
        HomeActivity home = openHome(fan, "1");
        View chats = tab(home, 1);
        StaggeredGridView grid = (StaggeredGridView) chats.findViewById(R.id.grid_view);
        // The group's name and group_id are read from the girl's account fields on the backend,
        // not set by the test.
        String name = TestBackend.field(girl, "groupname");
        // The group may show in the header trio or in the grid, so both are searched until it
        // appears.
        TestBackend.await(() -> findGroup(chats, grid, name) != null);
        findGroup(chats, grid, name).performClick();
        // The chat is not started at once on the click, so the start is awaited before it is read.
        TestBackend.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(TestBackend.field(girl, "group_id"), chat.getStringExtra(IMConstant.GROUPID_EXTRA));
        // the join was stored: the fan is now among the group's members
        assertTrue(TestBackend.call(fan, "/ms15/hx/get_group_members", "group_id", TestBackend.field(girl, "group_id")).contains(fan));
    }

    /** The tappable icon of the group with that name: one of the 3 header groups or a grid cell. */
    private View findGroup(View root, StaggeredGridView grid, String name) {
        // Holds the name and icon id pairs for the three header groups; a header whose name view
        // is absent is skipped.
        int[][] header = {{R.id.beauty_name1, R.id.row_icon1}, {R.id.beauty_name2, R.id.row_icon2}, {R.id.beauty_name3, R.id.row_icon3}};
        for (int[] h : header) {
            TextView t = (TextView) root.findViewById(h[0]);
            // Matching is by containment, so the shown name may carry extra text around the group
            // name.
            if (t != null && t.getText().toString().contains(name)) {
                return root.findViewById(h[1]);
            }
        }
        for (View cell : cells(grid)) {
            if (((TextView) cell.findViewById(R.id.beauty_name)).getText().toString().contains(name)) {
                return cell.findViewById(R.id.row_icon);
            }
        }
        return null;
    }

    @Test
    public void beautyTabOpensTheTappedBeautysPage() {
        String girl = user("2", "Star" + tag);
        HomeActivity home = openHome(user("1", "Fan" + tag), "1");
        View beauties = tab(home, 2);
        StaggeredGridView grid = (StaggeredGridView) beauties.findViewById(R.id.grid_view);
        TestBackend.await(() -> texts(cells(grid), R.id.beauty_name).contains("Star" + tag));
        // The index found in texts also indexes cells, because both walk the same cells in the
        // same order.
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
        // Every cell is tapped and each started intent is checked, because the grid may hold other
        // matches; only the intent with this match's id is kept.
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
        // One vote for A ranks A first, while B, published later, leads the newest list.
        TestBackend.call(fan, "/ms/girl/mseevote", "match_id", match, "girl_uuid", a);
        // Home is opened only to sign in; the match screen is then started directly with the
        // extras a tap would give it.
        openHome(fan, "1");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActDetailActivity.class)
                .putExtra("matchId", match).putExtra("matchName", "Cup" + tag).putExtra("outUrl", "http://m/" + tag + ".html");
        ActDetailActivity act = Robolectric.buildActivity(ActDetailActivity.class, i).setup().get();
        // ActDetailActivity has its own indicator and pager, which tab reads the same way as on
        // the home screen.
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
        // The details tab must load the outUrl extra in its WebView.
        assertEquals("http://m/" + tag + ".html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void searchPagesMatchesFollowsFromARowAndOpensThePage() {
        List<String> found = new ArrayList<String>();
        // Creates 21 matching girls, one more than a page, each with an index suffix after an
        // underscore.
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
        // Setting the text is enough to start the search, with no button press.
        TestBackend.await(() -> list.getAdapter().getCount() == 21); // title row + 20
        pullUp((PullToRefreshView) search.findViewById(R.id.pull_refresh_view), list);
        // The pull brings the 21st match, taking the count from 21 to 22.
        TestBackend.await(() -> list.getAdapter().getCount() == 22);

        View row = list.getAdapter().getView(1, null, list);
        String nick = ((TextView) row.findViewById(R.id.user_name)).getText().toString();
        // The nick ends in an underscore and an index, so the digits after the underscore pick the
        // uuid from found. For example, Seek plus tag plus "_7" gives found.get(7).
        String uuid = found.get(Integer.parseInt(nick.substring(nick.indexOf('_') + 1)));
        row.findViewById(R.id.attention_btn).performClick();
        // Each check builds row 1 again from the adapter, so the button label reflects the
        // adapter's current data after the follow reply.
        TestBackend.await(() -> "取消关注".equals(((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.attention_btn)).getText().toString()));
        // The follow is confirmed on the server through the first page of the fan's follow list.
        assertTrue(TestBackend.call(fan, "/ms/attention/mseeall_list", "page", "1").contains(uuid));

        row.findViewById(R.id.user_icon).performClick();
        Intent page = shadowOf(search).getNextStartedActivity();
        assertEquals(BeautyPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(uuid, page.getStringExtra("uuid"));
    }

    @Test
    public void giftsSpentRaiseTheFanLevelThatOpensPrivateChat() {
        String girl = user("2", "Lv" + tag);
        String fan = user("1", "Fan" + tag);
        server.setBalance(fan, 900);
        HomeActivity home = openHome(fan, "1");
        // Waits until the local database holds the signed-in user's info before the girl's page is
        // opened.
        TestBackend.await(() -> DatabaseHelper.getHelper(home).getUserInfo() != null);
        Intent i = new Intent(home, BeautyPageActivity.class).putExtra("uuid", girl);
        BeautyPageActivity page = Robolectric.buildActivity(BeautyPageActivity.class, i).setup().get();
        page.findViewById(R.id.meimei_page_msg).performClick();
        // The girl's page is tapped before any gift is sent, when the fan has spent nothing.
        assertEquals(null, started(page)); // refused: a level above 2 is asked

        // 900 coins on gifts reach level 3 of the app's table (900, then 1600 for level 4)
        TestBackend.call(fan, "/ms/gift/mseesend_gift", "gift_id", "3", "girl_uuid", girl, "quantity", "9");
        home.findViewById(R.id.imageView3).performClick(); // the my page fetches the profile
        TextView progress = (TextView) home.findViewById(R.id.lvl_text);
        // The progress text shows the coins spent, and the bar's maximum of 1600 is the next
        // level's threshold.
        TestBackend.await(() -> "900".equals(progress.getText().toString()));
        assertEquals("Lv3", ((TextView) home.findViewById(R.id.lvl_text1)).getText().toString());
        assertEquals(1600, ((android.widget.ProgressBar) home.findViewById(R.id.progressBar)).getMax());
        page.findViewById(R.id.meimei_page_msg).performClick();
        // The same page is tapped again, and this time it must start the private chat.
        assertEquals(PrivateChatActivity.class.getName(), started(page));
    }

    @Test
    public void rankingScreenShowsTopSpendersAndTopBeauties() {
        String girl = user("2", "Queen" + tag);
        String fan = user("1", "King" + tag);
        server.setBalance(fan, 100000);
        // Sends 500 of gift 3, paid from a balance of 100000, so this fan and this girl head both
        // rankings.
        TestBackend.call(fan, "/ms/gift/mseesend_gift", "gift_id", "3", "girl_uuid", girl, "quantity", "500");
        HomeActivity home = openHome(fan, "1");
        home.findViewById(R.id.home_dom_iconl_ll).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(BangActivity.class.getName(), open.getComponent().getClassName());
        BangActivity bang = Robolectric.buildActivity(BangActivity.class, open).setup().get();
        // Both tabs use the list id zzzb_List, so each lookup is made inside its own tab's view.
        ListView spenders = (ListView) tab(bang, 0).findViewById(R.id.zzzb_List);
        TestBackend.await(() -> spenders.getAdapter() != null && spenders.getAdapter().getCount() > 0);
        // the rows show the account names (username), biggest spender first
        assertEquals(TestBackend.field(fan, "username"), ((TextView) spenders.getAdapter().getView(0, null, spenders).findViewById(R.id.zzb_nickname)).getText().toString());
        ListView beauties = (ListView) tab(bang, 1).findViewById(R.id.zzzb_List);
        TestBackend.await(() -> beauties.getAdapter() != null && beauties.getAdapter().getCount() > 0);
        // The beauty ranking also shows the account username, not the nick set by user().
        assertEquals(TestBackend.field(girl, "username"), ((TextView) beauties.getAdapter().getView(0, null, beauties).findViewById(R.id.zzb_nickname)).getText().toString());
    }
}
