// Stand-in for the IM SDK: the messages with one user or in one group, kept in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EMConversation {
    private final String userName;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String userName) {
        this.userName = userName;
    }

    public String getUserName() { return userName; }

    public boolean isGroup() {
        if (EMGroupManager.getInstance().findGroup(userName) != null) {
            return true;
        }
        synchronized (this) {
            for (EMMessage m : messages) {
                if (m.getChatType() != EMMessage.ChatType.Chat) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Adds the message unless one with the same id is already here. */
    public synchronized void addMessage(EMMessage msg) {
        if (getMessage(msg.getMsgId()) == null) {
            messages.add(msg);
        }
    }

    public synchronized List<EMMessage> getAllMessages() {
        return messages;
    }

    public synchronized EMMessage getMessage(int position) {
        return messages.get(position);
    }

    synchronized EMMessage getMessage(String msgId) {
        for (EMMessage m : messages) {
            if (m.getMsgId().equals(msgId)) {
                return m;
            }
        }
        return null;
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Messages in memory. */
    public synchronized int getMsgCount() {
        return messages.size();
    }

    /** Messages stored; every stored message is held in memory here. */
    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    /** Older stored messages not yet in memory: none, memory holds them all. */
    public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
        return new ArrayList<EMMessage>();
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage m : messages) {
            if (m.unread) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage m : messages) {
            m.unread = false;
        }
    }

    public synchronized void removeMessage(String msgId) {
        for (Iterator<EMMessage> it = messages.iterator(); it.hasNext();) {
            if (it.next().getMsgId().equals(msgId)) {
                it.remove();
            }
        }
    }

    synchronized void clear() {
        messages.clear();
    }
}
