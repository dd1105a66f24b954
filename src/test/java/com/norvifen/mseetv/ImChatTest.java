package com.norvifen.mseetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Message;
import android.widget.EditText;

import backend.BackendServer;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.module.home.ui.HomeActivity;
import com.norvifen.mseetv.module.im.chatutils.DemoHXSDKHelper;
import com.norvifen.mseetv.module.im.api.HXApi;
import com.norvifen.mseetv.module.im.ui.GroupChatActivity;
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

import java.util.Collections;
import java.util.List;

/** Group chat through the app's IM layer and the IM SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest {
    private BackendServer server;
    private final TestBackend.Replies handler = new TestBackend.Replies();

    @Before
    public void setUp() throws Exception {
        server = TestBackend.get();
        // the IM helper is static, so it outlives the screens earlier tests left open (a real
        // process starts with none shown)
        java.lang.reflect.Field shown = DemoHXSDKHelper.class.getDeclaredField("activityList");
        shown.setAccessible(true);
        ((List<?>) shown.get(MseeApplication.hxSDKHelper)).clear();
    }

    private Message next() {
        return handler.next();
    }

    /** Signs in through the login screen (which also logs into the IM server); returns it. */
    private LoginActivity login(String mobile, String password, String uuid) {
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "device1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username_edit)).setText(mobile);
        ((EditText) login.findViewById(R.id.password_edit)).setText(password);
        login.findViewById(R.id.sign_in).performClick();
        TestBackend.await(() -> uuid.equals(HXUtils.getUserName()) && login.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        return login;
    }

    /** The beauty's group as the app lists it. */
    private GroupInfo groupOf(String beauty) {
        new HXApi(handler).getMyGroupList(beauty, 2, 1);
        Message reply = next();
        assertEquals(200, reply.what);
        GroupInfo group = ((BaseResult<GroupInfoEntity>) reply.obj).result.list_content.get(0);
        assertEquals(beauty, group.uuid);
        return group;
    }

    private ActivityController<GroupChatActivity> openChat(LoginActivity from, GroupInfo group) {
        HXUtils.startGroupChatActivity(from, group.groupId, group.groupIcon, group.groupName, group.uuid, group.nickName);
        return Robolectric.buildActivity(GroupChatActivity.class, shadowOf(from).getNextStartedActivity()).setup();
    }

    @Test
    public void fanSendsGroupTextAndOwnerHearsItAtLogin() {
        String beauty = server.addUser(TestBackend.newMobile(), "secret2", "2");
        String fanMobile = TestBackend.newMobile();
        final String fan = server.addUser(fanMobile, "secret1", "1");
        LoginActivity login = login(fanMobile, "secret1", fan);
        GroupInfo group = groupOf(beauty);
        // the app server keeps the IM group in step with its own
        EMGroupManager.getInstance().createGroup(group.groupId, group.groupName, beauty);
        try {
            EMGroupManager.getInstance().addUserToGroup(group.groupId, fan);
        } catch (Exception e) {
            throw new AssertionError(e);
        }

        ActivityController<GroupChatActivity> chat = openChat(login, group);
        ((EditText) chat.get().findViewById(R.id.et_sendmessage)).setText("hello beauty");
        chat.get().findViewById(R.id.btn_send).performClick();
        final EMConversation sent = EMChatManager.getInstance().getConversation(group.groupId);
        TestBackend.await(() -> sent.getLastMessage() != null && sent.getLastMessage().status == EMMessage.Status.SUCCESS);
        assertEquals("hello beauty", ((TextMessageBody) sent.getLastMessage().getBody()).getMessage());
        chat.pause().stop().destroy();

        Context app = RuntimeEnvironment.getApplication();
        // the owner logs in later with the app in the background
        HXUtils.loginOut();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        HXUtils.loginHX(beauty, Utils.stringToMD5("secret2"), group.nickName);
        TestBackend.await(() -> beauty.equals(HXUtils.getUserName()));

        EMConversation got = EMChatManager.getInstance().getConversation(group.groupId);
        assertEquals(1, got.getUnreadMsgCount());
        EMMessage in = got.getLastMessage();
        assertEquals(EMMessage.Direct.RECEIVE, in.direct);
        assertEquals(fan, in.getFrom());
        assertEquals("hello beauty", ((TextMessageBody) in.getBody()).getMessage());
        // DemoHXSDKHelper's listener handed it to the notifier, which posted the notification
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        assertTrue(String.valueOf(shown.get(0).tickerText), String.valueOf(shown.get(0).tickerText).endsWith(": hello beauty"));
    }

    @Test
    public void groupHistoryFromServerComesIntoTheConversationAsRead() throws Exception {
        String beauty = server.addUser(TestBackend.newMobile(), "secret2", "2");
        String fanMobile = TestBackend.newMobile();
        String fan = server.addUser(fanMobile, "secret1", "1");
        LoginActivity login = login(fanMobile, "secret1", fan);
        GroupInfo group = groupOf(beauty);
        server.addGroupMessage(group.groupId, beauty, "welcome all");

        openChat(login, group);
        final EMConversation conversation = EMChatManager.getInstance().getConversation(group.groupId);
        TestBackend.await(() -> conversation.getLastMessage() != null);
        EMMessage old = conversation.getLastMessage();
        assertEquals("welcome all", ((TextMessageBody) old.getBody()).getMessage());
        assertEquals(EMMessage.Direct.RECEIVE, old.direct);
        assertEquals(beauty, old.getFrom());
        assertEquals("2", old.getStringAttribute("msgAttrRole"));
        assertEquals(0, conversation.getUnreadMsgCount());
    }
}
