/*
 * Covers the fan's personal page and its tabs, the beauty's page and home screen, following, the
 * gift ranking, paid hearts for "hi" and the fan level needed to message a beauty. Each test seeds
 * the shared backend through its own HTTP routes with TestBackend.call, then signs in a viewer by
 * writing tokens and a local profile straight to the device. It then builds the page and waits for
 * the backend replies to show up in its views. Tab pages are reached through the ViewPager's
 * adapter and read as fragments whose lists hold header views. Outcomes are read from the screen,
 * the backend user fields, the "HiInfo" shared preferences and the toasts.
 */
package com.norvifen.mseetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.db.DatabaseHelper;
import com.norvifen.mseetv.module.beautyhome.ui.BeautyArchivesActivity;
import com.norvifen.mseetv.module.beautyhome.ui.BeautyBybActivity;
import com.norvifen.mseetv.module.beautyhome.ui.BeautyHomeActivity;
import com.norvifen.mseetv.module.beautyhome.ui.BeautyPageActivity;
import com.norvifen.mseetv.module.beautyhome.view.BuyDialog;
import com.norvifen.mseetv.module.im.ui.GroupChatActivity;
import com.norvifen.mseetv.module.video.details.ui.VideoDetailsActivity;
import com.norvifen.mseetv.module.im.utils.IMConstant;
import com.norvifen.mseetv.module.im.ui.PrivateChatActivity;
import com.norvifen.mseetv.module.user.ui.AccountRechargeActivity;
import com.norvifen.mseetv.module.user.ui.EditAccountActivity;
import com.norvifen.mseetv.module.personalpage.ui.FansPersonalPageActivity;
import com.norvifen.mseetv.module.user.entity.UserInfo;
import com.norvifen.mseetv.utils.Utils;
import com.gghl.view.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

/** Personal pages: fan page with its tabs, beauty pages, follows, hearts and "hi". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp") // a phone-sized screen, so the tab lists have room for their rows
public class PersonalPagesTest {
    /**
     * Shared backend from TestBackend.get(); every test seeds its own users, follows, gifts and
     * media.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        // Each test uses the same backend instance and adds what it needs to it.
        server = TestBackend.get();
        Common.getBeautyLevels(); // WelcomeActivity loads the level table at start
    }

    /** A new account on the backend, signed in on the device with the given fans level in the local profile. */
    private String signIn(String role, int fansLevel) {
        // Signs in on the device without the login screen or IM, which is enough for pages that
        // only call the backend.
        String uuid = newUser(role);
        TestBackend.signIn(uuid, role);
        // Marks the saved login as valid, so the pages send requests as this user.
        Utils.setData("isLoginExpiresIn", "true");
        UserInfo me = new UserInfo();
        me.setId(1);
        me.setUuid(uuid);
        me.setRole(Integer.parseInt(role));
        // The local profile sets the fans level the pages read; the level gate for private chat
        // depends on it.
        me.setFansLevel(fansLevel);
        // Writes the profile row the app reads at startup; id 1 is fixed, and a second signIn in
        // the same test writes again under it.
        DatabaseHelper.getHelper(RuntimeEnvironment.getApplication()).creatUserInfo(me);
        return uuid;
    }

    private String newUser(String role) {
        return server.addUser(TestBackend.newMobile(), "secret1", role);
    }

    private static int rows(Fragment f) {
        ListView list = (ListView) f.getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
        // Counts only data rows: the list's header views are subtracted, so an empty tab gives 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    private static Fragment tab(ViewPager pager, int i) {
        // Moves to tab i so its fragment is created and starts loading.
        pager.setCurrentItem(i);
        TestBackend.await(() -> true);
        // instantiateItem with the same pager and position returns the fragment held for that
        // page.
        return (Fragment) pager.getAdapter().instantiateItem(pager, i);
    }

    @Test
    public void fanPageShowsProfileAndEachTab() throws Exception {
        String fan = newUser("1"), girl = newUser("2");
        // The "-2" and "-1" suffixes pair each uuid with its role in the follow request, one
        // beauty and one fan.
        TestBackend.call(fan, "/ms/attention/mseefollowed", "uuids", girl + "-2", "type", "1");
        TestBackend.call(fan, "/ms/attention/mseefollowed", "uuids", newUser("1") + "-1", "type", "1");
        // Joins the girl's group with the group id the backend keeps for her.
        TestBackend.call(fan, "/ms15/hx/add_persion_to_group", "group_id", TestBackend.field(girl, "group_id"));
        server.setBalance(fan, 100);
        // 100 coins cover one gift of id 2, so the gifts tab has a row to show.
        TestBackend.call(fan, "/ms/gift/mseesend_gift", "gift_id", "2", "girl_uuid", girl, "quantity", "1");
        // The viewer is a new fan of level 1, not the fan whose page is opened.
        signIn("1", 1);

        Intent i = new Intent(RuntimeEnvironment.getApplication(), FansPersonalPageActivity.class).putExtra("uuid", fan);
        FansPersonalPageActivity page = Robolectric.buildActivity(FansPersonalPageActivity.class, i).setup().get();
        TextView title = page.findViewById(R.id.fans_title);
        TestBackend.await(() -> title.getText().length() > 0);
        assertEquals(TestBackend.field(fan, "nicename"), title.getText().toString());
        // The follow count is 2: one beauty and one fan.
        assertEquals("关注 : 2", ((TextView) page.findViewById(R.id.subscribe_text)).getText().toString());

        ViewPager pager = page.findViewById(R.id.id_stickynavlayout_viewpager);
        // followed beauties (not the followed fan), joined group chats, gifts sent: one row each, showing what was stored
        String[] shown = {TestBackend.field(girl, "username"), TestBackend.field(girl, "groupname"), "香水"};
        for (int t = 0; t < 3; t++) {
            Fragment f = tab(pager, t);
            String text = shown[t];
            // Each tab must show exactly one row, with the text stored for that tab.
            TestBackend.await(() -> rows(f) == 1 && shows(f.getView(), text));
        }
    }

    @Test
    public void fanPageShowsTheAgeFromTheBirthdaySetOnTheEditScreen() {
        String me = signIn("1", 1);
        EditAccountActivity edit = Robolectric.buildActivity(EditAccountActivity.class).setup().get();
        // the rows take taps once the profile has loaded
        TestBackend.await(() -> edit.findViewById(R.id.birthday_layout).hasOnClickListeners());
        edit.findViewById(R.id.birthday_layout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelView year = picker.findViewById(R.id.year);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // Moves the year wheel back by (this year − 1993) items, which reaches 1993 when the wheel
        // starts at this year; say 2030 − 1993 = 37 items back.
        year.setCurrentItem(year.getCurrentItem() - (thisYear - 1993));
        ((WheelView) picker.findViewById(R.id.month)).setCurrentItem(7);
        ((WheelView) picker.findViewById(R.id.day)).setCurrentItem(16);
        TestBackend.clickInDialog("确定");
        // A birthday field still at "0" means the new date has not reached the backend yet.
        TestBackend.await(() -> !"0".equals(server.userField(me, "birthday")));

        Intent i = new Intent(RuntimeEnvironment.getApplication(), FansPersonalPageActivity.class).putExtra("uuid", me);
        FansPersonalPageActivity page = Robolectric.buildActivity(FansPersonalPageActivity.class, i).setup().get();
        TextView age = page.findViewById(R.id.fans_age);
        // The shown age is this year less 1993, followed by "岁"; say 37 for 2030, with no month or
        // day adjustment.
        TestBackend.await(() -> (thisYear - 1993 + "岁").equals(age.getText().toString()));
    }

    private BeautyPageActivity openBeautyPage(String girl) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BeautyPageActivity.class).putExtra("uuid", girl);
        BeautyPageActivity page = Robolectric.buildActivity(BeautyPageActivity.class, i).setup().get();
        // meimei is set once her data has arrived; tests read the page only after that.
        TestBackend.await(() -> page.meimei != null);
        return page;
    }

    /** True once some TextView under root shows exactly this text. */
    private static boolean shows(View root, String text) {
        return TestBackend.findText(root, text) != null;
    }

    @Test
    public void beautyPageShowsHerAndFollows() throws Exception {
        String girl = newUser("2");
        String me = signIn("1", 1);
        BeautyPageActivity page = openBeautyPage(girl);
        // The page name is her username as the backend stores it.
        assertEquals(TestBackend.field(girl, "username"), ((TextView) page.findViewById(R.id.meimei_page_name)).getText().toString());

        TextView follow = page.findViewById(R.id.beauty_infos_gz);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        TestBackend.await(() -> "取消关注".equals(follow.getText().toString()));
        // Following raises her fans_num and the viewer's fowlled_num by one each.
        assertEquals("1", TestBackend.field(girl, "fans_num"));
        assertEquals("1", TestBackend.field(me, "fowlled_num"));
    }

    @Test
    public void beautyPageTabsListHerVideosAndPictures() throws Exception {
        String girl = newUser("2");
        // Publishes a video with the intro "海边日常" that the first tab must show.
        TestBackend.call(girl, "/ass/video/publish", "video_url", "http://v/1.mp4", "video_cover", "", "category", "1", "intro", "海边日常");
        // Uploads a picture set whose intro "夏日写真" the second tab must show.
        TestBackend.call(girl, "/ms15/qiniu/uploadimg", "data", "{\"photo_result\":[{\"photo_url\":\"http://p/1.jpg\"}],\"intro\":\"夏日写真\"}");
        signIn("1", 1);
        BeautyPageActivity page = openBeautyPage(girl);
        ViewPager pager = page.findViewById(R.id.memei_page_pager);

        View videos = tab(pager, 0).getView();
        TestBackend.await(() -> shows(videos, "海边日常"));
        View pictures = tab(pager, 1).getView();
        TestBackend.await(() -> shows(pictures, "夏日写真"));
    }

    @Test
    public void giftRankingListsSendersAndMyStanding() throws Exception {
        String girl = newUser("2"), rich = newUser("1");
        server.setBalance(rich, 100);
        // The rich fan sends one gift of id 3 and the signed-in fan three of id 2.
        TestBackend.call(rich, "/ms/gift/mseesend_gift", "gift_id", "3", "girl_uuid", girl, "quantity", "1");
        String me = signIn("1", 1);
        server.setBalance(me, 100);
        TestBackend.call(me, "/ms/gift/mseesend_gift", "gift_id", "2", "girl_uuid", girl, "quantity", "3");
        BeautyPageActivity page = openBeautyPage(girl);
        ViewPager pager = page.findViewById(R.id.memei_page_pager);

        View ranking = tab(pager, 2).getView();
        String richName = TestBackend.field(rich, "nickname"), myName = TestBackend.field(me, "nickname");
        ListView list = ranking.findViewById(R.id.zzzb_List);
        TestBackend.await(() -> shows(ranking, richName) && shows(ranking, myName));
        // "30" is the signed-in fan's total from three gifts, and "70" the gap to the top sender,
        // so the top total is 30 + 70 = 100.
        assertEquals("30", ((TextView) ranking.findViewById(R.id.zzzb_mymoney_tv)).getText().toString());
        assertEquals("70", ((TextView) ranking.findViewById(R.id.zzzb_cha_tv_2)).getText().toString());
        assertEquals("金币登顶", ((TextView) ranking.findViewById(R.id.zzzb_cha_tv_3)).getText().toString());
    }

    @Test
    public void privateChatWithABeautyNeedsFanLevelAboveTwoElseOffersRecharge() {
        String girl = newUser("2");
        // Fans level 2 sits below the level the message button needs.
        signIn("1", 2);
        BeautyPageActivity low = openBeautyPage(girl);
        low.findViewById(R.id.meimei_page_msg).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // The offer dialog must show the recharge tip string before it is tapped.
        assertTrue(shows(offer.getWindow().getDecorView(), low.getString(R.string.recharge_tip)));
        View recharge = TestBackend.findText(offer.getWindow().getDecorView(), "去充值");
        recharge.performClick();
        Intent next = shadowOf(low).getNextStartedActivity();
        assertEquals(AccountRechargeActivity.class.getName(), next.getComponent().getClassName());
        // 100021 is the type extra the recharge screen gets from this offer; the test only checks
        // that it is passed.
        assertEquals(100021, next.getIntExtra("type", 0));

        // Rewrites the local profile with fans level 3, the lowest level here that opens the chat
        // straight away.
        signIn("1", 3);
        BeautyPageActivity high = openBeautyPage(girl);
        high.findViewById(R.id.meimei_page_msg).performClick();
        next = shadowOf(high).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(girl, next.getStringExtra(IMConstant.AnchorUuid_EXTRA));
        // The chat intent carries her uuid and the role "2".
        assertEquals("2", next.getStringExtra(IMConstant.AnchorRole_EXTRA));
    }

    private BeautyHomeActivity openHome(String girl) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BeautyHomeActivity.class).putExtra("uuid", girl);
        BeautyHomeActivity home = Robolectric.buildActivity(BeautyHomeActivity.class, i).setup().get();
        View hi = home.findViewById(R.id.beauty_home_hi);
        // Waits until the hi button takes taps, which comes once the hearts have loaded from the
        // backend.
        TestBackend.await(hi::isClickable); // clickable once the hearts are synced
        return home;
    }

    private String girlWithVideo() throws Exception {
        String girl = newUser("2");
        // Gives the girl one published video, which "hi" needs to have something to play.
        TestBackend.call(girl, "/ass/video/publish", "video_url", "http://v/1.mp4", "video_cover", "", "category", "1", "intro", "日常");
        return girl;
    }

    @Test
    public void beautyHomeFollowsAndItsMenuOpensChatArchiveAndWorks() throws Exception {
        String girl = newUser("2");
        String me = signIn("1", 1);
        BeautyHomeActivity home = openHome(girl);
        assertEquals(TestBackend.field(girl, "username"), ((TextView) home.findViewById(R.id.beauty_name)).getText().toString());
        TextView follow = home.findViewById(R.id.beauty_home_guanzhu);
        follow.performClick();
        TestBackend.await(() -> "取消关注".equals(follow.getText().toString()));
        // Following from the home screen raises the viewer's fowlled_num to 1.
        assertEquals("1", TestBackend.field(me, "fowlled_num"));

        // The mail item opens a private chat with her.
        home.findViewById(R.id.beauty_home_menu_mail).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(girl, next.getStringExtra(IMConstant.AnchorUuid_EXTRA));

        home.findViewById(R.id.beauty_home_menu_save).performClick();
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(BeautyArchivesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(girl, next.getStringExtra("uuid"));

        home.findViewById(R.id.beauty_home_menu_bb).performClick();
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(BeautyBybActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(girl, next.getStringExtra("uuid"));

        home.findViewById(R.id.beauty_home_menu_gc).performClick();
        // Held in a one-slot array because the lambda can't assign a local variable, and the
        // intent taken inside it is still needed afterwards.
        Intent[] chat = new Intent[1];
        TestBackend.await(() -> (chat[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(GroupChatActivity.class.getName(), chat[0].getComponent().getClassName());
        // Opening the group chat from the menu also joins her group on the backend, which
        // my_join_group must now list.
        assertTrue(TestBackend.call(me, "/ms15/hx/my_join_group").contains(TestBackend.field(girl, "group_id")));
    }

    @Test
    public void hiWithHeartsPlaysHerVideoAndUsesAHeart() throws Exception {
        String girl = girlWithVideo();
        String me = signIn("1", 1);
        BeautyHomeActivity home = openHome(girl);
        home.findViewById(R.id.beauty_home_hi).performClick();
        // Advances the main looper clock by 3 seconds, so the delayed step that starts the video
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent[] video = new Intent[1];
        TestBackend.await(() -> (video[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(VideoDetailsActivity.class.getName(), video[0].getComponent().getClassName());
        assertEquals(girl, video[0].getStringExtra("nvid"));
        // The did extra must be an id from her own video list, so the video played is one of hers.
        assertTrue(TestBackend.call(girl, "/ms/video/girl_all_videos", "uuid", girl).contains("\"id\":" + video[0].getStringExtra("did")));
        // One heart used: the stored count goes from 5 to 4, and the backend's last_heart agrees.
        assertEquals(4, home.getSharedPreferences("HiInfo", 0).getInt("heartNum", -1));
        assertEquals("4", hi(me, "last_heart"));
    }

    /** Spends all five hearts on the backend, then opens her home page with none left. */
    private BeautyHomeActivity homeWithNoHearts(String me, String girl) throws Exception {
        // Five hi calls spend every heart on the backend before the page loads, so the page starts
        // with none.
        for (int h = 0; h < 5; h++) {
            TestBackend.call(me, "/ms/hi/call", "uuid", girl);
        }
        BeautyHomeActivity home = openHome(girl);
        // With no hearts left, the tap shows the buy dialog instead of playing a video.
        home.findViewById(R.id.beauty_home_hi).performClick();
        return home;
    }

    @Test
    public void hiWithNoHeartsOffersARefillThatTakesCoins() throws Exception {
        String girl = girlWithVideo();
        String me = signIn("1", 1);
        // 25 coins are enough for one refill.
        server.setBalance(me, 25);
        BeautyHomeActivity home = homeWithNoHearts(me, girl);
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(buy instanceof BuyDialog && buy.isShowing());
        // No activity starts while the hearts are gone.
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        buy.findViewById(R.id.bug_now).performClick();
        TestBackend.await(() -> "体力恢复成功。".equals(ShadowToast.getTextOfLatestToast()));
        // 25 less 15 is 10 coins for the refill, which brings the hearts back to 5.
        assertEquals(15, server.getBalance(me));
        assertEquals(5, home.getSharedPreferences("HiInfo", 0).getInt("heartNum", -1));
    }

    @Test
    public void refillWithoutCoinsIsRefused() throws Exception {
        String girl = girlWithVideo();
        // The balance is never set, so it stays 0 and the refill is refused.
        String me = signIn("1", 1);
        BeautyHomeActivity home = homeWithNoHearts(me, girl);
        ShadowDialog.getLatestDialog().findViewById(R.id.bug_now).performClick();
        TestBackend.await(() -> "余额不足，请充值".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.getBalance(me));
        // The refused refill leaves both coins and stored hearts at 0.
        assertEquals(0, home.getSharedPreferences("HiInfo", 0).getInt("heartNum", -1));
    }

    private String hi(String uuid, String key) throws Exception {
        // Reads the named field of the "result" object from the backend's /ms/hi/myhi reply and
        // returns it as a string.
        return com.google.gson.JsonParser.parseString(TestBackend.call(uuid, "/ms/hi/myhi"))
                .getAsJsonObject().getAsJsonObject("result").get(key).getAsString();
    }

}
