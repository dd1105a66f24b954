/*
 * Builds and sends three attention requests through BaseAPI.excuteHttp: a paged list of followed
 * anchors, a recommended list, and a follow operation. Each method fills a new BaseParameter with
 * a method code, an HttpArgs value, the class TAG, the handler from the constructor, a relative
 * URL and the Gson type for the response, then hands it off. Both list requests use
 * BaseResult<AttentionData> as the result type. The follow request expects BaseResult<Object> and
 * sends its values through setPostParamsData instead of setGetParamsData.
 */
package com.norvifen.mseetv.module.beautyheart.api;

import com.google.gson.reflect.TypeToken;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseParameter;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.http.GetDataHandler;
import com.norvifen.mseetv.module.beautyheart.entity.AttentionData;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.apache.http.util.TextUtils;

public class AttentionApi extends BaseAPI {

	private static final String TAG = "AttentionApi";
	/**
	 * The single handler given at construction is attached to every request built here, so one
	 * instance serves all three calls.
	 */
	private GetDataHandler mGetDataHandler;

	public AttentionApi(GetDataHandler getDataHandler) {
		this.mGetDataHandler = getDataHandler;
	}

	/**
	 * 获取用户关注主播列表
	 * 
	 * @param pageId
	 * @param type
	 * @param targetUUID
	 *            : 其他用户的UUID,如果没有值，则表示读取当前用户的关注主播列表
	 * @param role
	 */
	public void getAttentionList(int pageId, String type, String targetUUID,
			String role) {
		BaseParameter parameter = new BaseParameter();
		parameter.setMethod(0);
		parameter.setArg(HttpArgs.GET_ATTENTION_LIST);
		parameter.setTag(TAG);
		parameter.setGetDataHandler(mGetDataHandler);
		parameter.setUrl("/ms/attention/mseeall_list?");

		// The anonymous TypeToken subclass keeps the full generic type BaseResult<AttentionData>,
		// which a plain class literal would lose to erasure.
		Type type2 = new TypeToken<BaseResult<AttentionData>>() {
		}.getType();
		parameter.setType(type2);

		// page is always sent, but the other three keys are added only when TextUtils.isEmpty is
		// false, meaning non-null and non-empty. For example, getAttentionList(2, null, "", "1")
		// sends page=2 and role=1 only, and an empty targetUUID leaves out the uuid key.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("page", pageId);
		if (!TextUtils.isEmpty(type)) {
			map.put("type", type);
		}
		if (!TextUtils.isEmpty(targetUUID)) {
			map.put("uuid", targetUUID);
		}
		if (!TextUtils.isEmpty(role)) {
			map.put("role", role);
		}

		parameter.setGetParamsData(map);
		excuteHttp(parameter);
	}

	/**
	 * 获取默认推荐的关注主播列表
	 */
	public void getDefaultAttentionList() {
		BaseParameter parameter = new BaseParameter();
		parameter.setMethod(0);
		parameter.setArg(HttpArgs.DEFAULT_ATTENTION_LIST);
		parameter.setTag(TAG);
		parameter.setGetDataHandler(mGetDataHandler);
		parameter.setUrl("/ms/attention/mseerecommend_list?");

		Type type = new TypeToken<BaseResult<AttentionData>>() {
		}.getType();
		parameter.setType(type);

		excuteHttp(parameter);
	}

	/**
	 * 关注某个人的接口
	 * 
	 * @param uuid
	 * @param type
	 *            : 操作类型
	 */
	public void attentionSomeAnchor(String uuid, int type) {
		BaseParameter parameter = new BaseParameter();
		parameter.setMethod(1);
		parameter.setArg(HttpArgs.ATTENTION_SOME_ANCHOR);
		parameter.setTag(TAG);
		parameter.setGetDataHandler(mGetDataHandler);
		parameter.setUrl("/ms/attention/mseefollowed?");

		Type type2 = new TypeToken<BaseResult<Object>>() {
		}.getType();
		parameter.setType(type2);

		// add post params
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", String.valueOf(type));
		map.put("uuids", uuid);

		parameter.setPostParamsData(map);
		excuteHttp(parameter);
	}
}
