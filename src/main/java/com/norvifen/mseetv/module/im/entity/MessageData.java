/*
 * Holds a page of message log entries, with paging values kept as strings.
 */
package com.norvifen.mseetv.module.im.entity;

import java.util.List;

/**
 * msg消息实体类
 */
public class MessageData {
    
    public String pagenum;
    public String page;
    
    public List<MessageInfo> list_content;
    
    /**
     * A non-static inner class, so each MessageInfo needs an enclosing MessageData instance to be
     * created.
     */
    public class MessageInfo {
        
        /**
         * Text tags for image, video, audio and text messages.
         */
        public static final String MSG_TYPE_IMG = "img";
        public static final String MSG_TYPE_VIDEO = "video";
        public static final String MSG_TYPE_AUDIO = "audio";
        public static final String MSG_TYPE_TXT = "txt";
        
        public String id;

        public String msgattrgroupicon;

        public String sfrom;

        public String modified;

        public String created;

        public String sto;

        public String msg_id;

        /**
         * Kept as a string, so it must be parsed before it is compared in time order.
         */
        public String timestamp;

        // 好友昵称
        public String msgAttrNick;

        public String msgAttrIcon;

        /** chat_type: 会话类型：0：点对点，1：群
         * */
        public String chat_type;
        
        public String msg;
        
        public String stype;
        
        public String uuid;
        
        /**会话的群id*/
        public String groupId;
        

        /**消息日志中群名称*/
        public String msgAttrGroupNick;
        /**消息日志中群主uuid*/
        public String msgAttrGroupOwner;
        /**消息日志中群等级*/
        public int msgAttrLevel;
        
	}
    
}
