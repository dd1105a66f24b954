/*
 * Builds and sends the notification list requests: comments about the user, a topic-and-activity
 * list and a reward list. Each method fills a new BaseParameter with GET, its own request code,
 * the constructor's handler, the URL, a Gson result type and a page parameter, then calls
 * excuteHttp from BaseAPI. The last two share one URL and one result type and differ only by their
 * cate value and request code.
 */
package com.norvifen.mseetv.module.im.api;

import com.google.gson.reflect.TypeToken;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseParameter;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.http.GetDataHandler;
import com.norvifen.mseetv.module.im.entity.CommentAboutData;
import com.norvifen.mseetv.module.im.entity.ForGiftData;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 通知接口类
 */
public class NotificationApi extends BaseAPI {
	private static final String TAG = "NotificationApi";
	private GetDataHandler mGetDataHandler;
	public static final String URL_COMMENT_LIST = "/ms/comment/comment_aboutus?";
	/**
	 * Used by both getActivitiesList and getForGiftList, which differ only in the cate parameter
	 * they send.
	 */
	public static final String URL_ACTIVITIES_LIST = "/ms/video/my_attention_category_video?";
	
	public static final int GET_COMMENT_LIST = 1007;
	public static final int GET_ACTIVITIES_LIST = 1008;
	/**
	 * GET_FORGIFT_LIST has no URL of its own; its requests go to URL_ACTIVITIES_LIST.
	 */
	public static final int GET_FORGIFT_LIST = 1009;
	
	public NotificationApi(GetDataHandler mGetDataHandler) {
		super();
		this.mGetDataHandler = mGetDataHandler;
	}
	
	/**
	 * 获取评论列表
	 * @param pageID	分页的页数
	 */
	public void getCommentList(int pageID){
		BaseParameter mBaseParameter = new BaseParameter();
		// 0 = GET
		mBaseParameter.setMethod(0);
		mBaseParameter.setArg(GET_COMMENT_LIST);
		mBaseParameter.setTag(TAG);
		mBaseParameter.setGetDataHandler(mGetDataHandler);
		mBaseParameter.setUrl(URL_COMMENT_LIST);
		// The reply is parsed as BaseResult wrapping CommentAboutData, whose list_content holds
		// CommentInfo items.
		Type type = new TypeToken<BaseResult<CommentAboutData>>() {}.getType();
		mBaseParameter.setType(type);
		
		HashMap<String, Object> paramsData = new HashMap<String, Object>();
		paramsData.put("page",pageID);
		mBaseParameter.setGetParamsData(paramsData);
		excuteHttp(mBaseParameter);
	}
	
	/**
	 * 获取话题+活动列表
	 * @param pageID	分页的页数
	 */
	public void getActivitiesList(int pageID){
		BaseParameter mBaseParameter = new BaseParameter();
		mBaseParameter.setMethod(0);
		mBaseParameter.setArg(GET_ACTIVITIES_LIST);
		mBaseParameter.setTag(TAG);
		mBaseParameter.setGetDataHandler(mGetDataHandler);
		mBaseParameter.setUrl(URL_ACTIVITIES_LIST);
		Type type = new TypeToken<BaseResult<ForGiftData>>() {}.getType();
		mBaseParameter.setType(type);
		
		HashMap<String, Object> paramsData = new HashMap<String, Object>();
		paramsData.put("page",pageID);
		// cate is the String "4" while page stays an Integer; both go into the Object-typed GET
		// map.
		paramsData.put("cate", "4");
		mBaseParameter.setGetParamsData(paramsData);
		excuteHttp(mBaseParameter);
	}
	
	/**
	 * 获取打赏列表
	 * @param pageID	分页的页数
	 */
	public void getForGiftList(int pageID){
		BaseParameter mBaseParameter = new BaseParameter();
		mBaseParameter.setMethod(0);
		mBaseParameter.setArg(GET_FORGIFT_LIST);
		mBaseParameter.setTag(TAG);
		mBaseParameter.setGetDataHandler(mGetDataHandler);
		mBaseParameter.setUrl(URL_ACTIVITIES_LIST);
		Type type = new TypeToken<BaseResult<ForGiftData>>() {}.getType();
		mBaseParameter.setType(type);
		
		HashMap<String, Object> paramsData = new HashMap<String, Object>();
		paramsData.put("page",pageID);
		// Same request as getActivitiesList except for cate "2" and code 1009, so the handler can
		// tell the two replies apart.
		paramsData.put("cate", "2");
		mBaseParameter.setGetParamsData(paramsData);
		excuteHttp(mBaseParameter);
	}
}
