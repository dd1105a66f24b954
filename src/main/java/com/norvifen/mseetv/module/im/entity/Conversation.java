/*
 * Maps one row of the conversation table through ORMLite, holding one chat per login account.
 * Shared flags come first, then the fields used for group chats and then those for private chats.
 * The static names are the column strings used when building queries. The class is Serializable so
 * that it can travel inside ChatEntity.
 */
package com.norvifen.mseetv.module.im.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * HuanXin conversation表的实体类 bean
 */
@DatabaseTable(tableName = "conversation")
public class Conversation implements Serializable {
    /**
     * Fixes the serialized form, so a stored or passed-along instance still reads back after
     * fields change.
     */
    private static final long serialVersionUID = -5607420046607268467L;

    // 数据库中 conversation 表的各字段信息
    public static final String LOGIN_USERID = "login_userid";
    
	public static final String USERNAME = "username";
    public static final String IS_GROUP = "is_group";
	public static final String IS_TOP = "is_top";
	public static final String IS_BLOCKED = "is_blocked";
	public static final String TOP_POSITION = "top_position";
	public static final String OWNER_NAME = "owner_name";
	public static final String MEMBER_COUNT = "member_count";
	public static final String PERSON_NAME = "person_name";
	public static final String PERSON_ICON = "person_icon";
	public static final String PERSON_ROLE = "person_role";
	public static final String IS_FIRSTIN = "is_firstin";
	public static final String GROUP_NAME = "group_name";
	public static final String GROUP_ICON = "group_icon";
	public static final String GROUP_OWNER = "group_owner";
	
    /**
     * The primary key is assigned by the database on insert and stays 0 until then.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    public int generateId;// 自动生成的id
    
    @DatabaseField(columnName = Conversation.USERNAME)
	public String username;// 用户名,群名 (不可为空)
    
    /**
     * Chooses which block is meaningful: the group fields when true, the other user's fields when
     * false.
     */
    @DatabaseField(columnName = Conversation.IS_GROUP)
    public boolean isGroup;// 群 或 用户
    
    /**
     * Marks a pinned conversation; topPosition is read together with it.
     */
    @DatabaseField(columnName = Conversation.IS_TOP)
    public boolean isTop;// 是否为置顶会话
    
    @DatabaseField(columnName = Conversation.IS_BLOCKED)
    public boolean isBlocked;// 是否屏蔽改会话的消息
    
    @DatabaseField(columnName = Conversation.LOGIN_USERID)
    public String loginUserId;// 当前登录用户id
    
    /**
     * Sort value for pinned conversations.
     */
    @DatabaseField(columnName = Conversation.TOP_POSITION)
    public int topPosition;//当前会话置顶的顺序
    
    /**
     * Set when the conversation has not yet been opened by the user.
     */
    @DatabaseField(columnName = "is_firstIn")
    public boolean isFirstIn;//是否是第一次进入会话
    
    /**群会话的信息*/
    @DatabaseField(columnName = Conversation.GROUP_NAME)
    public String groupName;// 群名称
    
    @DatabaseField(columnName = Conversation.GROUP_ICON)
    public String groupIcon;// 群头像
    
    @DatabaseField(columnName = Conversation.GROUP_OWNER)
    public String groupOwner;// 群主uuid
    
    /**
     * Kept next to groupOwner so the owner's nickname shows without a lookup.
     */
    @DatabaseField(columnName = Conversation.OWNER_NAME)
	public String ownerName;//群主昵称
    
    /**
     * Stored as text, not a number, so it must be parsed before counting or sorting.
     */
    @DatabaseField(columnName = Conversation.MEMBER_COUNT)
    public String memberCount;// 群成员总人数
    
    /**私聊对方用户信息*/
    @DatabaseField(columnName = Conversation.PERSON_NAME)
    public String personName;// 对方用户昵称
    
    @DatabaseField(columnName = Conversation.PERSON_ICON)
    public String personIcon;// 对方用户头像
    
    @DatabaseField(columnName = Conversation.PERSON_ROLE)
    public String personRole;// 对方用户角色
    
    /**
     * Lists every mapped field for logging.
     */
    @Override
    public String toString() {
        return "Conversation [generateId=" + generateId + ", username="
                + username + ", isGroup=" + isGroup + ", isTop=" + isTop
                + ", isBlocked=" + isBlocked + ", loginUserId=" + loginUserId
                + ", topPosition=" + topPosition + ", isFirstIn=" + isFirstIn
                + ", groupName=" + groupName + ", groupIcon=" + groupIcon
                + ", groupOwner=" + groupOwner + ", ownerName=" + ownerName
                + ", memberCount=" + memberCount + ", personName=" + personName
                + ", personIcon=" + personIcon + ", personRole=" + personRole
                + "]";
    }
}
