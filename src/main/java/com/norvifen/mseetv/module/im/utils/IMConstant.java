/*
 * Holds the chat module's shared constants: two int values, a fixed voice directory path,
 * identifier strings, intent extra keys, message attribute keys and the int codes stored under
 * MESSAGE_ATTR_TYPE. Nothing here computes; code compares against these values or reads and writes
 * data under them, so changing a string changes the key on both the writing and the reading side.
 * PresentUtils.isPresent2_0 reads MESSAGE_ATTR_TYPE as an int and treats 2, MESSAGE_TYPE_PRESENT,
 * as a gift before checking the message's JSON body. Every string value in the class is distinct,
 * so no two keys collide.
 */
package com.norvifen.mseetv.module.im.utils;

public class IMConstant {
    public static final int PRIVATE_MSG_PRICE = 200;
    public static final int GROUP_CHAT_MSG_LENGTH = 60;

    /**
     * A literal path string rather than one resolved from a storage API at run time, so it is
     * identical on every device.
     */
    public static final String GROUP_VOICE_PATH = "/Android/data/com.norvifen.mseetv/msee#msee/";

    /**
     * Plain identifier strings; the four "item_" values share a prefix but differ, so each can be
     * told apart by equality.
     */
    public static final String TO_CONVERSATION_LIST="to_conversation_list";
    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String CHAT_ROBOT = "item_robots";

    /**
     * Intent extra keys for an anchor's uuid, name, icon and role; the sender and the receiving
     * screen must use the same constant for a value to arrive.
     */
    public static final String AnchorUuid_EXTRA = "anchorUuidExtra";
    public static final String AnchorName_EXTRA = "anchorNameExtra";
    public static final String AnchorIcon_EXTRA = "anchorIconExtra";
    public static final String AnchorRole_EXTRA = "anchorRoleExtra";

    /**
     * Group extra keys for id, name, icon, owner and owner name; their values differ from the
     * msgAttrGroup message attribute keys, so the two sets are not interchangeable.
     */
    public static final String GROUPID_EXTRA = "groupIdExtra";
    public static final String GROUPName_EXTRA = "groupNameExtra";
    public static final String GROUPIcon_EXTRA = "groupIconExtra";
    public static final String GROUPOwner_EXTRA = "groupOwnerExtra";
    public static final String GROUPOwnerName_EXTRA = "groupOwnerNameExtra";

    /**
     * intent传递过来的聊天用户名
     */
    public static final String CHAT_ENTITY = "chat_entity";

    /**
     * intent传递是否是聊天入口过来的
     */
    public static final String IS_CHAT_LAUNCH = "is_chat_launch";

    /**
     * 第一次进入聊天界面是否是从用户中心跳过来的
     */
    public static final String FIRST_IN_FROM_HISTORY = "first_in_from_history";

    /**
     * 聊天类型
     */
    public static final String CHAT_TYPE = "chat_type";
    /**
     * 聊天参数
     */
    public static final String CHAT_PARAMETER = "chat_parameter";

    /**
     * Attribute names for call markers on a message, separate from the int type codes kept under
     * MESSAGE_ATTR_TYPE.
     */
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";

    /**
     * 聊天消息属性
     */
    public static final String MESSAGE_ATTR_TYPE = "message_attr_type";
    /**
     * 聊天消息属性类型，机器人
     */
    public static final int MESSAGE_TYPE_ROBOT = 1;
    /**
     * 聊天消息属性类型，礼物
     */
    public static final int MESSAGE_TYPE_PRESENT = 2;
    /**
     * 聊天消息属性类型，开场视频
     */
    public static final int MESSAGE_TYPE_VIDEO = 3;
    /**
     * 聊天消息机器人消息类型
     */
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
    /**
     * 美兮小秘的uuid
     */
    public static final String MSEE_SECRETARY_UUID = "2f53cad67521b2a655ef68637422c328";
    
    /**
     * 美兮小秘的Name
     */
    public static final String MSEE_SECRETARY_NAME = "美兮小秘";
    
    /**
     * 美兮小秘的UserIcon
     */
    public static final String MSEE_SECRETARY_ICON = "http://img.example/secretary.jpg";
    
    /**
     * 聊天消息属性，用户id
     */
    public static final String MSG_ATTRIBUTE_ID = "msgAttrID";
    /**
     * 聊天消息属性，用户昵称
     */
    public static final String MSG_ATTRIBUTE_NICK = "msgAttrNick";
    /**
     * 聊天消息属性，用户头像url
     */
    public static final String MSG_ATTRIBUTE_ICON = "msgAttrIcon";
    /**
     * 聊天消息属性，用户等级
     */
    public static final String MSG_ATTRIBUTE_LEVEL = "msgAttrLevel";
    /**
     * 聊天消息属性，用户vip等级
     */
    public static final String MSG_ATTRIBUTE_VIP_LEVEL = "msgAttrVipLevel";
    /**
     * 聊天消息属性，用户总身份
     */
    public static final String MSG_ATTRIBUTE_ROLE = "msgAttrRole";
    /**
     * 聊天消息属性，对方用户id
     */
    public static final String MSG_ATTRIBUTE_OTHER_ID = "msgAttrOtherId";
    /**
     * 聊天消息属性，对方用户昵称
     */
    public static final String MSG_ATTRIBUTE_OTHER_NICK = "msgAttrOtherNick";
    /**
     * 聊天消息属性，对方用户头像url
     */
    public static final String MSG_ATTRIBUTE_OTHER_ICON = "msgAttrOtherIcon";
    /**
     * 聊天消息属性，对方用户总身份
     */
    public static final String MSG_ATTRIBUTE_OTHER_ROLE = "msgAttrOtherRole";
    /**
     * 聊天消息属性，判断当前为群聊场景
     */
    public static final String MSG_ATTRIBUTE_GROUP_ID = "msgAttrGroupID";
    /**
     * 聊天消息属性，判断当前为群聊场景
     */
    public static final String MSG_ATTRIBUTE_GROUP_OWNER = "msgAttrGroupOwner";
    /**
     * 聊天消息属性，判断当前为群聊场景
     */
    public static final String MSG_ATTRIBUTE_GROUP_NICK = "msgAttrGroupNick";
    /**
     * 聊天消息属性，判断当前为群聊场景
     */
    public static final String MSG_ATTRIBUTE_GROUP_ICON = "msgAttrGroupIcon";
    /**
     * 聊天消息属性，判断当前为群聊场景
     */
    public static final String MSG_ATTRIBUTE_GROUP_OWNER_NAME = "msgAttrGroupOwnerName";
}
