// Stand-in for the IM SDK: a chat message (body, sender/receiver, attributes, status).
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.easemob.exceptions.EaseMobException;

public class EMMessage {
    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    public Direct direct;
    public Status status = Status.CREATE;
    public boolean isAcked;
    boolean unread;
    boolean listened;

    private final Type type;
    private ChatType chatType = ChatType.Chat;
    private MessageBody body;
    private String from;
    private String to;
    private String msgId = UUID.randomUUID().toString();
    private long msgTime = System.currentTimeMillis();
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage msg = new EMMessage(type, Direct.SEND);
        msg.from = EMChatManager.getInstance().getCurrentUser();
        return msg;
    }

    public static EMMessage createReceiveMessage(Type type) {
        EMMessage msg = new EMMessage(type, Direct.RECEIVE);
        msg.to = EMChatManager.getInstance().getCurrentUser();
        msg.unread = true;
        return msg;
    }

    /** The message as its recipient gets it: same id, body (a picture fetched) and attributes, unread. */
    EMMessage receivedCopy() {
        EMMessage copy = new EMMessage(type, Direct.RECEIVE);
        copy.chatType = chatType;
        copy.body = body instanceof ImageMessageBody ? ((ImageMessageBody) body).received() : body;
        copy.from = from;
        copy.to = to;
        copy.msgId = msgId;
        copy.msgTime = msgTime;
        copy.attributes.putAll(attributes);
        copy.status = Status.SUCCESS;
        copy.unread = true;
        return copy;
    }

    /** The conversation the message belongs to: the group, or the other party. */
    public String getUserName() {
        if (chatType != ChatType.Chat || direct == Direct.SEND) {
            return to;
        }
        return from;
    }

    public Type getType() { return type; }

    public ChatType getChatType() { return chatType; }

    public void setChatType(ChatType chatType) { this.chatType = chatType; }

    public MessageBody getBody() { return body; }

    public void addBody(MessageBody body) { this.body = body; }

    public String getFrom() { return from; }

    public void setFrom(String from) { this.from = from; }

    public String getTo() { return to; }

    public void setReceipt(String to) { this.to = to; }

    public String getMsgId() { return msgId; }

    public void setMsgId(String msgId) { this.msgId = msgId; }

    public long getMsgTime() { return msgTime; }

    public void setMsgTime(long msgTime) { this.msgTime = msgTime; }

    public boolean isListened() { return listened; }

    public void setAcked(boolean acked) { isAcked = acked; }

    /**
     * Does nothing here, whereas the SDK records the delivered flag on the message.
     */
    public void setDelivered(boolean delivered) { }

    public void setAttribute(String key, String value) { attributes.put(key, value); }

    public void setAttribute(String key, int value) { attributes.put(key, value); }

    public void setAttribute(String key, boolean value) { attributes.put(key, value); }

    public String getStringAttribute(String key) throws EaseMobException {
        Object v = attribute(key);
        return v instanceof String ? (String) v : String.valueOf(v);
    }

    public int getIntAttribute(String key) throws EaseMobException {
        Object v = attribute(key);
        if (v instanceof Integer) {
            return (Integer) v;
        }
        try {
            return Integer.parseInt(String.valueOf(v));
        } catch (NumberFormatException e) {
            throw new EaseMobException("attribute " + key + " is not an int");
        }
    }

    public boolean getBooleanAttribute(String key) throws EaseMobException {
        Object v = attribute(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        throw new EaseMobException("attribute " + key + " is not a boolean");
    }

    private Object attribute(String key) throws EaseMobException {
        Object v = attributes.get(key);
        if (v == null) {
            throw new EaseMobException("attribute " + key + " not found");
        }
        return v;
    }
}
