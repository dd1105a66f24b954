package com.norvifen.mseetv.module.im.entity;

import com.easemob.chat.EMMessage;

/**
 * 语音消息的双向链表节点
 */
public class VoiceData {

    public VoiceData next;
    public VoiceData pre;
    public EMMessage current;

    /**
     * Inserts data directly after this node; on a lone node (no pre and no next) data becomes
     * its next.
     */
    public void append(VoiceData data) {
        if (next != null) {
            next.pre = data;
            data.next = next;
            data.pre = this;
            next = data;
        } else {
            next = data;
            data.pre = this;
        }
    }

    /**
     * Unlinks this node and joins its neighbours; a lone node is left unchanged.
     */
    public void remove() {
        if (pre == null && next != null) {
            next.pre = null;
            next = null;
        } else if (next == null && pre != null) {
            pre.next = null;
            pre = null;
        } else if (next != null && pre != null) {
            pre.next = next;
            next.pre = pre;
            pre = null;
            next = null;
        }

    }

}
