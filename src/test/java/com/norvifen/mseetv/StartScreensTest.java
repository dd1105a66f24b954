/*
 * Tests the screens before home against the local backend: the welcome screen's routing on first
 * and later starts, password, third-party and beauty login, registration with a texted code,
 * password reset and profile set-up with an avatar upload. setUp points uploads at the server and
 * binds the uploader service, and each test builds screens with open and follows them through the
 * intents they start. Background replies are awaited with TestBackend.await on a started screen, a
 * toast, stored settings or the server's recorded codes, and outcomes are checked in Utils
 * settings, the local user database and the chat session.
 */
package com.norvifen.mseetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import com.easemob.chat.EMChatManager;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.db.DatabaseHelper;
import com.norvifen.mseetv.module.helpmap.HelpMapActivity;
import com.norvifen.mseetv.module.home.ui.HomeActivity;
import com.norvifen.mseetv.module.login.ui.LoginActivity;
import com.norvifen.mseetv.module.login.ui.MeiMeiLoginActivity;
import com.norvifen.mseetv.module.register.ui.ForgetPassWordActivity;
import com.norvifen.mseetv.module.register.ui.PerfectInformationActivity;
import com.norvifen.mseetv.module.register.ui.RegistActivity;
import com.norvifen.mseetv.module.register.ui.UserAgreement;
import com.norvifen.mseetv.module.user.entity.UserInfo;
import com.norvifen.mseetv.module.user.ui.ClipPictureActivity;
import com.norvifen.mseetv.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The start chain, login, register, forgotten password and profile set-up screens. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.get();
        // Uploads, such as the avatar in the profile test, go to the local server.
        System.setProperty("msee.qiniu_up_url", "http://127.0.0.1:" + server.getPort() + "/qiniu/upload");
        // Bound up front because several tests end by starting Home, which uses the upload
        // service.
        TestBackend.bindUploaderService();
    }

    private static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup runs the activity from create through resume.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Waits until the screen is started (started intents are kept application-wide); returns its intent. */
    private static Intent awaitStarted(Activity a, Class<?> cls) {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        TestBackend.await(() -> {
            Intent i;
            // Drains the queue, discarding intents for other screens, until one for cls turns up;
            // the next poll keeps draining where this one stopped.
            while (found[0] == null && (i = shadowOf(a).getNextStartedActivity()) != null) {
                if (cls.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void awaitToast(String text) {
        // Polls, since the toast is shown only after the server replies.
        TestBackend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void startRoutesFirstRunThroughHelpMapThenLoginOrHome() {
        // A fresh app has the first-run flag set.
        assertTrue(Utils.getBooleanData("isFirstOpenApp"));
        WelcomeActivity welcome = open(WelcomeActivity.class);
        // Nothing starts before the welcome delay has passed.
        assertNull(next(welcome));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent help = next(welcome);
        assertEquals(HelpMapActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        HelpMapActivity map = open(HelpMapActivity.class, help);
        // Opening the help map clears the first-run flag, which changes where the next start goes.
        assertFalse(Utils.getBooleanData("isFirstOpenApp"));
        ViewPager pager = (ViewPager) map.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        // Page 3 is the last of the four pages, where the button tagged 1 is.
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        pager.findViewWithTag(1).performClick();
        assertEquals(LoginActivity.class.getName(), next(map).getComponent().getClassName());

        // second start, not logged in
        welcome = open(WelcomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(LoginActivity.class.getName(), next(welcome).getComponent().getClassName());

        // logged in
        Utils.setData("isLoginExpiresIn", "true");
        Utils.setData("X-Auth-role", "1");
        welcome = open(WelcomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(HomeActivity.class.getName(), next(welcome).getComponent().getClassName());
    }

    @Test
    public void loginRefusesEmptyAndWrongPasswordThenSignsInToHome() {
        String mobile = TestBackend.newMobile();
        String uuid = server.addUser(mobile, "secret1", "1");
        LoginActivity login = open(LoginActivity.class);

        login.findViewById(R.id.sign_in).performClick();
        // Empty fields are refused locally, so the toast is there without waiting.
        assertEquals("用户名密码不能为空！", ShadowToast.getTextOfLatestToast());

        type(login, R.id.username_edit, mobile);
        type(login, R.id.password_edit, "wrong1");
        login.findViewById(R.id.sign_in).performClick();
        awaitToast("用户名或密码错误");
        // A refused password starts no screen.
        assertNull(next(login));

        type(login, R.id.password_edit, "secret1");
        login.findViewById(R.id.sign_in).performClick();
        Intent home = awaitStarted(login, HomeActivity.class);
        assertEquals("true", Utils.getData("isLoginExpiresIn"));
        assertEquals(mobile, Utils.getData("username"));
        assertEquals(uuid, DatabaseHelper.getHelper(login).getUserInfo().getUuid());
        // Idles the main looper so the chat login posted after sign-in has run before its user is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(uuid, EMChatManager.getInstance().getCurrentUser());

        // Home opens with the four tabs of the first bottom button
        ViewPager pager = (ViewPager) open(HomeActivity.class, home).findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
    }

    @Test
    public void thirdPartyLoginAndBeautyLoginSwitch() {
        LoginActivity login = open(LoginActivity.class);
        // The third-party button signs in with no typed credentials and is stored with role "1".
        login.findViewById(R.id.qq_btn).performClick();
        awaitStarted(login, HomeActivity.class);
        assertEquals("true", Utils.getData("isThirdPlatform"));
        assertEquals("1", Utils.getData("X-Auth-role"));
        assertNotNull(DatabaseHelper.getHelper(login).getUserInfo().getUuid());

        login = open(LoginActivity.class);
        login.findViewById(R.id.login_switch).performClick();
        Intent mm = next(login);
        assertEquals(MeiMeiLoginActivity.class.getName(), mm.getComponent().getClassName());
        String mobile = TestBackend.newMobile();
        // Role "2" makes this a beauty account, which the switch screen signs in.
        server.addUser(mobile, "beauty1", "2");
        MeiMeiLoginActivity meimei = open(MeiMeiLoginActivity.class, mm);
        type(meimei, R.id.username_edit_mm, mobile);
        type(meimei, R.id.password_edit, "beauty1");
        meimei.findViewById(R.id.sign_in).performClick();
        awaitStarted(meimei, HomeActivity.class);
        assertEquals(mobile, Utils.getData("phone_mm"));
        assertEquals("beauty1", Utils.getData("passWord_mm"));
        assertEquals("2", Utils.getData("X-Auth-role"));
    }

    @Test
    public void registerWithCodeAndCountdownOpensProfileSetUp() {
        String mobile = TestBackend.newMobile();
        RegistActivity reg = open(RegistActivity.class);
        type(reg, R.id.mobile_num, mobile);
        TextView codeBtn = (TextView) reg.findViewById(R.id.mobile_code_btn);
        codeBtn.performClick();
        // Waits for both the code recorded by the server and the button's countdown text.
        TestBackend.await(() -> server.lastCode(mobile) != null && codeBtn.getText().toString().startsWith("重新获取"));
        // The code button stays disabled while the countdown runs.
        assertFalse(codeBtn.isEnabled());

        type(reg, R.id.mobile_code, server.lastCode(mobile));
        type(reg, R.id.password, "secret1");
        reg.findViewById(R.id.next_btn).performClick();
        awaitStarted(reg, PerfectInformationActivity.class);
        assertEquals(mobile, Utils.getData("username"));
        assertEquals("secret1", Utils.getData("passWord"));
        // Registering uses up the code, so the server no longer holds it.
        assertNull(server.lastCode(mobile));
    }

    @Test
    public void forgottenPasswordSetsNewPasswordAndReturnsToLogin() {
        String mobile = TestBackend.newMobile();
        server.addUser(mobile, "oldpass1", "1");
        ForgetPassWordActivity forget = open(ForgetPassWordActivity.class);
        type(forget, R.id.mobile_edit, mobile);
        forget.findViewById(R.id.mobile_code_btn).performClick();
        // The reset screen needs the texted code, read here from the server.
        TestBackend.await(() -> server.lastCode(mobile) != null);
        type(forget, R.id.mobile_code_edit, server.lastCode(mobile));
        type(forget, R.id.password_edit, "newpass1");
        forget.settingBtn.performClick();
        awaitStarted(forget, LoginActivity.class);

        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.username_edit, mobile);
        type(login, R.id.password_edit, "newpass1");
        login.findViewById(R.id.sign_in).performClick();
        awaitStarted(login, HomeActivity.class);
    }

    @Test
    public void profileSetUpUploadsAvatarAndSavesNicknameAndSex() throws Exception {
        String mobile = TestBackend.newMobile();
        String uuid = server.addUser(mobile, "secret1", "1");
        Utils.setData("username", mobile);
        Utils.setData("passWord", "secret1");
        PerfectInformationActivity info = open(PerfectInformationActivity.class);
        // Opening the screen signs in with the stored username and password in the background; the
        // token shows that sign-in has finished.
        TestBackend.await(() -> Utils.getData("X-Auth-Token") != null);

        info.findViewById(R.id.yhxy).performClick();
        assertEquals(UserAgreement.class.getName(), next(info).getComponent().getClassName());

        // avatar: the camera's picture through the clip screen, then the Qiniu upload to the stand-in
        info.findViewById(R.id.head_portrait_btn).performClick();
        // The avatar chooser dialog; item 1 starts the camera.
        android.app.AlertDialog pick = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        shadowOf(pick).clickOnItem(1);
        Intent camera = next(info);
        // The screen reads the camera's picture from Common.TEMPORARYIMAGE, so a real 400x300 PNG
        // is written there first, creating its folder if needed.
        File shot = new File(Common.TEMPORARYIMAGE);
        shot.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(shot);
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The result carries no data, because the screen reads the file directly.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        Intent clipIntent = next(info);
        assertEquals(ClipPictureActivity.class.getName(), clipIntent.getComponent().getClassName());
        ClipPictureActivity clip = open(ClipPictureActivity.class, clipIntent);
        clip.findViewById(R.id.clip_ok_btn).performClick();
        assertEquals(ClipPictureActivity.RESULT_CLIPPED, shadowOf(clip).getResultCode());
        // The clip screen's result is handed back to the profile screen by hand, as Robolectric
        // does not link the two activities.
        shadowOf(info).receiveResult(clipIntent, ClipPictureActivity.RESULT_CLIPPED, null);
        awaitToast("头像上传成功！");

        type(info, R.id.nick_name_edit, "小明同学");
        info.findViewById(R.id.next_btn).performClick();
        // With no sex chosen, the screen refuses to continue, even with a nickname typed.
        assertEquals("请选择性别！", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.man_btn).performClick();
        info.findViewById(R.id.next_btn).performClick();
        awaitStarted(info, HomeActivity.class);
        UserInfo saved = DatabaseHelper.getHelper(info).getUserInfo();
        assertEquals("小明同学", saved.getNicename());
        // The saved avatar address points under the server's /files/ path, showing the upload went
        // through.
        assertTrue(saved.getHeaderSmall().contains("/files/"));
    }
}
