/*
 * Bundles a conversation with a launch type so both can be passed as one Serializable object;
 * launchType is one of the constants below, or -1 when unset.
 */
package com.norvifen.mseetv.module.im.entity;

import java.io.Serializable;

public class ChatEntity implements Serializable {
    private static final long serialVersionUID = 4917409360202009294L;
    
    public Conversation conversation;
    
    /**
     * 0x64 is 100, so the launch types run from 101 to 105 and never clash with the -1 default.
     */
    public final static int GROUP_CHAT = 0x64 + 0x0001;
    public final static int PRIVATE_CHAT = 0x64 + 0x0002;
    public final static int CHAT_LIST = 0x64 + 0x0003;
    public final static int COMMAND_MSG_CONFLICT = 0x64 + 0x0004;
    public final static int COMMAND_MSG_REMOVED = 0x64 + 0x0005;
    public int launchType = -1;
    
    public ChatEntity(){}
    
    public ChatEntity(Conversation conversation, int launchType){
        this.conversation = conversation;
        this.launchType = launchType;
    }
}
