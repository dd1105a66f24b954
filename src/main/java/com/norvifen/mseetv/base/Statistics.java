/*
 * Declares string keys for statistics events, one constant per tracked action, grouped by page as
 * the comments mark. The values are plain literals, and the class has no methods or state.
 */
package com.norvifen.mseetv.base;

/**
 * Every value is its constant's name in lower case, for example WORKS_DETAIL_VIDEO_LIKE holds
 * works_detail_video_like. A new key that follows this pattern lets names and values be searched
 * as one.
 */
public class Statistics {
	/**
	 * 美女风采页面
	 */
	public static final String BEAUTY_PAGE_ENTER_IN="beauty_page_enter_in";
	/**
	 * This is distinct from BEAUTY_CIRCLE_CLICK_GROUP_CHAT_ITEM at the end: a group-chat click on
	 * the beauty page and one in the beauty circle report under separate keys, so their counts
	 * stay apart.
	 */
	public static final String BEAUTY_PAGE_CLICK_GROUP_CHAT="beauty_page_click_group_chat";
	/**
	 * 群聊页面
	 */
	public static final String GROUP_CHAT_GIVE_PRESENT="group_chat_give_present";
	/**
	 * 私信聊天页面
	 */
	public static final String PRIVATE_CHAT_CHECK_AND_RECHARGE="private_chat_check_and_recharge";
	/**
	 * 作品详情点赞统计 
	 */
	public static final String WORKS_DETAIL_VIDEO_LIKE="works_detail_video_like";
	/**
	 * 视频赠送礼物
	 */
	public static final String WORKS_DETAIL_VIDEO_GIVE_PRESENT="works_detail_video_give_present";
	/**
	 * 发表评论
	 */
	public static final String WORKS_DETAIL_VIDEO_COMMENT="works_detail_video_comment";
	
	/**
	 * 看图点赞统计 
	 */
	public static final String WORKS_DETAIL_PICTURES_LIKE="works_detail_pictures_like";
	/**
	 * 看图赠送礼物统计
	 */
	public static final String WORKS_DETAIL_PICTURES_GIVE_PRESENT="works_detail_pictures_give_present";
	/**
	 * 发表看图评论统计
	 */
	public static final String WORKS_DETAIL_PICTURES_COMMENT="works_detail_pictures_comment";
	/**
	 * 看图分享统计
	 */
	public static final String WORKS_DETAIL_PICTURES_SHARE="works_detail_pictures_share";
	/**
	 * 作品详情分享统计
	 */
	public static final String WORKS_DETAIL_VIDEO_SHARE = "works_detail_video_share";
	/**
	 * 作品详情满足她 统计
	 */
	public static final String WORKS_DETAIL_VIDEO_SATISFY_HER= "works_detail_video_satisfy_her";

	/**
	 * 美女圈 点击活动中心
	 */	
	public static final String BEAUTY_CIRCLE_CLICK_ACTIVITY_ITEM= "beauty_circle_click_activity_item";
	
	/**
	 * 美女圈 点击美女风采
	 */
	public static final String BEAUTY_CIRCLE_CLICK_BEAUTY_ITEM="beauty_circle_click_beauty_item";
	
	/**
	 * 美女圈 点击热门  和 发布动作
	 */
	public static final String BEAUTY_CIRCLE_CLICK_HOT_ITEM="beauty_circle_click_hot_item";

	/**
	 * 美女圈 点击说话列表
    */	
	public static final String BEAUTY_CIRCLE_CLICK_SUM_LIST="beauty_circle_click_sum_list";
	
	/**
	 * 美女圈 点击热门的banner
	 */
	public static final String BEAUTY_CIRCLE_CLICK_HOT_BANNER= "beauty_circle_click_hot_banner";
	
	/**
	 * 美女圈 点击群聊
	 */
	public static final String BEAUTY_CIRCLE_CLICK_GROUP_CHAT_ITEM= "beauty_circle_click_group_chat_item";
	
}
