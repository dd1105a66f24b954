/*
 * Builds the paged requests behind the notification lists: gifts received, new followers,
 * comments, and videos from followed anchors by category. Every method fills a new BaseParameter
 * with method 0, a distinct HttpArgs value, the TAG, the shared handler, a URL, a response type
 * and a page-based query map, then calls excuteHttp. The response type differs per call:
 * NewPresentEntity, FansEntity, CommentEntity or GiftActivityEntity, each wrapped in BaseResult.
 */
package com.norvifen.mseetv.module.beautyheart.api;

import com.google.gson.reflect.TypeToken;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseParameter;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.http.GetDataHandler;
import com.norvifen.mseetv.module.beautyheart.entity.CommentEntity;
import com.norvifen.mseetv.module.beautyheart.entity.FansEntity;
import com.norvifen.mseetv.module.beautyheart.entity.GiftActivityEntity;
import com.norvifen.mseetv.module.beautyheart.entity.NewPresentEntity;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 消息通知的Api
 * 
 */
public class NotificationApi extends BaseAPI {

	private static final String TAG = "NotificationApi";

	/**
	 * Set once in the constructor and attached to all four requests.
	 */
	private GetDataHandler mGetDataHandler;

	public NotificationApi(GetDataHandler getDataHandler) {
		this.mGetDataHandler = getDataHandler;
	}

	/**
	 * 获取礼物提醒列表的Api
	 * 
	 * @param pageNum
	 *            ：当前page页
	 */
	public void getNewPresentList(String uuid, int pageNum) {
		BaseParameter parameter = new BaseParameter();
		parameter.setMethod(0);
		parameter.setArg(HttpArgs.GET_NEWPRESENTS_LIST);
		parameter.setTag(TAG);
		parameter.setGetDataHandler(mGetDataHandler);
		parameter.setUrl("/ms/girl/mseeachieve_gift?");

		Type type = new TypeToken<BaseResult<NewPresentEntity>>() {
		}.getType();
		parameter.setType(type);

		// uuid is put without an emptiness check, so a null uuid still becomes a map entry, unlike
		// the optional keys in AttentionApi.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uuid", uuid);
		map.put("page", pageNum);
		parameter.setGetParamsData(map);
		excuteHttp(parameter);
	}

	/**
	 * 获取新增关注提醒列表的Api
	 * 
	 * @param pageNum
	 *            ：当前page页
	 */
	public void getNewFansList(int pageNum) {
		BaseParameter parameter = new BaseParameter();
		parameter.setMethod(0);
		parameter.setArg(HttpArgs.GET_NEWFANS_LIST);
		parameter.setTag(TAG);
		parameter.setGetDataHandler(mGetDataHandler);
		parameter.setUrl("/ms/attention/followed_me?");

		Type type = new TypeToken<BaseResult<FansEntity>>() {
		}.getType();
		parameter.setType(type);

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("page", pageNum);
		parameter.setGetParamsData(map);
		excuteHttp(parameter);
	}

	/**
	 * 获取评论列表
	 * 
	 * @param page
	 */
	public void getCommentList(int page) {
		// Uses the same URL, HttpArgs value and result type as CommentApi.getCommentList. The only
		// difference is that the request carries this class's TAG.
		BaseParameter parameter = new BaseParameter();
		parameter.setMethod(0);
		parameter.setArg(HttpArgs.GET_COMMENT_LIST);
		parameter.setTag(TAG);
		parameter.setGetDataHandler(mGetDataHandler);
		parameter.setUrl("/ms/comment/comment_aboutus?");

		Type type = new TypeToken<BaseResult<CommentEntity>>() {
		}.getType();
		parameter.setType(type);

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("page", page);
		parameter.setGetParamsData(map);

		excuteHttp(parameter);
	}

	/**
	 * 获取关注的主播上传的视频列表
	 * 
	 * @param pageNum
	 *            ：当前page页
	 * @param categoryVideo
	 *            : 视频分类
	 */
	public void getGiftOrActivityList(int pageNum, int categoryVideo) {
		BaseParameter parameter = new BaseParameter();
		parameter.setMethod(0);
		parameter.setArg(HttpArgs.ARG_ACT_OR_ASKPRESENT_LIST);
		parameter.setTag(TAG);
		parameter.setGetDataHandler(mGetDataHandler);
		parameter.setUrl("/ms/video/my_attention_category_video?");

		Type type = new TypeToken<BaseResult<GiftActivityEntity>>() {
		}.getType();
		parameter.setType(type);

		// categoryVideo goes under the key cate next to page. For example, pageNum 3 and
		// categoryVideo 2 send page=3 and cate=2.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("page", pageNum);
		map.put("cate", categoryVideo);
		parameter.setGetParamsData(map);

		excuteHttp(parameter);
	}
}
