/*
 * Drives VideoDetailsActivity under Robolectric against the BackendServer that TestBackend.get
 * returns. Each test creates accounts and works on that server and signs in by writing both the
 * server's balance and the local UserInfo row. It then opens the screen through
 * UIUtils.startVideoDetailsActivity, clicks views, and checks both what the screen shows and what
 * the backend stored. setUp makes a fresh beauty account with role "2" and a fan account with role
 * "1" for every test. Every test calls signIn before open. Checks that depend on a backend reply
 * go through TestBackend.await with a condition instead of asserting right after the click.
 */
package com.norvifen.mseetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;


import backend.BackendServer;

import com.norvifen.mseetv.db.DatabaseHelper;
import com.norvifen.mseetv.module.user.entity.UserInfo;
import com.norvifen.mseetv.module.user.ui.AccountRechargeActivity;
import com.norvifen.mseetv.module.video.details.api.PresentApi;
import com.norvifen.mseetv.module.video.details.ui.VideoDetailsActivity;
import com.norvifen.mseetv.module.video.details.ui.VideoZZBListActivity;
import com.norvifen.mseetv.module.video.details.view.VideoView;
import com.norvifen.mseetv.utils.UIUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The work detail screen: a beauty's album or video, its comments, gifts, vote, like, ranking, delete and share. */
@RunWith(RobolectricTestRunner.class)
public class WorkDetailsTest {
    /**
     * One backend shared through TestBackend.get. Tests add their own accounts and works to it
     * rather than clearing it, so every lookup goes by the uuids and ids returned here.
     */
    private BackendServer server;
    private android.app.Application app;
    private String beauty, fan;

    @Before
    public void setUp() {
        server = TestBackend.get();
        app = RuntimeEnvironment.getApplication();
        // Both accounts get numbers from TestBackend.newMobile. The returned strings are the uuids
        // the tests sign in with and pass to the server's checks.
        beauty = server.addUser(TestBackend.newMobile(), "secret1", "2");
        fan = server.addUser(TestBackend.newMobile(), "secret1", "1");
    }

    /** Signs in as the given account the way the login screen leaves it: token, role and the user row. */
    private void signIn(String uuid, String role, int balance) {
        // The server balance is set first and the local row gets the same number, so both agree at
        // the start. backendRefusesAGiftWhenTheCachedBalanceIsStale then changes only the server
        // side.
        server.setBalance(uuid, balance);
        TestBackend.signIn(uuid, role);
        UserInfo u = new UserInfo();
        u.setId(1); // the one signed-in row (the helper's database outlives a test)
        u.setUuid(uuid);
        u.setUsername("me");
        u.setNicename("me");
        // The role string is parsed as an int, so it must be numeric. "1" and "2" are the only
        // values used here.
        u.setRole(Integer.parseInt(role));
        u.setBalance(balance);
        DatabaseHelper.getHelper(app).creatUserInfo(u);
    }

    /** Opens the details through UIUtils.startVideoDetailsActivity and waits until the author header and fragments are in. */
    private VideoDetailsActivity open(String did, int dtype, int category) {
        // A plain activity only serves as the launcher. The intent it starts is captured and fed
        // to a fresh VideoDetailsActivity, so the screen gets exactly the extras UIUtils builds.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UIUtils.startVideoDetailsActivity(from, beauty, did, dtype, category);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), started.getComponent().getClassName());
        VideoDetailsActivity a = Robolectric.buildActivity(VideoDetailsActivity.class, started).setup().get();
        // The screen counts as ready once the like button, comment list and send bar exist and the
        // top-five row has at least one child. Tests that read those views straight after open
        // depend on this.
        TestBackend.await(() -> a.findViewById(R.id.xq_lick_menu_iv) != null && a.findViewById(R.id.comments_list) != null
                && a.findViewById(R.id.xq_sendComment_ll) != null
                && ((ViewGroup) a.findViewById(R.id.xq_rewards_baozuoll)).getChildCount() > 0); // top-five row answered
        return a;
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private boolean toasted(String s) {
        return ShadowToast.showedToast(s);
    }

    @Test
    public void opensPictureAlbumWithItsImagesAndAuthor() {
        signIn(fan, "1", 0);
        // The 3 passed here is matched by the 3 children checked in the pictures layout below.
        String album = server.addAlbum(beauty, "海边", 3);
        // dtype 1 opens an album and dtype 2 a video, as the two opening tests show by which root
        // layout is visible and which is gone.
        VideoDetailsActivity a = open(album, 1, 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.xq_pictures_rootlayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.xq_video_rootlayout).getVisibility());
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.xq_pictures_rootlayout)).getChildCount());
        assertEquals("海边", text(a, R.id.xq_desc_tv));
        assertEquals(a.meimei.getUsername(), text(a, R.id.xq_nv_name_tv));
        assertEquals("关注", text(a, R.id.xq_nv_gz_tv));
    }

    @Test
    public void opensVideoWithPlayerAndAuthor() {
        signIn(fan, "1", 0);
        // addVideo's second argument is passed again as the category to open: 1 here, 2 in the
        // gift tests and 4 in the vote test.
        String video = server.addVideo(beauty, 1, null, "跳舞");
        VideoDetailsActivity a = open(video, 2, 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.xq_video_rootlayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.xq_pictures_rootlayout).getVisibility());
        assertTrue(a.findViewById(R.id.video_play) instanceof VideoView);
        assertEquals("跳舞", text(a, R.id.xq_desc_tv));
        assertNotNull(a.meimei);
        assertEquals(a.meimei.getUsername(), text(a, R.id.xq_nv_name_tv));
    }

    @Test
    public void commentIsSentListedAndStoredButEmptyOneIsRefused() {
        signIn(fan, "1", 0);
        String video = server.addVideo(beauty, 1, null, "v");
        VideoDetailsActivity a = open(video, 2, 1);
        // Sending with an empty input must show the toast and must leave the backend without any
        // comment.
        a.findViewById(R.id.send_layout).performClick();
        assertTrue(toasted("请输入评论。"));
        assertTrue(server.commentsOn(video).isEmpty());

        ((TextView) a.findViewById(R.id.comment_input)).setText("好看");
        a.findViewById(R.id.send_layout).performClick();
        // The header count turning to "1" marks the reply. After that, the list adapter and the
        // backend each hold exactly that one comment.
        TestBackend.await(() -> "1".equals(text(a, R.id.xq_commenttitle_num_tv)));
        ListView list = (ListView) a.findViewById(R.id.comments_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("[好看]", server.commentsOn(video).toString());
    }

    @Test
    public void ownCommentIsDeletedThroughTheOperDialog() {
        signIn(fan, "1", 0);
        String album = server.addAlbum(beauty, "a", 1);
        // A first screen posts the comment. A second screen is opened so that its list is filled
        // from what the backend stored, not from the local send.
        VideoDetailsActivity first = open(album, 1, 1);
        ((TextView) first.findViewById(R.id.comment_input)).setText("删我");
        first.findViewById(R.id.send_layout).performClick();
        TestBackend.await(() -> server.commentsOn(album).size() == 1);

        VideoDetailsActivity a = open(album, 1, 1);
        ListView list = (ListView) a.findViewById(R.id.comments_list);
        TestBackend.await(() -> list.getAdapter().getCount() == 1);
        // Clicking the fan's own comment gives the oper dialog a delete label on its right button.
        // After the delete, both the list and the backend are empty and the no-comments tip is
        // visible.
        list.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("删除", ((TextView) dialog.findViewById(R.id.xq_dialog_right_jb_tv)).getText().toString());
        dialog.findViewById(R.id.xq_dialog_right_jb).performClick();
        TestBackend.await(() -> list.getAdapter().getCount() == 0);
        assertTrue(server.commentsOn(album).isEmpty());
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_commentslist_tips).getVisibility());
    }

    /**
     * Opens the popup from the send-gift button and waits until either grid has items. By then the
     * gift list must also be cached in the local database, the same cache the asked-gift test
     * reads through getPresent.
     */
    private PopupWindow openGiftPopup(VideoDetailsActivity a) {
        a.findViewById(R.id.xq_rewards_songli_ib).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertNotNull(popup);
        GridView luxury = (GridView) popup.getContentView().findViewById(R.id.luxury_present_gird);
        GridView general = (GridView) popup.getContentView().findViewById(R.id.present_gird);
        TestBackend.await(() -> luxury.getAdapter().getCount() + general.getAdapter().getCount() > 0);
        assertFalse(DatabaseHelper.getHelper(app).getPresentEntities().isEmpty());
        return popup;
    }

    /** Clicks the gift with the given name in whichever grid shows it. */
    private void clickGift(PopupWindow popup, String name) {
        // The general grid is searched before the luxury one. Position and id are both passed as
        // i, and a name found in neither grid fails the test.
        for (int grid : new int[]{R.id.present_gird, R.id.luxury_present_gird}) {
            GridView g = (GridView) popup.getContentView().findViewById(grid);
            for (int i = 0; i < g.getAdapter().getCount(); i++) {
                if (name.equals(((com.norvifen.mseetv.module.video.details.entity.Present) g.getAdapter().getItem(i)).getGiftName())) {
                    g.performItemClick(null, i, i);
                    return;
                }
            }
        }
        throw new AssertionError("no gift " + name);
    }

    @Test
    public void giftWithEnoughCoinsIsPaidAndRanked() {
        // Worked numbers: 150 coins minus the 100-coin 跑车 gift leaves 50 on both the server and
        // the cached row. The first ranking entry then shows 100 coins given.
        signIn(fan, "1", 150);
        String video = server.addVideo(beauty, 2, null, "v");
        VideoDetailsActivity a = open(video, 2, 2);
        PopupWindow popup = openGiftPopup(a);
        assertEquals("150金币", ((TextView) popup.getContentView().findViewById(R.id.remainingCount)).getText().toString());
        clickGift(popup, "跑车");
        // The local row must follow the server down to 50 as well; a send that only charged the
        // server would never satisfy this wait.
        TestBackend.await(() -> server.getBalance(fan) == 50 && DatabaseHelper.getHelper(app).getUserInfo().getBalance() == 50);
        LinearLayout row = (LinearLayout) a.findViewById(R.id.xq_rewards_baozuoll);
        TestBackend.await(() -> row.getChildCount() > 0 && row.getChildAt(0) instanceof LinearLayout
                && "100金币".equals(((TextView) ((LinearLayout) row.getChildAt(0)).getChildAt(1)).getText().toString()));
    }

    /** The gifts the beauty was given on this work, as the backend lists them. */
    private String givenOn(String work) {
        return TestBackend.call(beauty, "/ms/girl/mseeachieve_gift", "source_id", work);
    }

    @Test
    public void flowerIsSentFromATasksRoseAndStored() {
        // The task is completed and its reward received before signIn, which then sets the coin
        // balance to 0. With coins still 0 and the roses field at "0" afterwards, the flower was
        // paid from roses, not coins.
        String task = server.addTask("送花", 9, 1);
        server.completeTask(fan, task);
        TestBackend.call(fan, "/ms/more/receive_task", "task_id", task);
        signIn(fan, "1", 0);
        String video = server.addVideo(beauty, 1, null, "v");
        VideoDetailsActivity a = open(video, 2, 1);
        clickGift(openGiftPopup(a), "玫瑰花");
        TestBackend.await(() -> givenOn(video).contains("玫瑰花"));
        assertEquals(0, server.getBalance(fan));
        assertEquals("0", server.userField(fan, "roses"));
    }

    @Test
    public void videosAskedGiftIsSentFromItsButtonAndStored() {
        // Published through the backend endpoint rather than addVideo so that other_id "2" can be
        // set. The video id is read from result.video_id in the JSON reply.
        String reply = TestBackend.call(beauty, "/ass/video/publish", "category", "2", "title", "v", "intro", "v",
                "video_url", "http://v/v.mp4", "video_cover", "http://v/v.jpg", "other_id", "2");
        String video = com.google.gson.JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("result").get("video_id").getAsString();
        // Worked numbers: 15 coins end at 5, so the asked gift with id "2" costs 10. Its name 香水
        // must then appear among the gifts given on the video.
        signIn(fan, "1", 15);
        VideoDetailsActivity a = open(video, 2, 2);
        TestBackend.await(() -> DatabaseHelper.getHelper(app).getPresent("2") != null); // the gift list the screen asks for
        // The asked-gift button sends without opening the popup. The wait above makes sure the
        // gift's entry is already cached before the click.
        a.findViewById(R.id.xq_ql_ib).performClick();
        TestBackend.await(() -> givenOn(video).contains("香水"));
        assertEquals(5, server.getBalance(fan));
    }

    @Test
    public void giftWithTooFewCoinsAsksToRechargeAndChargesNothing() {
        // 5 coins are fewer than the 10 that 香水 costs in the asked-gift test, so the screen asks
        // to recharge instead of sending.
        signIn(fan, "1", 5);
        String video = server.addVideo(beauty, 1, null, "v");
        VideoDetailsActivity a = open(video, 2, 1);
        PopupWindow popup = openGiftPopup(a);
        clickGift(popup, "香水");
        // Runs queued main-thread work so the recharge dialog is showing before getLatestDialog
        // reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog charge = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(charge.isShowing());
        charge.findViewById(R.id.right_btn).performClick();
        assertEquals(AccountRechargeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Nothing was charged on either side: the server and the cached row both still hold 5.
        assertEquals(5, server.getBalance(fan));
        assertEquals(5, DatabaseHelper.getHelper(app).getUserInfo().getBalance());

        // the popup's own recharge link leads to the same screen
        popup = openGiftPopup(a);
        popup.getContentView().findViewById(R.id.charge).performClick();
        // The recharge link may start the screen from the application context or from the
        // activity, so both shadows are checked.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) next = shadowOf(a).getNextStartedActivity();
        assertEquals(AccountRechargeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backendRefusesAGiftWhenTheCachedBalanceIsStale() {
        // The cached row says 100 while the server holds 5, so the screen's own coin check passes
        // and the toast comes from the backend's refusal. The cached 100 stays unchanged
        // afterwards.
        signIn(fan, "1", 100);
        server.setBalance(fan, 5); // spent elsewhere; the cached row still says 100
        String video = server.addVideo(beauty, 1, null, "v");
        VideoDetailsActivity a = open(video, 2, 1);
        clickGift(openGiftPopup(a), "香水");
        TestBackend.await(() -> toasted("余额不足，请充值"));
        assertEquals(5, server.getBalance(fan));
        assertEquals(100, DatabaseHelper.getHelper(app).getUserInfo().getBalance());
    }

    @Test
    public void voteOnMatchVideoCountsOnceShownAndStored() {
        signIn(fan, "1", 0);
        String match = server.addMatch("夏季赛", "", false);
        // The video is entered in the match with category 4, and the screen is opened with the
        // same 4. The vote count goes from 0 to 1 on screen and on the server.
        String video = server.addVideo(beauty, 4, match, "v");
        VideoDetailsActivity a = open(video, 2, 4);
        assertEquals("0", text(a, R.id.xq_tpnum_tv));
        a.findViewById(R.id.xq_tp_ib).performClick();
        TestBackend.await(() -> "1".equals(text(a, R.id.xq_tpnum_tv)));
        assertEquals(1, server.voteCount(video));
    }

    @Test
    public void likeIsShownAndStored() {
        signIn(fan, "1", 0);
        String album = server.addAlbum(beauty, "a", 1);
        VideoDetailsActivity a = open(album, 1, 1);
        assertEquals("0", text(a, R.id.xq_comment_xhnum_tv));
        // The click sets iszan. Both the count under the comments and the one in the author header
        // go from 0 to 1, and the backend records the fan's like on the album.
        a.findViewById(R.id.xq_lick_menu_iv).performClick();
        TestBackend.await(() -> a.iszan);
        assertEquals("1", text(a, R.id.xq_comment_xhnum_tv));
        assertEquals("1", text(a, R.id.xq_nv_xh_tv));
        assertTrue(server.likes(fan, album));
    }

    @Test
    public void rankingRowOpensTheFullListWithMyContribution() {
        signIn(fan, "1", 500);
        String video = server.addVideo(beauty, 1, null, "v");
        final boolean[] sent = {false};
        // The gift goes straight through PresentApi before the screen opens, so the ranking row
        // loads with the fan already in it. The handler only records whether the reply's what was
        // 200.
        new PresentApi().sendPresent(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                sent[0] = msg.what == 200;
            }
        }, 1, "2", video, 2, beauty, "1");
        TestBackend.await(() -> sent[0]);

        VideoDetailsActivity a = open(video, 2, 1);
        LinearLayout row = (LinearLayout) a.findViewById(R.id.xq_rewards_baozuoll);
        TestBackend.await(() -> row.getChildCount() == 4); // one contributor + three placeholders
        // Clicking the row starts VideoZZBListActivity, which is built from that intent. Its list
        // holds the one contributor, and the my-rank bar shows the fan's 10 coins. As the only
        // contributor, the fan is ranked first, and zzb_cha_tv_2 shows the text for that.
        row.performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoZZBListActivity.class.getName(), intent.getComponent().getClassName());
        VideoZZBListActivity list = Robolectric.buildActivity(VideoZZBListActivity.class, intent).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.zzb_List);
        TestBackend.await(() -> lv.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, list.findViewById(R.id.zzb_mypm_ll).getVisibility());
        assertEquals("贡献10金币", text(list, R.id.zzb_song_tv));
        assertEquals("已登顶", text(list, R.id.zzb_cha_tv_2));
    }

    @Test
    public void beautyDeletesOwnWorkFromTheMenu() {
        // Signed in as the work's own author, so the settings menu shows the delete entry.
        // Deleting finishes the screen, shows the toast and removes the work from the backend.
        signIn(beauty, "2", 0);
        String video = server.addVideo(beauty, 1, null, "v");
        VideoDetailsActivity a = open(video, 2, 1);
        a.settingBtn.performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.xq_dialog_right_sc).getVisibility());
        menu.findViewById(R.id.xq_dialog_right_sc).performClick();
        TestBackend.await(a::isFinishing);
        assertTrue(toasted("删除成功"));
        assertFalse(server.workExists(video));
    }

    @Test
    public void shareCompletesAndReportsTheShareTask() {
        signIn(fan, "1", 0);
        String album = server.addAlbum(beauty, "a", 1);
        VideoDetailsActivity a = open(album, 1, 1);
        // Choosing this share target reports success at once and dismisses the dialog. The backend
        // must then count task 2 as done for the fan.
        a.findViewById(R.id.xq_comment_fx_ll).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.share_wxhy_ll).performClick();
        assertTrue(toasted("分享成功！"));
        assertFalse(share.isShowing());
        TestBackend.await(() -> server.taskDone(fan, 2));
    }
}
