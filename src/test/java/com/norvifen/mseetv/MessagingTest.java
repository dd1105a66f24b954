/*
 * Exercises the message centre, private and group chat, group member management, fans and comment
 * lists and the new-message notification, each against the shared test backend. Each test signs in
 * a new user of a chosen role, then builds the screen, lays out its window at 480×800 so list rows
 * exist, and waits until backend replies fill the lists. Incoming IM traffic is injected through
 * the chat manager's receive path, and the main looper is drained so its listeners run before the
 * checks. Outcomes are read back from the backend, the local conversation or the notification
 * manager, not only from the screen.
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
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.db.DatabaseHelper;
import com.norvifen.mseetv.module.beautyheart.ui.BeautyConversationActivity;
import com.norvifen.mseetv.module.beautyheart.ui.CommentReplyActivity;
import com.norvifen.mseetv.module.beautyheart.ui.NewFansActivity;
import com.norvifen.mseetv.module.im.ui.GroupBlackListActivity;
import com.norvifen.mseetv.module.im.ui.GroupChatActivity;
import com.norvifen.mseetv.module.im.ui.GroupInfoEditActivity;
import com.norvifen.mseetv.module.im.ui.PrivateChatActivity;
import com.norvifen.mseetv.module.im.db.ConversationManager;
import com.norvifen.mseetv.module.im.entity.MemberInfo;
import com.norvifen.mseetv.module.im.utils.HXUtils;
import com.norvifen.mseetv.module.im.utils.IMConstant;
import com.norvifen.mseetv.module.user.entity.UserInfo;
import com.norvifen.mseetv.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The message centre, private and group chat, fans, comments about me, new-message notice. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    /**
     * Shared backend from TestBackend.get(); every user a test needs is added fresh, so tests
     * never depend on each other's data.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        // Holds the backend the helpers below add users, groups, follows and comments to.
        server = TestBackend.get();
        // The level tables WelcomeActivity loads at start-up (rows show level icons).
        Common.getWealthLevels();
        // Loaded here because list rows show level icons, which need these tables before any list
        // adapter runs.
        Common.getBeautyLevels();
    }

    /** A new user of the role, signed in as the app does: tokens, role, stored profile, IM login. */
    private String signIn(String role) {
        // All users share the password "secret1", so the IM login can use its MD5 here.
        String uuid = server.addUser(TestBackend.newMobile(), "secret1", role);
        TestBackend.signIn(uuid, role);
        TestBackend.storeProfile();
        // "me" is the nickname the IM session runs under; this test user's own messages carry it.
        HXUtils.loginHX(uuid, Utils.stringToMD5("secret1"), "me");
        // Drains the main looper so anything the IM login posted has run before the test opens a
        // screen.
        idle();
        return uuid;
    }

    /**
     * Returns the application Context; named after the Robolectric class, which is why that class
     * is written out in full inside.
     */
    private static Context RuntimeEnvironment() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    private String otherUser(String role) {
        // Adds a backend user without signing in, for the other side of a chat, follow or comment.
        return server.addUser(TestBackend.newMobile(), "secret1", role);
    }

    private static void idle() {
        // Runs every task queued on the main looper up to now, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A text from another user arriving through the IM stand-in's receive path. */
    private static EMMessage incoming(String from, String text) {
        // A receive-type text message, so the conversation counts it as incoming and from the
        // other user.
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        m.setChatType(EMMessage.ChatType.Chat);
        m.setFrom(from);
        m.addBody(new TextMessageBody(text));
        // The nick, icon and role attributes are what list rows and headers show for the sender;
        // "2" marks a beauty.
        m.setAttribute(IMConstant.MSG_ATTRIBUTE_NICK, "Lily");
        m.setAttribute(IMConstant.MSG_ATTRIBUTE_ICON, "");
        m.setAttribute(IMConstant.MSG_ATTRIBUTE_ROLE, "2");
        // receiveMessage sends the message down the same path a real arrival takes, including the
        // app's listeners and the notifier.
        EMChatManager.getInstance().receiveMessage(m);
        // Idles so the listeners' main-thread work, such as list refreshes or a notification, has
        // run before the caller checks.
        idle();
        return m;
    }

    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        // EXACTLY specs force a 480 by 800 window whatever the content, so ListView lays out and
        // makes child rows; before this, getChildAt returns null.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        idle();
    }

    private static int rows(ListView lv) {
        // Counts adapter items, headers included, and gives 0 while the list has no adapter yet.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    @Test
    public void messageCentreListsConversationAndOpensIt() {
        signIn("1");
        String beauty = otherUser("2");
        incoming(beauty, "hello fan");

        // The message centre lists the conversation that incoming() just created.
        BeautyConversationActivity a = Robolectric.buildActivity(BeautyConversationActivity.class).setup().get();
        layout(a);
        ListView list = (ListView) a.findViewById(R.id.conversation_listview);
        TestBackend.await(() -> rows(list) == 2); // the header row and the conversation
        // Position 1 skips the header row at position 0.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), next.getComponent().getClassName());
        // The chat intent must carry the sender's uuid and the nick "Lily" from the message
        // attributes.
        assertEquals(beauty, next.getStringExtra(IMConstant.AnchorUuid_EXTRA));
        assertEquals("Lily", next.getStringExtra(IMConstant.AnchorName_EXTRA));
    }

    @Test
    public void fanPinsTheChatHeStartedAndTheHeaderRowOffersNothing() {
        signIn("1");
        String beauty = otherUser("2");
        // A sent message made by hand, so the conversation exists with the fan as its starter and
        // no send runs.
        EMMessage mine = EMMessage.createSendMessage(EMMessage.Type.TXT);
        mine.setChatType(EMMessage.ChatType.Chat);
        mine.setReceipt(beauty);
        mine.addBody(new TextMessageBody("hello Lily"));
        // For a sent message the row's name and icon come from the OTHER_ attributes, which
        // describe the receiver.
        mine.setAttribute(IMConstant.MSG_ATTRIBUTE_OTHER_NICK, "Lily");
        mine.setAttribute(IMConstant.MSG_ATTRIBUTE_OTHER_ICON, "");
        // Added straight into the local conversation; nothing reaches the backend or IM.
        EMChatManager.getInstance().getConversation(beauty).addMessage(mine);

        BeautyConversationActivity a = Robolectric.buildActivity(BeautyConversationActivity.class).setup().get();
        layout(a);
        ListView list = (ListView) a.findViewById(R.id.conversation_listview);
        TestBackend.await(() -> rows(list) == 2);
        // Long-pressing the header row returns false, so it is not consumed and no menu opens.
        assertEquals(false, list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0));
        // Row 1 is the conversation; its long press opens a dialog of actions.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 is the pin action; the check below reads the pinned state from
        // ConversationManager.
        d.getListView().performItemClick(null, 0, 0); // 置顶
        assertTrue(ConversationManager.getInstance(a).isTop(beauty));
    }

    private PrivateChatActivity openPrivateChat(String other) {
        // Extras give the other user's uuid, name and role; the role "2" says the other side is a
        // beauty, which the paid send applies to.
        Intent i = new Intent(RuntimeEnvironment(), PrivateChatActivity.class);
        i.putExtra(IMConstant.AnchorUuid_EXTRA, other);
        i.putExtra(IMConstant.AnchorName_EXTRA, "Lily");
        i.putExtra(IMConstant.AnchorRole_EXTRA, "2");
        PrivateChatActivity a = Robolectric.buildActivity(PrivateChatActivity.class, i).setup().get();
        layout(a);
        return a;
    }

    @Test
    public void fanPaysForPrivateTextThenSendsAndReceives() {
        String me = signIn("1");
        // 100 coins so the paid text can be charged; the exact price is not asserted, only that
        // the balance fell.
        server.setBalance(me, 100);
        String beauty = otherUser("2");
        PrivateChatActivity a = openPrivateChat(beauty);
        ((EditText) a.findViewById(R.id.et_sendmessage)).setText("hi Lily");
        a.findViewById(R.id.btn_send).performClick();
        EMConversation conv = EMChatManager.getInstance().getConversation(beauty);
        // Re-lays out on each poll so the row and send status keep updating while the test waits.
        TestBackend.await(() -> {
            layout(a);
            return conv.getMsgCount() == 1 && conv.getLastMessage().status == EMMessage.Status.SUCCESS;
        });
        assertEquals("hi Lily", ((TextMessageBody) conv.getLastMessage().getBody()).getMessage());
        assertTrue(server.getBalance(me) < 100);

        // The reply arrives while the chat is open, so it shows as a row at once.
        incoming(beauty, "hi back");
        layout(a);
        ListView list = a.getPrivateListView();
        // Two rows: the fan's sent text and the beauty's reply.
        assertEquals(2, rows(list));
        // The open chat marks the reply read as it arrives, so there is nothing unread.
        assertEquals(0, conv.getUnreadMsgCount());
    }

    private GroupChatActivity openGroupChat(String gid, String owner) {
        // Extras carry the group id, the name the backend holds for it, and the owner's uuid and
        // name.
        Intent i = new Intent(RuntimeEnvironment(), GroupChatActivity.class);
        i.putExtra(IMConstant.GROUPID_EXTRA, gid);
        i.putExtra(IMConstant.GROUPName_EXTRA, server.groupName(gid));
        i.putExtra(IMConstant.GROUPOwner_EXTRA, owner);
        i.putExtra(IMConstant.GROUPOwnerName_EXTRA, "Lily");
        GroupChatActivity a = Robolectric.buildActivity(GroupChatActivity.class, i).setup().get();
        layout(a);
        return a;
    }

    @Test
    public void groupMessageIsSentAndShownInTheChatRoom() {
        String me = signIn("1");
        String beauty = otherUser("2");
        String gid = server.groupOf(beauty);
        // The signed-in fan joins the beauty's group on the backend before the chat screen opens.
        server.join(gid, me);
        GroupChatActivity a = openGroupChat(gid, beauty);
        ((EditText) a.findViewById(R.id.et_sendmessage)).setText("hello group");
        a.findViewById(R.id.btn_send).performClick();
        EMConversation conv = EMChatManager.getInstance().getConversation(gid);
        TestBackend.await(() -> {
            layout(a);
            return conv.getMsgCount() == 1 && conv.getLastMessage().status == EMMessage.Status.SUCCESS;
        });
        assertEquals("hello group", ((TextMessageBody) conv.getLastMessage().getBody()).getMessage());
        ListView room = (ListView) a.findViewById(R.id.chatroom_listview);
        // Exactly one row in the chat room: the message just sent.
        assertEquals(1, rows(room));
        assertNotNull(TestBackend.findText(room, "hello group"));
    }

    @Test
    public void ownerKicksMemberAndUnblocksMutedOne() {
        // The owner is the signed-in beauty, so the member list offers owner actions.
        String me = signIn("2");
        String gid = server.groupOf(me);
        String fan = otherUser("1"), muted = otherUser("1");
        server.join(gid, fan);
        server.join(gid, muted);
        // The muted member stays in the group, which is why the list later shows three members.
        server.mute(gid, muted);

        GroupChatActivity a = openGroupChat(gid, me);
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.tab_pager)).setCurrentItem(2);
        layout(a);
        ListView members = (ListView) a.findViewById(R.id.group_member_listView);
        // Three members: the owner, the fan and the muted one.
        TestBackend.await(() -> rows(members) == 3);
        int pos = 0;
        while (!fan.equals(((MemberInfo) members.getAdapter().getItem(pos)).getMemberUuid())) pos++;
        // The long press starts ContextMenu as an activity for a result instead of showing a
        // dialog.
        members.getOnItemLongClickListener().onItemLongClick(members, null, pos, pos);
        Intent menu = shadowOf(a).getNextStartedActivity();
        assertEquals(com.norvifen.mseetv.module.im.ui.ContextMenu.class.getName(), menu.getComponent().getClassName());
        // Result code 9 with the member uuid is what the group chat reads as a kick, and only the
        // backend can confirm it.
        shadowOf(a).receiveResult(menu, 9, new Intent().putExtra("uuid", fan)); // the menu's kick
        TestBackend.await(() -> !server.members(gid).contains(fan));

        Intent bl = new Intent(RuntimeEnvironment(), GroupBlackListActivity.class).putExtra("groupId", gid);
        GroupBlackListActivity b = Robolectric.buildActivity(GroupBlackListActivity.class, bl).setup().get();
        // The first layout lets the list take its adapter; rows come only after the backend
        // replies.
        layout(b);
        ListView list = (ListView) b.findViewById(R.id.black_listview);
        TestBackend.await(() -> rows(list) == 1);
        // Laid out again once the row is there, so getChildAt(0) returns the muted member's row.
        layout(b);
        list.getChildAt(0).findViewById(R.id.black_remove_btn).performClick();
        idle();
        // The remove button asks for confirmation; the change reaches the backend only after the
        // "确定" button is clicked.
        TestBackend.clickInDialog("确定");
        TestBackend.await(() -> server.muted(gid).isEmpty());
        // The row goes too, after the server's mute list empties.
        TestBackend.await(() -> rows(list) == 0);
    }

    @Test
    public void ownerRenamesGroup() {
        String me = signIn("2");
        String gid = server.groupOf(me);
        // Reads the profile stored at sign-in, whose nickname the new group name is built from.
        UserInfo info = DatabaseHelper.getHelper(RuntimeEnvironment()).getUserInfo();
        GroupInfoEditActivity a = Robolectric.buildActivity(GroupInfoEditActivity.class,
                new Intent().putExtra("groupId", gid)).setup().get();
        a.findViewById(R.id.edit_group_info_nickname).performClick();
        idle();
        // The new name is the nickname with "群" appended, so it differs from the current group
        // name.
        String name = info.getNicename() + "群";
        EditText edit = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText1);
        edit.setText(name);
        TestBackend.clickInDialog("确定");
        // the reply stores the new name on the device
        TestBackend.await(() -> name.equals(DatabaseHelper.getHelper(RuntimeEnvironment()).getUserInfo().getGroupName()));
        // The rename must reach the backend, the stored profile and the header text view alike.
        assertEquals(name, server.groupName(gid));
        assertEquals(name, ((TextView) a.findViewById(R.id.group_nick)).getText().toString());
        // the dialog opened again starts from the new name
        a.findViewById(R.id.edit_group_info_nickname).performClick();
        idle();
        // The dialog is filled from the saved name, so a reopened one shows the new name and not
        // the old.
        assertEquals(name, ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText1)).getText().toString());
    }

    @Test
    public void beautyFollowsNewFanBack() {
        String me = signIn("2");
        String fan = otherUser("1");
        // Makes the fan follow the beauty on the backend before the new-fans list loads.
        server.follow(fan, me);
        NewFansActivity a = Robolectric.buildActivity(NewFansActivity.class).setup().get();
        layout(a);
        ListView list = (ListView) a.findViewById(R.id.data_listview);
        TestBackend.await(() -> rows(list) >= 1);
        layout(a);
        // Skips header views, so the row is the first fan.
        View row = list.getChildAt(list.getHeaderViewsCount());
        row.findViewById(R.id.subscribe_btn).performClick();
        // The follow-back button changes only the backend, and the test checks it there.
        TestBackend.await(() -> server.follows(me, fan));
    }

    @Test
    public void beautyDeletesCommentAboutHer() {
        String me = signIn("2");
        String fan = otherUser("1");
        // addComment returns the comment id that the check below looks up.
        String cid = server.addComment(me, fan, "nice video");
        CommentReplyActivity a = Robolectric.buildActivity(CommentReplyActivity.class).setup().get();
        layout(a);
        ListView list = (ListView) a.findViewById(R.id.data_listview);
        TestBackend.await(() -> rows(list) >= 1);
        layout(a);
        // The first comment row sits just after the list's header views.
        int pos = list.getHeaderViewsCount();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(pos), pos, pos);
        idle();
        android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the long-press dialog is the delete action.
        d.getListView().performItemClick(null, 0, 0);
        TestBackend.await(() -> !server.hasComment(cid));
        // The list drops back to its header views alone once the comment is gone.
        TestBackend.await(() -> rows(list) == list.getHeaderViewsCount());
    }

    @Test
    public void incomingMessageForClosedChatRaisesNotificationThatOpensIt() {
        signIn("1");
        String beauty = otherUser("2");
        ActivityManager.RunningAppProcessInfo bg = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment().getPackageName(), 1, null);
        // IMPORTANCE_CACHED puts the app's only process in the background, so the new message is
        // announced by a notification.
        bg.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED; // app in the background
        shadowOf((ActivityManager) RuntimeEnvironment().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(bg));
        // No chat is open for this sender, which is the case that raises a notification.
        incoming(beauty, "are you there");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        // Tapping opens WelcomeActivity, not the chat; the is_chat_launch extra marks the launch
        // as coming from a chat notification.
        assertEquals(WelcomeActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("is_chat_launch", false));
    }
}
