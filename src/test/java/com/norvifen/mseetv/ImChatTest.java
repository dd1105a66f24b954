/*
 * Drives the app's sign-in, group chat and private chat screens under Robolectric, against the
 * shared test backend and the IM chat manager, and checks what reaches the other side. Each test
 * creates its own beauty (role "2") and fan (role "1") accounts, signs one in through the real
 * login screen, opens a chat from the intent that screen records, and sends text or pictures. It
 * then switches to the other account and reads the same conversation back, or reopens the chat.
 * Intents are taken in order from the starting activity's shadow, so each started intent must be
 * taken before the next chat is opened from the same activity.
 */
package com.norvifen.mseetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.os.Message;
import android.widget.EditText;

import backend.BackendServer;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.module.home.ui.HomeActivity;
import com.norvifen.mseetv.module.im.chatutils.DemoHXSDKHelper;
import com.norvifen.mseetv.module.im.api.HXApi;
import com.norvifen.mseetv.module.im.ui.GroupChatActivity;
import com.norvifen.mseetv.module.im.ui.PrivateChatActivity;
import com.norvifen.mseetv.module.im.ui.ShowBigImage;
import com.norvifen.mseetv.module.publish.picture.ui.PhotoChooseActivity;
import com.norvifen.mseetv.module.im.utils.HXUtils;
import com.norvifen.mseetv.module.login.ui.LoginActivity;
import com.norvifen.mseetv.module.user.entity.GroupInfo;
import com.norvifen.mseetv.module.user.entity.GroupInfoEntity;
import com.norvifen.mseetv.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;

import java.util.Collections;
import java.util.List;

/** Group chat through the app's IM layer and the IM SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest {
    /**
     * Shared backend from TestBackend.get(); tests add their own users and groups to it, so
     * nothing here assumes an empty server.
     */
    private BackendServer server;
    /**
     * Receives the Message replies of HXApi calls; next() hands them back one at a time, in the
     * order they were queued.
     */
    private final TestBackend.Replies handler = new TestBackend.Replies();

    @Before
    public void setUp() throws Exception {
        // Every test fetches the same backend through TestBackend.get(), so the fresh mobiles from
        // TestBackend.newMobile() keep accounts from clashing across tests.
        server = TestBackend.get();
        // the IM helper is static, so it outlives the screens earlier tests left open (a real
        // process starts with none shown)
        java.lang.reflect.Field shown = DemoHXSDKHelper.class.getDeclaredField("activityList");
        // setAccessible lets the reflective read succeed whatever access the field declares, so
        // the helper's list can be cleared without any change to the helper.
        shown.setAccessible(true);
        ((List<?>) shown.get(MseeApplication.hxSDKHelper)).clear();
    }

    private Message next() {
        // Blocks in the Replies handler until an HXApi reply is there; a test calling this with no
        // request pending depends wholly on how Replies waits.
        return handler.next();
    }

    /** Signs in through the login screen (which also logs into the IM server); returns it. */
    private LoginActivity login(String mobile, String password, String uuid) {
        // Sets ANDROID_ID to the fixed "device1" before the login screen is built, so every login
        // in this class sees the same device id.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "device1");
        // setup() runs the whole create, start and resume sequence, so the text fields and the
        // sign-in button exist before they are filled and clicked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username_edit)).setText(mobile);
        ((EditText) login.findViewById(R.id.password_edit)).setText(password);
        login.findViewById(R.id.sign_in).performClick();
        // Both checks are needed: the IM user name switches to the uuid only once the IM login is
        // done, and isFinishing shows the screen has closed itself after a successful sign-in.
        TestBackend.await(() -> uuid.equals(HXUtils.getUserName()) && login.isFinishing());
        // Robolectric's getNextStartedActivity removes the intent it returns, so taking the
        // HomeActivity intent here means later calls on this login screen return the chat intents.
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        return login;
    }

    /** The beauty's group as the app lists it. */
    private GroupInfo groupOf(String beauty) {
        // The reply goes to the handler; next() takes it, so requests and reads must pair up one
        // for one.
        new HXApi(handler).getMyGroupList(beauty, 2, 1);
        Message reply = next();
        assertEquals(200, reply.what);
        // Takes the first entry of list_content; with one group per beauty on the backend, that
        // entry is expected to be hers, which the uuid check confirms.
        GroupInfo group = ((BaseResult<GroupInfoEntity>) reply.obj).result.list_content.get(0);
        assertEquals(beauty, group.uuid);
        return group;
    }

    private ActivityController<GroupChatActivity> openChat(LoginActivity from, GroupInfo group) {
        // startGroupChatActivity only records the intent on the login screen's shadow; the chat is
        // then built from that same intent so it carries the group id, icon, name, owner and
        // nickname extras.
        HXUtils.startGroupChatActivity(from, group.groupId, group.groupIcon, group.groupName, group.uuid, group.nickName);
        // Runs the full lifecycle, so the send box and button are ready; the controller is
        // returned so callers can pause, stop and destroy the screen before switching users.
        return Robolectric.buildActivity(GroupChatActivity.class, shadowOf(from).getNextStartedActivity()).setup();
    }

    @Test
    public void fanSendsGroupTextAndOwnerHearsItAtLogin() {
        // Beauty has password "secret2" and role "2", fan "secret1" and role "1"; the beauty later
        // logs into IM with the MD5 of "secret2".
        String beauty = server.addUser(TestBackend.newMobile(), "secret2", "2");
        String fanMobile = TestBackend.newMobile();
        final String fan = server.addUser(fanMobile, "secret1", "1");
        LoginActivity login = login(fanMobile, "secret1", fan);
        GroupInfo group = groupOf(beauty);
        // Joining through HXApi gives the fan a place in the group before he writes; the 200 reply
        // confirms the backend took it.
        new HXApi(handler).addIntoGroup(group.groupId); // the fan joins in the app
        assertEquals(200, next().what);

        ActivityController<GroupChatActivity> chat = openChat(login, group);
        ((EditText) chat.get().findViewById(R.id.et_sendmessage)).setText("hello beauty");
        chat.get().findViewById(R.id.btn_send).performClick();
        // The group conversation is keyed by the group id, the same key the chat screen sends to.
        final EMConversation sent = EMChatManager.getInstance().getConversation(group.groupId);
        // Waits for SUCCESS and not just for a message, because the send completes later and the
        // status flips only after the IM side accepts it.
        TestBackend.await(() -> sent.getLastMessage() != null && sent.getLastMessage().status == EMMessage.Status.SUCCESS);
        assertEquals("hello beauty", ((TextMessageBody) sent.getLastMessage().getBody()).getMessage());
        // Taking the chat down before the IM logout keeps a fan's screen from being open while the
        // beauty's session receives.
        chat.pause().stop().destroy();

        Context app = RuntimeEnvironment.getApplication();
        // the owner logs in later with the app in the background
        HXUtils.loginOut();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, null);
        // With the app's only process marked IMPORTANCE_BACKGROUND, the notifier treats the app as
        // not in front and posts a notification for the new message.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        // Logs in on the IM layer only (no login screen), with the MD5 of the beauty's password
        // and the group nickname as her display name.
        HXUtils.loginHX(beauty, Utils.stringToMD5("secret2"), group.nickName);
        TestBackend.await(() -> beauty.equals(HXUtils.getUserName()));

        EMConversation got = EMChatManager.getInstance().getConversation(group.groupId);
        // Exactly one unread: the fan's single text, delivered when the beauty's session started.
        assertEquals(1, got.getUnreadMsgCount());
        EMMessage in = got.getLastMessage();
        assertEquals(EMMessage.Direct.RECEIVE, in.direct);
        assertEquals(fan, in.getFrom());
        assertEquals("hello beauty", ((TextMessageBody) in.getBody()).getMessage());
        // DemoHXSDKHelper's listener handed it to the notifier, which posted the notification
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        // Checks only the end of the ticker text, since the part before ": " is the sender as the
        // notifier formats it; the assertion message prints the full ticker on failure.
        assertTrue(String.valueOf(shown.get(0).tickerText), String.valueOf(shown.get(0).tickerText).endsWith(": hello beauty"));
        // and she sees it in her group chat
        GroupChatActivity hers = openChat(login, group).get();
        // Lays out the window so the chat list builds its rows before findText searches the view
        // tree.
        MessagingTest.layout(hers);
        assertNotNull(TestBackend.findText(hers.findViewById(R.id.chatroom_listview), "hello beauty"));
    }

    /**
     * Filled by addBeautyAndFan for the picture tests, which sign in as both users and so need
     * both mobiles and uuids.
     */
    private String beautyMobile, beauty, fanMobile, fan;

    private void addBeautyAndFan() {
        // The assignment inside the call stores the mobile while handing it to addUser, which
        // returns the new uuid.
        beauty = server.addUser(beautyMobile = TestBackend.newMobile(), "secret2", "2");
        fan = server.addUser(fanMobile = TestBackend.newMobile(), "secret1", "1");
    }

    /** Picks count new pictures on the chat's picture button through the app's picture chooser. */
    private static void pickPicture(Activity chat, int count) throws IOException {
        // Each picture is added at width 40, the width awaitSent checks on the sent thumbnail.
        for (int i = 0; i < count; i++) PublishTest.Pictures.add(40);
        // Registers the Pictures provider under MediaStore.AUTHORITY, so the chooser's media
        // queries return the pictures just added.
        Robolectric.setupContentProvider(PublishTest.Pictures.class, MediaStore.AUTHORITY);
        chat.findViewById(R.id.btn_picture).performClick();
        // The picture button starts the chooser for a result; that same intent is fed back later,
        // so the chat's onActivityResult can match the request.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        PhotoChooseActivity choose = Robolectric.buildActivity(PhotoChooseActivity.class, pick).setup().get();
        GridView grid = (GridView) choose.findViewById(R.id.photo_choose_gv);
        // Selects cells 1 through count; cell 0 is never selected, so for count 2 the cells picked
        // are 1 and 2.
        for (int i = 1; i <= count; i++) grid.getAdapter().getView(i, null, grid).findViewById(R.id.album_item_selected).performClick();
        choose.next_tv.performClick();
        // Hands the chooser's result intent back to the chat as RESULT_OK, which is what sets off
        // the send of each chosen picture.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
    }

    /** Waits for the sent picture's row to show it from its file (40 px wide) and the send to complete. */
    private static void awaitSent(Activity chat, ListView list, String to) {
        // The conversation key is the beauty's uuid in private chat and the group id in group
        // chat, which the callers pass as to.
        EMConversation sent = EMChatManager.getInstance().getConversation(to);
        TestBackend.await(() -> {
            // Lays out again on every poll, since the row and its image can appear only after the
            // list is measured and laid out.
            MessagingTest.layout(chat);
            // Child 0 is the first row on screen; with one message sent, that is the picture just
            // sent, and an empty list gives null so the poll keeps waiting.
            Drawable d = list.getChildCount() == 0 ? null : ((ImageView) list.getChildAt(0).findViewById(R.id.sendimage_thumbnail)).getDrawable();
            return sent.getLastMessage() != null && sent.getLastMessage().status == EMMessage.Status.SUCCESS
                    && d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 40;
        });
    }

    /** Taps the received picture in the first row; ShowBigImage opens its fetched file. */
    private static void openReceivedPicture(Activity chat, ListView list) {
        TestBackend.await(() -> {
            MessagingTest.layout(chat);
            // Waits for a click listener on the thumbnail, since tapping is only checked once the
            // row is set up to respond.
            return list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.fromimage_thumbnail).hasOnClickListeners();
        });
        list.getChildAt(0).findViewById(R.id.fromimage_thumbnail).performClick();
        // The tap must start ShowBigImage; its uri extra names the file that is checked below.
        Intent big = shadowOf(chat).getNextStartedActivity();
        assertEquals(ShowBigImage.class.getName(), big.getComponent().getClassName());
        ShowBigImage shown = Robolectric.buildActivity(ShowBigImage.class, big).setup().get();
        assertNotNull(((ImageView) shown.findViewById(R.id.big_image)).getDrawable());
        // The uri extra must point to a file that exists on disk, not just to a location.
        assertTrue(new File(((Uri) big.getParcelableExtra("uri")).getPath()).exists());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fanSendsPictureInPrivateChatAndBeautyOpensItBig() throws Exception {
        addBeautyAndFan();
        // A balance of 100 covers the paid picture send; without coins the send would not go
        // through.
        server.setBalance(fan, 100);
        LoginActivity login = login(fanMobile, "secret1", fan);
        // The empty string is the icon argument, "Lily" the name and "2" the role the private chat
        // carries for the other side.
        HXUtils.startPrivateChatActivity(login, beauty, "", "Lily", "2");
        ActivityController<PrivateChatActivity> chat = Robolectric.buildActivity(PrivateChatActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        pickPicture(chat.get(), 1);
        awaitSent(chat.get(), chat.get().getPrivateListView(), beauty);
        // Destroys the fan's chat before the beauty signs in on a new login screen.
        chat.pause().stop().destroy();

        LoginActivity hers = login(beautyMobile, "secret2", beauty);
        HXUtils.startPrivateChatActivity(hers, fan, "", "Fan", "1");
        // The beauty opens the chat keyed by the fan's uuid, the same conversation the fan sent
        // into.
        PrivateChatActivity got = Robolectric.buildActivity(PrivateChatActivity.class, shadowOf(hers).getNextStartedActivity()).setup().get();
        openReceivedPicture(got, got.getPrivateListView());
    }

    @Test
    public void fanPicksTwoPicturesAndEachIsPaidForAndSent() throws Exception {
        addBeautyAndFan();
        // Starts at 100 so the coins taken for the two sends can be read off the final balance.
        server.setBalance(fan, 100);
        LoginActivity login = login(fanMobile, "secret1", fan);
        HXUtils.startPrivateChatActivity(login, beauty, "", "Lily", "2");
        PrivateChatActivity chat = Robolectric.buildActivity(PrivateChatActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        pickPicture(chat, 2);
        EMConversation sent = EMChatManager.getInstance().getConversation(beauty);
        // Both pictures must be in the conversation before the balance is checked, so both charges
        // have been made.
        TestBackend.await(() -> sent.getAllMessages().size() == 2);
        // 100 less 90 leaves 10 coins taken across the two paid picture sends.
        assertEquals(90, server.getBalance(fan));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ownerSendsPictureInGroupChatAndMemberOpensItBig() throws Exception {
        addBeautyAndFan();
        // The fan joins the beauty's group on the backend with his own token, so he is a member
        // when he later opens the chat.
        TestBackend.call(fan, "/ms15/hx/add_persion_to_group", "group_id", server.groupOf(beauty));
        LoginActivity login = login(beautyMobile, "secret2", beauty);
        GroupInfo group = groupOf(beauty);
        ActivityController<GroupChatActivity> chat = openChat(login, group);
        pickPicture(chat.get(), 1);
        // In group chat the picture goes to the group id, and the owner's view lists it in the
        // anchor list view.
        awaitSent(chat.get(), chat.get().getAnchorListView(), group.groupId);
        chat.pause().stop().destroy();

        // The fan signs in on a new login screen and opens the same group, reading the picture the
        // owner sent.
        GroupChatActivity got = openChat(login(fanMobile, "secret1", fan), group).get();
        openReceivedPicture(got, got.getAnchorListView());
    }

    @Test
    public void groupHistoryFromServerComesIntoTheConversationAsRead() throws Exception {
        String beauty = server.addUser(TestBackend.newMobile(), "secret2", "2");
        String fanMobile = TestBackend.newMobile();
        String fan = server.addUser(fanMobile, "secret1", "1");
        LoginActivity login = login(fanMobile, "secret1", fan);
        GroupInfo group = groupOf(beauty);
        // Puts the beauty's message in the group's history on the server before the chat opens;
        // nothing is sent through IM.
        server.addGroupMessage(group.groupId, beauty, "welcome all");

        // Opening the chat is what brings the server history into the local conversation, hence
        // the wait below.
        openChat(login, group);
        final EMConversation conversation = EMChatManager.getInstance().getConversation(group.groupId);
        TestBackend.await(() -> conversation.getLastMessage() != null);
        EMMessage old = conversation.getLastMessage();
        assertEquals("welcome all", ((TextMessageBody) old.getBody()).getMessage());
        assertEquals(EMMessage.Direct.RECEIVE, old.direct);
        assertEquals(beauty, old.getFrom());
        // The sender's role is kept in the "msgAttrRole" attribute; "2" is the beauty's role as
        // given to addUser.
        assertEquals("2", old.getStringAttribute("msgAttrRole"));
        // The history message arrives already read, so it adds nothing to the unread count.
        assertEquals(0, conversation.getUnreadMsgCount());
    }
}
