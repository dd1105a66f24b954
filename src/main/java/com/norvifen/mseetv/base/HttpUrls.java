/*
 * Holds the relative request paths for the server API as string constants, with no methods or
 * state. Every path starts with one of the prefixes /ms/, /ms15/ or /ass/ and ends with '?', so a
 * caller can append a query string straight after it. No value includes the host, so the code that
 * builds the request has to join it on.
 */
package com.norvifen.mseetv.base;

//@Description: 网络请求地址
public class HttpUrls {
    /**
     * Both gift-task paths sit under /ms/more/, alongside the search and change-password paths.
     */
    public final static String URL_FREE_GIFT_REGIST = "/ms/more/list_task?";
    public final static String URL_FREE_GIFT_UPDATE_REGIST = "/ms/more/receive_task?";
    
    public final static String URL_UPLOAD_HEADER_REGIST = "/ms/home/mseeupload_header?";
	public final static String URL_GETUSERINFO = "/ms/home/mseemyinfo?";
	public final static String URL_EDITUSERINFO = "/ms/home/mseeinfomodi?";
	public final static String URL_GETTOKEN = "/ms15/account/mseetoken?";
	public final static String URL_LOGIN = "/ms15/account/mseelogin?";
	public final static String URL_THIRDLOGIN = "/ms/account/mseethirdlogin?";
	/**
	 * This is the only path under the /ass/ prefix; the other login and token paths use /ms/ or
	 * /ms15/.
	 */
	public final static String URL_LOGIN_MM = "/ass/account/login?";
	
	public final static String URL_MOBILE_CODE_REGIST = "/ms/reg/msee_vcode?";
	public final static String URL_MM_MOBILE_CODE_BIND="/ms/reg/girl_vcode?";//美女获取手机验证码
	public final static String URL_FORGET_MOBILE_CODE_REGIST = "/ms/reg/cvcode?";
	public final static String URL_UPDATEPWD = "/ms/reg/msee_update_pwd?";
	public final static String URL_CHANGE_PASSWORD = "/ms/more/mseemodipasswd?";
	public final static String URL_REGIST_REGIST = "/ms/reg/msee_user_data?";
	public final static String URL_MM_MOBILE_BIND = "/ms/reg/girl_vcode_bind_mobile?";//美女绑定手机
	public final static String URL_MY_FANS = "/ms/attention/followed_me?";
	/**
	 * Same path string as URL_MY_FANS, so both fan lists go to one endpoint; editing one constant
	 * does not change the other.
	 */
	public final static String URL_NEW_FANS = "/ms/attention/followed_me?";
	public final static String URL_GET_PROFILE = "/ms/girl/mseedossier?";
	public final static String URL_GET_MY_GIFT_LIST = "/ms/gift/post_gift_list?";
	
	public final static String URL_GET_ATTENTION_LIST = "/ms/attention/mseeall_list?";// 关注
	public final static String URL_DEGAULT_ATTENTION_LIST = "/ms/attention/mseerecommend_list?";// 关注-->默认-->推荐列表
	public final static String URL_ATTENTION_SOME_ANCHOR = "/ms/attention/mseefollowed?";// 关注-->某位-->主播
	
	public final static String URL_NEW_PRESENT = "/ms/girl/mseeachieve_gift?";
	public final static String URL_ACTI_OR_ASKPRESENT_LIST = "/ms/video/my_attention_category_video?";
	
	/**
	 * Group paths live under /ms15/hx/, and the blacklist and group-update paths further down use
	 * the same prefix.
	 */
	public final static String URL_SIGN_OUT_GROUP = "/ms15/hx/del_persion_from_group?";// 群操作-->签退群
	public final static String URL_GET_GROUP_MEMBER = "/ms15/hx/get_group_members?";
	public final static String URL_GET_GROUP_INFO = "/ms15/hx/get_group_dtl_info?";// 群操作-->获取群信息
	public final static String URL_GET_MESSAGE_RECORDS = "/ms15/hx/get_hx_group_chatmsg?";//群操作-->获取-消息-记录
	public final static String URL_SEND_PRIVATE_MSG = "/ms/wallet/mseegold?";//群操作-->发-私信-消息
	public final static String URL_KICK_OUT_GROUP = "/ms15/hx/hx_add_black_list_post?";// 群操作-->踢群
	public final static String URL_ADD_INTO_GROUP = "/ms15/hx/add_persion_to_group?";// 群操作-->加入分组
	public final static String URL_GET_GROUP_CONTRIBUTION_LIST = "/ms15/hx/group_member_contribution?";// 群操作-->获取成员的贡献值
	public final static String URL_GET_MY_GROUP_LIST = "/ms15/hx/my_join_group?";// 群操作-->获取我的群列表
	public final static String URL_SEARCH_BEAUTY ="/ms/more/mseesearch?";//搜索美女
	
	public final static String URL_COMMENT_LIST="/ms/comment/comment_aboutus?";//评论列表
	public final static String URL_DEL_COMMENT="/ms/comment/comment_del?";//删除评论
	
	/**
	 * 更新群信息、添加黑名单和解除黑名单
	 */
	public final static String URL_UPDATE_GROUP_INFO="/ms15/hx/update_group_dtl_info?";
	public final static String URL_ADD_INTO_BLACK_LIST="/ms15/hx/add_block_list?";
	public final static String URL_REMOVE_FROM_BLACK_LIST="/ms15/hx/del_block_list?";
	/**
	 * Identical string to URL_GET_GROUP_MEMBER; the two are separate constants, so editing one
	 * leaves the other unchanged.
	 */
	public final static String URL_GET_GROUP_BLACK_LIST="/ms15/hx/get_group_members?";
	
	/**
	 * 美女-->提现-->绑定银行卡
	 */
	public final static String URL_BIND_CARD = "/ms15/bill/billinfo?";  //获取
	/**
	 * The cash-out paths share the /ms15/bill/ prefix and line up by section with codes 5000 to
	 * 5003 in HttpArgs, though nothing here links a code to a path.
	 */
	public final static String URL_APPLYFOR_CASH = "/ms15/bill/do_billinfo?";
	public final static String URL_INCOME_DETAIL = "/ms15/bill/billinfo_detail?";
	public final static String URL_INCOME_DAILY_DETAIL = "/ms15/bill/day_bill_detail?";
	
}
