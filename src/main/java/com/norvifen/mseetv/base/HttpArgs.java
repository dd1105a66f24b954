/*
 * Holds int constants grouped by feature area in blocks of a thousand, as the section comments
 * mark. The class has no methods or state, and other code reads these values. All values shown are
 * distinct, so a new constant should take an unused number in its block to keep that.
 */
package com.norvifen.mseetv.base;

//@Description: 参数值
public class HttpArgs {
	public final static int LOAD_UPLOAD_HEADER = 1000;//设置头像
	public final static int LOAD_GETUSERINFO = 1001;//获取个人信息
	public final static int LOAD_EDITUSERINFO = 1002;//修改个人信息
	public final static int LOAD_CHANGE_PASSWORD = 1003;// 修改密码
	public final static int LOAD_MY_ATTENTION = 1004;// 我的关注
	public final static int LOAD_MY_FANS = 1005;// 我的粉丝
	public final static int LOAD_EDIT_BEAUTY_INFO = 1006;// 修改美女信息
	public final static int LOAD_BEAUTY_PROFILE = 1007;// 获取美女详细信息
	/**
	 * The next free value in the 1000 block is 1009, since 1000 through 1008 are taken.
	 */
	public final static int LOAD_GET_MY_GIFT_LIST = 1008;
	
	public static final int GET_ATTENTION_LIST = 2000;// 获取关注列表
	public static final int DEFAULT_ATTENTION_LIST = 2001;// 默认推荐列表
	public static final int ATTENTION_SOME_ANCHOR = 2002;// 关注主播
	
	/**
	 * 美女归来信息
	 */
	public static final int ARG_ACT_OR_ASKPRESENT_LIST = 3000;// 美女归来活动或求表演列表
	public static final int GET_NEWFANS_LIST = 3001;// 最新粉丝
	public static final int GET_NEWPRESENTS_LIST = 3002;// 最新礼物
	
	/**
	 * 群操作相关
	 */
	public static final int SIGN_OUT_GROUP = 4001;// 群操作-->签退群
	public static final int GET_GROUP_MEMBER = 4002;// 群操作-->获取群成员列表
	public static final int GET_GROUP_INFO = 4003;// 群操作-->获取群信息
	public static final int GET_MESSAGE_RECORDS = 4004;// 群操作-->获取-消息-记录
	public static final int SEND_PRIVATE_MSG = 4005;// 群操作-->发-私信-消息
	public static final int KICK_OUT_GROUP = 4006;// 群操作-->踢群
	/**
	 * Declared after 4006 but holds 4000, the lowest code in the group block; group and blacklist
	 * codes together run from 4000 to 4012 with no gaps.
	 */
	public static final int ADD_INTO_GROUP = 4000;// 群操作-->加入分组
	public static final int GET_GROUP_CONTRIBUTION_LIST = 4007;// 群操作-->获取成员的贡献值
	public static final int GET_MY_GROUP_LIST = 4008;// 群操作-->获取我的群列表
	public static final int ARG_UPDATE_GROUP_INFO=4009;//update
	/**
	 * 添加黑名单和解除黑名单
	 */
	public static final int ARG_ADD_INTO_BLACK_LIST=4010;//添加到黑名单
	public static final int ARG_REMOVE_FROM_BLACK_LIST=4011;//解除黑名单
	public static final int ARG_GET_GROUP_BLACK_LIST=4012;//获取黑名单
	
	/**
	 * 账号
	 */
	public static final int LOAD_LOGIN = 9000;// 登录
	/**
	 * Account codes are split: login and token codes sit at 9000 to 9003, while registration,
	 * verification-code and password codes run from 8000 to 8005 across this section and the later
	 * one.
	 */
	public static final int LOAD_REGIST = 8001;// 注册
	public static final int LOAD_GETFORGETMOBILECODE = 8002; //忘记密码获取手机验证码
	public static final int LOAD_UPDATEPWD = 8003;//忘记密码
	public static final int LOAD_GETMOBILECODE = 8000;// 获取手机验证码
    
	/**
	 * 美女归线 打赏美女
	 */
	public final static int LOAD_FREE_GIFT = 6000;
	public final static int LOAD_FREE_GIFT_UPDATE = 6001;
	
	/**
	 * 搜索
	 */
	public final static int LOAD_SEARCH_BEAUTY=7000;
	
	/**
	 * 评论
	 */
	public final static int ARG_DEL_COMMENT=10001;
	/**
	 * The comment block uses 10000 and 10001, the only five-digit codes here.
	 */
	public final static int GET_COMMENT_LIST=10000;
	 
	/**
	 * 美女个人信息
	 * 
	 */
	public static final int THIRD_PLATFORM_LOGIN=9002;//第三方登录
	public static final int LOAD_MM_GET_PCODE=8004;//美女通过手机号获取验证码
	public static final int LOAD_MM_BIND_PHONE=8005;//美女绑定手机
	 //登录 集团
	public static final int LOAD_LOGIN_MM = 9003;
	public static final int LOAD_GETTOKEN = 9001;// 登录Token
	
	/**
	 * 美女-->提现-->绑定银行卡
	 * 
	 */
	public static final int ARG_BIND_CARD = 5000;
	
	public static final int ARG_APPLYFOR_CASH = 5001;
	public static final int ARG_INCOME_DETAIL = 5002;
	public static final int ARG_INCOME_DETAIL_DAILY = 5003;
	
}
