// Stand-in for the IM SDK: current user, conversations in memory, sending and chat events.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMGroupChangeListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();

    private String currentUser;
    /** Conversations of each user, by the other user's name or the group id. */
    private final Map<String, Hashtable<String, EMConversation>> conversations =
            new HashMap<String, Hashtable<String, EMConversation>>();
    /** Messages that reached each user while logged out, handed over at their next login. */
    private final Map<String, List<EMMessage>> offline = new HashMap<String, List<EMMessage>>();
    private final Map<EMEventListener, List<EMNotifierEvent.Event>> listeners =
            new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /**
     * The password is ignored here and any non-empty name succeeds, whereas the SDK's login checks
     * the name and password against the chat server and can fail.
     */
    public void login(String userName, String password, final EMCallBack callback) {
        if (userName == null || userName.length() == 0) {
            post(new Runnable() {
                public void run() { if (callback != null) callback.onError(-1, "empty user name"); }
            });
            return;
        }
        final List<EMMessage> waiting;
        synchronized (this) {
            currentUser = userName;
            waiting = offline.remove(userName);
        }
        post(new Runnable() {
            public void run() {
                if (callback != null) callback.onSuccess();
                // One event per message: the app reads an offline event's data as one EMMessage.
                for (EMMessage m : waiting == null ? new ArrayList<EMMessage>() : waiting) {
                    deliver(new EMNotifierEvent(EMNotifierEvent.Event.EventOfflineMessage, m));
                }
            }
        });
    }

    public synchronized void logout() {
        currentUser = null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        return conversationsOf(currentUser == null ? "" : currentUser);
    }

    private Hashtable<String, EMConversation> conversationsOf(String key) {
        return conversations.computeIfAbsent(key, k -> new Hashtable<String, EMConversation>());
    }

    public synchronized EMConversation getConversation(String userName) {
        return conversationOf(getAllConversations(), userName);
    }

    private static EMConversation conversationOf(Hashtable<String, EMConversation> all, String userName) {
        return all.computeIfAbsent(userName, EMConversation::new);
    }

    /** Every conversation is held in memory, so there is nothing to load. */
    public void loadAllConversations() {
    }

    public synchronized boolean deleteConversation(String userName, boolean isGroup) {
        return getAllConversations().remove(userName) != null;
    }

    /**
     * deleteMessages is ignored here and only the in-memory conversation is removed; in the SDK,
     * true also erases the conversation's stored messages.
     */
    public boolean deleteConversation(String userName, boolean isGroup, boolean deleteMessages) {
        return deleteConversation(userName, isGroup);
    }

    public synchronized boolean clearConversation(String userName) {
        EMConversation conversation = getAllConversations().get(userName);
        if (conversation == null) {
            return false;
        }
        conversation.clear();
        return true;
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** Puts a message (e.g. history from the app's server) into its conversation, as read. */
    public void importMessage(EMMessage message, boolean addToConversation) {
        message.unread = false;
        if (message.status == EMMessage.Status.CREATE) {
            message.status = EMMessage.Status.SUCCESS;
        }
        if (addToConversation) {
            getConversation(message.getUserName()).addMessage(message);
        }
    }

    /**
     * Sends from the current user: the message goes into its conversation, its status becomes
     * SUCCESS (FAIL when nobody is logged in or the sender is blocked in the group), then the
     * callback runs on the main thread. Each recipient (the other user, or the group's owner and
     * members but the sender) gets a received copy, unread, in their own conversation; one logged
     * out gets it as an offline message at their next login. The sender's listeners hear nothing.
     */
    public void sendMessage(final EMMessage message, final EMCallBack callback) {
        final String user = getCurrentUser();
        String error = null;
        if (user == null) {
            error = "not logged in";
        } else if (message.getChatType() != EMMessage.ChatType.Chat) {
            EMGroup group = EMGroupManager.getInstance().findGroup(message.getTo());
            if (group != null && group.blocked.contains(user)) {
                error = "blocked in group " + message.getTo();
            }
        }
        message.direct = EMMessage.Direct.SEND;
        if (error != null) {
            message.status = EMMessage.Status.FAIL;
            final String reason = error;
            post(new Runnable() {
                public void run() {
                    if (callback != null) callback.onError(-1, reason);
                }
            });
            return;
        }
        message.setFrom(user);
        if (message.getBody() instanceof FileMessageBody) {
            ((FileMessageBody) message.getBody()).fillSentUrls();
        }
        getConversation(message.getUserName()).addMessage(message);
        message.status = EMMessage.Status.SUCCESS;
        final List<EMMessage> live = handOver(message, user);
        post(new Runnable() {
            public void run() {
                if (callback != null) callback.onSuccess();
                for (EMMessage m : live) {
                    deliver(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, m));
                }
            }
        });
    }

    /** Stores a received copy for each recipient; returns those for the current user. */
    private synchronized List<EMMessage> handOver(EMMessage sent, String sender) {
        List<String> to = new ArrayList<String>();
        if (sent.getChatType() == EMMessage.ChatType.Chat) {
            to.add(sent.getTo());
        } else {
            EMGroup group = EMGroupManager.getInstance().findGroup(sent.getTo());
            if (group != null) to.addAll(group.getMembers());
        }
        List<EMMessage> live = new ArrayList<EMMessage>();
        for (String r : to) {
            if (r == null || r.equals(sender)) continue;
            EMMessage copy = sent.receivedCopy();
            conversationOf(conversationsOf(r), copy.getUserName()).addMessage(copy);
            if (r.equals(currentUser)) {
                live.add(copy);
            } else {
                offline.computeIfAbsent(r, k -> new ArrayList<EMMessage>()).add(copy);
            }
        }
        return live;
    }

    /**
     * The receive path, as the real service's push would run it (tests call it): an incoming
     * message goes into its conversation, unread, and EventNewMessage reaches the listeners on the
     * main thread.
     */
    public void receiveMessage(final EMMessage message) {
        message.direct = EMMessage.Direct.RECEIVE;
        message.unread = true;
        message.status = EMMessage.Status.SUCCESS;
        if (message.getTo() == null) {
            message.setReceipt(getCurrentUser());
        }
        getConversation(message.getUserName()).addMessage(message);
        post(new Runnable() {
            public void run() {
                deliver(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
            }
        });
    }

    /**
     * Here this only marks the local copy as acked and read; the SDK also sends a read
     * acknowledgement to the sender.
     */
    public void ackMessageRead(String from, String msgId) throws EaseMobException {
        EMConversation conversation;
        synchronized (this) {
            conversation = getAllConversations().get(from);
        }
        EMMessage message = conversation == null ? null : conversation.getMessage(msgId);
        if (message == null) {
            throw new EaseMobException("no message " + msgId + " from " + from);
        }
        message.isAcked = true;
        message.unread = false;
    }

    public void setMessageListened(EMMessage message) {
        message.listened = true;
    }

    /** Files are local already: the download completes at once. */
    public void asyncFetchMessage(final EMMessage message) {
        message.status = EMMessage.Status.SUCCESS;
        MessageBody body = message.getBody();
        final EMCallBack callback = body instanceof FileMessageBody
                ? ((FileMessageBody) body).downloadCallback : null;
        if (callback != null) {
            post(new Runnable() {
                public void run() { callback.onSuccess(); }
            });
        }
    }

    public boolean isSlientMessage(EMMessage message) {
        return false;
    }

    public synchronized void registerEventListener(EMEventListener listener,
            EMNotifierEvent.Event[] events) {
        listeners.put(listener, Arrays.asList(events));
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        listeners.remove(listener);
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        EMGroupManager.getInstance().addGroupChangeListener(listener);
    }

    private void deliver(EMNotifierEvent event) {
        List<EMEventListener> targets = new ArrayList<EMEventListener>();
        synchronized (this) {
            for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> e : listeners.entrySet()) {
                if (e.getValue().contains(event.getEvent())) {
                    targets.add(e.getKey());
                }
            }
        }
        for (EMEventListener listener : targets) {
            listener.onEvent(event);
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
