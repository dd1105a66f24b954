/*
 * Drives the home screen's publish flows end to end under Robolectric against the local backend
 * from TestBackend. setUp registers and signs in a beauty account and fills the Pictures provider
 * with two JPEGs. Helpers then open the publish menu, pick pictures or record a video and confirm
 * the mobile-network dialog, building each screen from the intent the screen before it started.
 * Those controllers are kept in screens so that backHome or the @After hook destroys them. Results
 * are checked by polling the list APIs with TestBackend.await until the background upload is
 * listed, then comparing the bytes served at each URL with the files on disk.
 */
package com.norvifen.mseetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static java.nio.charset.StandardCharsets.ISO_8859_1;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.norvifen.mseetv.base.BaseListResult;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.module.beautyheart.ui.BeautyConversationActivity;
import com.norvifen.mseetv.module.beautyheart.ui.ChoosePresentActivity;
import com.norvifen.mseetv.module.beautyheart.ui.NewPresentActivity;
import com.norvifen.mseetv.module.beautyhome.api.BeautyApi;
import com.norvifen.mseetv.module.beautyhome.entity.BeautyPicListItem;
import com.norvifen.mseetv.module.beautyhome.entity.BeautyVideoListItem;
import com.norvifen.mseetv.module.home.ui.HomeActivity;
import com.norvifen.mseetv.module.publish.picture.ui.PhotoChooseActivity;
import com.norvifen.mseetv.module.publish.picture.ui.PhotoPublishActivity;
import com.norvifen.mseetv.module.publish.picture.ui.PublishPreviewActivity;
import com.norvifen.mseetv.utils.Utils;
import com.yixia.camera.ui.record.MediaPublishActivity;
import com.yixia.camera.ui.record.MediaRecorderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Publishing from the home screen's publish menu: a photo album, a recorded video, and the upload bar's retry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishTest {
    /**
     * Shared backend from TestBackend.get; its port goes into the upload URL property.
     */
    private BackendServer server;
    /**
     * Account created in setUp; every list request and detail call is made as this user.
     */
    private String uuid;
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
    /**
     * Set by home(); backHome hands Home's restart intent to this running controller instead of
     * building a new Home.
     */
    private ActivityController<HomeActivity> homeScreen;

    /** The device's picture store: the rows a test put there. */
    public static class Pictures extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates reads the same rows the test adds.
         */
        static final List<String> paths = new ArrayList<String>();

        /** Puts a new JPEG of that width on the device and in the store. */
        static void add(int width) throws IOException {
            // The nanoTime suffix keeps two adds in one test from writing to the same file.
            File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pic" + System.nanoTime() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // The widths differ (40 and 41), so the two files' bytes differ; photos() collects
                // bytes into a set, and equal files would collapse into one entry.
                Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            paths.add(f.getAbsolutePath());
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            // Rows come newest first with _ID = index + 1: with two paths the cursor holds (2,
            // paths[1]) then (1, paths[0]), so the first picture cell in the app's grid is
            // paths.get(1); projection, selection and sort order are ignored.
            for (int i = paths.size() - 1; i >= 0; i--) c.addRow(new Object[]{i + 1, paths.get(i)});
            return c;
        }
        /**
         * The provider only serves reads; every write returns null or 0.
         */
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        server = TestBackend.get();
        // Uploads go to the local server's upload path; retryFailedUploadPublishesAlbum overrides
        // this for part of its run.
        System.setProperty("msee.qiniu_up_url", "http://127.0.0.1:" + server.getPort() + "/qiniu/upload");
        String mobile = TestBackend.newMobile();
        // Role "2" is the beauty role; the returned uuid identifies the account in later backend
        // calls.
        uuid = server.addUser(mobile, "secret1", "2");
        // signed in as a beauty, as MeiMeiLoginActivity leaves it
        TestBackend.signIn(uuid, "2");
        // These are the keys StartScreensTest checks after a beauty login, so the app starts as a
        // logged-in beauty.
        Utils.setData("phone_mm", mobile);
        Utils.setData("passWord_mm", "secret1");
        Utils.setData("isLoginExpiresIn", "true");
        // Cleared first so each test sees exactly the two pictures added here, newest (width 41)
        // first.
        Pictures.paths.clear();
        Pictures.add(40);
        Pictures.add(41);
        // Registered under MediaStore.AUTHORITY so the app's image queries reach Pictures.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
    }

    /** HomeActivity with the upload service bound, as the system binds it. */
    private HomeActivity home() {
        // Bound before setup so HomeActivity finds the uploader when it is created.
        TestBackend.bindUploaderService();
        homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
        return homeScreen.get();
    }

    /**
     * The host's part for HomeActivity's launch mode (single task): the screen's start of Home reaches the running
     * Home through onNewIntent and the screens above it are destroyed.
     */
    private void backHome(Activity from) throws Exception {
        // The emulation below is only right for a single-task activity, so the manifest's launch
        // mode is checked first.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, from.getPackageManager()
                .getActivityInfo(new ComponentName(from, HomeActivity.class), 0).launchMode);
        // The publish screen starts Home after its own work, so the test polls for the start
        // instead of reading it at once.
        TestBackend.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        // Delivering to the existing Home keeps its upload bar and state, as a single-task
        // relaunch would.
        homeScreen.newIntent(started);
        // Destroys the screens above Home, as a single-task launch clears them, then empties the
        // list so @After has nothing left to destroy.
        closeScreens();
        screens.clear();
    }

    /** Opens the publish menu on the home screen and taps one of its rows; returns the screen it starts. */
    private Intent publishMenu(HomeActivity home, int row) {
        home.findViewById(R.id.home_dom_iconr_ll).performClick();
        // The menu is a popup window; the application's latest popup is taken to be the one just
        // opened.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
        // Consumes the started intent, so a later call returns the next one.
        return shadowOf(home).getNextStartedActivity();
    }

    /** Confirms the "not on wifi, publish anyway?" dialog. */
    private void confirmMobileNetwork() {
        // The latest dialog is taken to be the network prompt that publishing raises.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.right_btn).performClick();
    }

    private <T extends Activity> T open(Class<T> c, Intent started) {
        // Fails early if the previous screen started some other activity.
        assertEquals(c.getName(), started.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(c, started).setup();
        screens.add(screen);
        return screen.get();
    }

    /** The screens above home close (as going back to home would), emptying the publish screen's list. */
    @After
    public void closeScreens() {
        // Runs after each test and from backHome; on an empty list it does nothing.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
    }

    /** Chooses the first n pictures and goes on to the publish screen with a title. */
    private PhotoPublishActivity choosePictures(HomeActivity home, String title, int n) {
        PhotoPublishActivity publish = choose(home, n);
        ((TextView) publish.findViewById(R.id.p_publish_edit)).setText(title);
        publish.next_tv.performClick();
        // Publishing raises the network prompt, and the upload starts only after it is confirmed.
        confirmMobileNetwork();
        return publish;
    }

    /** Chooses the first n pictures and goes on to the publish screen. */
    private PhotoPublishActivity choose(HomeActivity home, int n) {
        PhotoChooseActivity choose = open(PhotoChooseActivity.class, publishMenu(home, R.id.beauty_publish_tv2));
        GridView grid = (GridView) choose.findViewById(R.id.photo_choose_gv);
        // Cell 0 is the camera cell, so the loop below selects picture cells 1..n.
        assertEquals(3, grid.getAdapter().getCount()); // camera cell + two pictures
        for (int i = 1; i <= n; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.album_item_selected).performClick();
        }
        // For n = 2 this expects "下一步(2/9)": the counter shows the selected count over the limit.
        assertEquals("下一步(" + n + "/9)", choose.next_tv.getText().toString());
        choose.next_tv.performClick();
        return open(PhotoPublishActivity.class, shadowOf(choose).getNextStartedActivity());
    }

    private <T> List<T> list(boolean videos) {
        TestBackend.Replies h = new TestBackend.Replies();
        // The Replies handler collects the reply message; h.next() yields it and its obj holds the
        // parsed page.
        if (videos) new BeautyApi().videoListRequest(h, 1, uuid, 1, 20);
        else new BeautyApi().pictureListRequestNew(h, 1, uuid, 1, 20);
        // Unchecked cast; T is inferred by the caller, and a mismatched T only fails when an
        // element is used.
        return ((BaseResult<BaseListResult<T>>) h.next().obj).result.getList();
    }

    private List<BeautyPicListItem> albums() {
        return list(false);
    }

    /** The contents served at a work's photo URLs. */
    private Set<String> photos(int albumId) {
        Set<String> l = new HashSet<String>();
        // Reads the work's detail and fetches every photo_url; a set makes the check independent
        // of photo order.
        for (JsonElement p : JsonParser.parseString(TestBackend.call(uuid, "/ms/girl/mseework_detail", "work_id", "" + albumId))
                .getAsJsonObject().getAsJsonObject("result").getAsJsonArray("list_content")) {
            l.add(served(p.getAsJsonObject().get("photo_url").getAsString()));
        }
        return l;
    }

    private static String bytes(String path) throws Exception {
        // ISO_8859_1 maps each byte to one char, so binary content survives and string equality
        // means byte equality.
        return new String(Files.readAllBytes(new File(path).toPath()), ISO_8859_1);
    }

    private static String served(String url) {
        return new String(TestBackend.fetch(url), ISO_8859_1);
    }

    @Test
    public void twoAlbumsInARowHoldOnlyTheirOwnPictures() throws Exception {
        HomeActivity home = home();
        backHome(choosePictures(home, "海边", 2));
        // Waits until the first album is listed, so the second publish lands strictly after it and
        // the list order is fixed.
        TestBackend.await(() -> albums().size() == 1);
        backHome(choosePictures(home, "雪山", 1));
        TestBackend.await(() -> albums().size() == 2);
        // The list is newest first, so index 0 is the second album.
        assertEquals("雪山", albums().get(0).getDescribe());
        // One picture chosen means grid cell 1, which is paths.get(1); the set must not contain
        // the first album's other picture.
        assertEquals(Set.of(bytes(Pictures.paths.get(1))), photos(albums().get(0).getId()));
        assertEquals("海边", albums().get(1).getDescribe());
        assertEquals(Set.of(bytes(Pictures.paths.get(0)), bytes(Pictures.paths.get(1))), photos(albums().get(1).getId()));
        // After every task succeeds, the upload bar is hidden again.
        assertEquals(View.GONE, home.findViewById(R.id.upload_state_rl).getVisibility());
    }

    @Test
    public void previewLeftAndReturnedToStillPagesOverThePictures() {
        PhotoPublishActivity publish = choose(home(), 2);
        ((GridView) publish.findViewById(R.id.p_publish_gv)).performItemClick(null, 1, 1);
        ActivityController<PublishPreviewActivity> preview = Robolectric.buildActivity(PublishPreviewActivity.class,
                shadowOf(publish).getNextStartedActivityForResult().intent).setup();
        screens.add(preview);
        // Leaves and returns to the preview through stop and restart; the pager must still show
        // both pictures at page 1 afterwards.
        preview.pause().stop().restart().start().resume();
        ViewPager pager = (ViewPager) preview.get().findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    /** The ask-present route: the message centre's gifts row, "ask for a gift", a gift, then record and publish. */
    @Test
    public void publishRecordedVideoAskingAGift() throws Exception {
        HomeActivity home = home();
        // Stores the profile before the message centre opens, which the gift route reads.
        TestBackend.storeProfile();
        home.findViewById(R.id.imageView2).performClick();
        Activity messages = open(BeautyConversationActivity.class, shadowOf(home).getNextStartedActivity());
        ListView rows = (ListView) messages.findViewById(R.id.conversation_listview);
        // Row 0 of the conversation list carries the gifts entry.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.for_present_layout).performClick();
        Activity asked = open(NewPresentActivity.class, shadowOf(messages).getNextStartedActivity());
        asked.findViewById(R.id.ask_present_layout).performClick();
        ChoosePresentActivity gifts = open(ChoosePresentActivity.class, shadowOf(asked).getNextStartedActivity());
        GridView grid = (GridView) gifts.findViewById(R.id.present_gridview);
        // The gift grid fills from a background request.
        TestBackend.await(() -> grid.getAdapter().getCount() > 0);
        grid.performItemClick(null, 0, 0);
        gifts.findViewById(R.id.ok_btn).performClick();
        MediaRecorderActivity recorder = open(MediaRecorderActivity.class, shadowOf(gifts).getNextStartedActivity());
        recorder.findViewById(R.id.record_btn).performClick();
        recorder.findViewById(R.id.record_next_btn).performClick();
        MediaPublishActivity publish = open(MediaPublishActivity.class, shadowOf(recorder).getNextStartedActivity());
        // The chosen gift's name travels through the recorder into the publish screen.
        assertEquals("当前礼物 :玫瑰", ((TextView) publish.findViewById(R.id.v_publish_gname_tv)).getText().toString());

        ((TextView) publish.findViewById(R.id.v_publish_edit)).setText("跳舞");
        publish.findViewById(R.id.v_publish_next).performClick();
        confirmMobileNetwork();
        // The video appears in the list only once the background upload has finished.
        TestBackend.await(() -> !this.<BeautyVideoListItem>list(true).isEmpty());
        BeautyVideoListItem video = this.<BeautyVideoListItem>list(true).get(0);
        assertEquals("跳舞", video.getIntro());
        assertEquals("2", video.getCategory());
        // The home screen's upload bar ends at 100% after a successful upload.
        assertEquals("100%", ((TextView) home.findViewById(R.id.upload_percent)).getText().toString());
        // the recorded video and its cover are served where the video points, with the asked gift
        JsonObject played = JsonParser.parseString(TestBackend.call(uuid, "/ms/video/mseeplay", "video_id", video.getId()))
                .getAsJsonObject().getAsJsonObject("result");
        // The "path" and "capture" extras name the recorded video and its cover on disk; the
        // served copies must match them byte for byte.
        assertEquals(bytes(publish.getIntent().getStringExtra("path")), served(played.get("video_url").getAsString()));
        assertEquals(bytes(publish.getIntent().getStringExtra("capture")), served(video.getVideoCover()));
        assertEquals("玫瑰", played.get("gift_name").getAsString());
    }

    @Test
    public void retryFailedUploadPublishesAlbum() {
        HomeActivity home = home();
        // the storage host cannot be reached: both pictures fail
        System.setProperty("msee.qiniu_up_url", "http://127.0.0.1:1/qiniu/upload");
        choosePictures(home, "雪山", 2);
        TextView retry = (TextView) home.findViewById(R.id.upload_re_tv);
        TestBackend.await(() -> retry.isShown());
        // Both chosen pictures failed, so the retry label counts two failed tasks.
        assertEquals("重新上传(2个失败任务)", retry.getText().toString());
        // A failed upload publishes nothing.
        assertTrue(albums().isEmpty());

        // The working address is restored before retrying, so the retried tasks reach the server.
        System.setProperty("msee.qiniu_up_url", "http://127.0.0.1:" + server.getPort() + "/qiniu/upload");
        retry.performClick();
        TestBackend.await(() -> !albums().isEmpty());
        assertEquals("雪山", albums().get(0).getDescribe());
    }
}
