package com.norvifen.mseetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import backend.BackendServer;

import com.norvifen.mseetv.base.BaseListResult;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.module.beautyheart.ui.ChoosePresentActivity;
import com.norvifen.mseetv.module.beautyhome.api.BeautyApi;
import com.norvifen.mseetv.module.beautyhome.entity.BeautyPicListItem;
import com.norvifen.mseetv.module.beautyhome.entity.BeautyVideoListItem;
import com.norvifen.mseetv.module.home.ui.HomeActivity;
import com.norvifen.mseetv.module.publish.picture.ui.PhotoChooseActivity;
import com.norvifen.mseetv.module.publish.picture.ui.PhotoPublishActivity;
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
import java.util.ArrayList;
import java.util.List;

/** Publishing from the home screen's publish menu: a photo album, a recorded video, and the upload bar's retry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishTest {
    private BackendServer server;
    private String uuid;
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    /** The device's picture store: the rows a test put there. */
    public static class Pictures extends ContentProvider {
        static final List<String> paths = new ArrayList<String>();
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            for (int i = paths.size() - 1; i >= 0; i--) c.addRow(new Object[]{i + 1, paths.get(i)});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        server = TestBackend.get();
        System.setProperty("msee.qiniu_up_url", "http://127.0.0.1:" + server.getPort() + "/qiniu/upload");
        String mobile = TestBackend.newMobile();
        uuid = server.addUser(mobile, "secret1", "2");
        // signed in as a beauty, as MeiMeiLoginActivity leaves it
        TestBackend.signIn(uuid, "2");
        Utils.setData("phone_mm", mobile);
        Utils.setData("passWord_mm", "secret1");
        Utils.setData("isLoginExpiresIn", "true");
        Pictures.paths.clear();
        for (int i = 0; i < 2; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pic" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            Pictures.paths.add(f.getAbsolutePath());
        }
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
    }

    /** HomeActivity with the upload service bound, as the system binds it. */
    private HomeActivity home() {
        TestBackend.bindUploaderService();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Opens the publish menu on the home screen and taps one of its rows; returns the screen it starts. */
    private Intent publishMenu(HomeActivity home, int row) {
        home.findViewById(R.id.home_dom_iconr_ll).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Confirms the "not on wifi, publish anyway?" dialog. */
    private void confirmMobileNetwork() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.right_btn).performClick();
    }

    private <T extends Activity> T open(Class<T> c, Intent started) {
        assertEquals(c.getName(), started.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(c, started).setup();
        screens.add(screen);
        return screen.get();
    }

    /** The screens above home close (as going back to home would), emptying the publish screen's list. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
    }

    /** Chooses both pictures and goes on to the publish screen with a title. */
    private PhotoPublishActivity choosePictures(HomeActivity home, String title) {
        PhotoChooseActivity choose = open(PhotoChooseActivity.class, publishMenu(home, R.id.beauty_publish_tv2));
        GridView grid = (GridView) choose.findViewById(R.id.photo_choose_gv);
        assertEquals(3, grid.getAdapter().getCount()); // camera cell + two pictures
        for (int i = 1; i <= 2; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.album_item_selected).performClick();
        }
        assertEquals("下一步(2/9)", choose.next_tv.getText().toString());
        choose.next_tv.performClick();
        PhotoPublishActivity publish = open(PhotoPublishActivity.class, shadowOf(choose).getNextStartedActivity());
        ((TextView) publish.findViewById(R.id.p_publish_edit)).setText(title);
        publish.next_tv.performClick();
        confirmMobileNetwork();
        return publish;
    }

    private <T> List<T> list(boolean videos) {
        TestBackend.Replies h = new TestBackend.Replies();
        if (videos) new BeautyApi().videoListRequest(h, 1, uuid, 1, 20);
        else new BeautyApi().pictureListRequestNew(h, 1, uuid, 1, 20);
        return ((BaseResult<BaseListResult<T>>) h.next().obj).result.getList();
    }

    private List<BeautyPicListItem> albums() {
        return list(false);
    }

    @Test
    public void publishAlbumOfTwoPictures() {
        HomeActivity home = home();
        choosePictures(home, "海边");
        TestBackend.await(() -> !albums().isEmpty());
        BeautyPicListItem album = albums().get(0);
        assertEquals("海边", album.getDescribe());
        assertEquals(View.GONE, home.findViewById(R.id.upload_state_rl).getVisibility());
    }

    @Test
    public void publishRecordedVideoWithGift() {
        HomeActivity home = home();
        MediaRecorderActivity recorder = open(MediaRecorderActivity.class, publishMenu(home, R.id.beauty_publish_tv1));
        recorder.findViewById(R.id.record_btn).performClick();
        recorder.findViewById(R.id.record_next_btn).performClick();
        MediaPublishActivity publish = open(MediaPublishActivity.class, shadowOf(recorder).getNextStartedActivity());
        assertTrue(new File(publish.getIntent().getStringExtra("capture")).length() > 0);

        publish.findViewById(R.id.v_publish_gift_ll).performClick();
        Intent chooser = shadowOf(publish).getNextStartedActivityForResult().intent;
        ChoosePresentActivity gifts = open(ChoosePresentActivity.class, chooser);
        GridView grid = (GridView) gifts.findViewById(R.id.present_gridview);
        TestBackend.await(() -> grid.getAdapter().getCount() > 0);
        grid.performItemClick(null, 0, 0);
        gifts.findViewById(R.id.ok_btn).performClick();
        Intent picked = shadowOf(gifts).getResultIntent();
        shadowOf(publish).receiveResult(chooser, Activity.RESULT_OK, picked);
        assertTrue(((TextView) publish.findViewById(R.id.v_publish_gname_tv)).getText().toString().contains(picked.getStringExtra("presentName")));

        ((TextView) publish.findViewById(R.id.v_publish_edit)).setText("跳舞");
        publish.findViewById(R.id.v_publish_next).performClick();
        confirmMobileNetwork();
        TestBackend.await(() -> !this.<BeautyVideoListItem>list(true).isEmpty());
        BeautyVideoListItem video = this.<BeautyVideoListItem>list(true).get(0);
        assertEquals("跳舞", video.getIntro());
        assertEquals("2", video.getCategory());
        assertEquals("100%", ((TextView) home.findViewById(R.id.upload_percent)).getText().toString());
    }

    @Test
    public void retryFailedUploadPublishesAlbum() {
        HomeActivity home = home();
        // the storage host cannot be reached: both pictures fail
        System.setProperty("msee.qiniu_up_url", "http://127.0.0.1:1/qiniu/upload");
        choosePictures(home, "雪山");
        TextView retry = (TextView) home.findViewById(R.id.upload_re_tv);
        TestBackend.await(() -> retry.isShown());
        assertEquals("重新上传(2个失败任务)", retry.getText().toString());
        assertTrue(albums().isEmpty());

        System.setProperty("msee.qiniu_up_url", "http://127.0.0.1:" + server.getPort() + "/qiniu/upload");
        retry.performClick();
        TestBackend.await(() -> !albums().isEmpty());
        assertEquals("雪山", albums().get(0).getDescribe());
    }
}
