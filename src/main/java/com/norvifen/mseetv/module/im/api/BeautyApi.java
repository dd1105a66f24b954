/*
 * Builds and sends the follow-related HTTP requests: a paged list of followed anchors, a default
 * recommended list, and a follow action on one anchor. Each method fills a fresh BaseParameter
 * with the method, a request code, the tag, the constructor's handler, the URL, a Gson result type
 * and parameters, then passes it to excuteHttp inherited from BaseAPI. All three calls share one
 * handler, so the request code is what sets them apart.
 */
package com.norvifen.mseetv.module.im.api;

import com.google.gson.reflect.TypeToken;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseParameter;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.http.GetDataHandler;
import com.norvifen.mseetv.module.im.entity.AttentionData;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 美人秀——关注相关接口
 */
public class BeautyApi extends BaseAPI {
	/**
	 * Set once in the constructor and attached to every request this instance sends.
	 */
	private GetDataHandler mGetDataHandler;
	private static final String TAG = "BeautyApi";
	public static final String URL_GET_ATTENTION_LIST = "/ms/attention/mseeall_list?";
	public static final String URL_DEGAULT_ATTENTION_LIST = "/ms/attention/mseerecommend_list?";
	public static final String URL_ATTENTION_SOME_ANCHOR = "/ms/attention/mseefollowed?";
	
	/**
	 * Codes 1004–1006 differ from each other and from NotificationApi's 1007–1009, so a handler
	 * given to both classes still sees a distinct code per request.
	 */
	public static final int GET_ATTENTION_LIST = 1004;
	public static final int DEFAULT_ATTENTION_LIST = 1005;
	public static final int ATTENTION_SOME_ANCHOR = 1006;
	public BeautyApi(GetDataHandler mGetDataHandler) {
		super();
		this.mGetDataHandler = mGetDataHandler;
	}
	
	/**
	 * 获取关注列表信息
	 * @param page
	 * 			页数
	 */
	public void getAttentionList(int page){
		BaseParameter mBaseParameter = new BaseParameter();
		// 0 = GET
		mBaseParameter.setMethod(0);
		mBaseParameter.setArg(GET_ATTENTION_LIST);
		mBaseParameter.setTag(TAG);
		mBaseParameter.setGetDataHandler(mGetDataHandler);
		mBaseParameter.setUrl(URL_GET_ATTENTION_LIST);
		// TypeToken is built as an anonymous subclass so the generic argument survives erasure;
		// the reply is parsed as BaseResult wrapping AttentionData.
		Type type = new TypeToken<BaseResult<AttentionData>>() {}.getType();
		mBaseParameter.setType(type);
		
		HashMap<String, Object> paramsData = new HashMap<String, Object>();
		// GET values are typed Object, so the page number is boxed as an Integer.
		paramsData.put("page",page);
		
		mBaseParameter.setGetParamsData(paramsData);
		excuteHttp(mBaseParameter);
	}
	
	/**
	 * 获取默认的推荐关注列表
	 */
	public void getDefaultAttentionList(){
		BaseParameter mBaseParameter = new BaseParameter();
		mBaseParameter.setMethod(0);
		mBaseParameter.setArg(DEFAULT_ATTENTION_LIST);
		mBaseParameter.setTag(TAG);
		mBaseParameter.setGetDataHandler(mGetDataHandler);
		mBaseParameter.setUrl(URL_DEGAULT_ATTENTION_LIST);
		Type type = new TypeToken<BaseResult<AttentionData>>() {}.getType();
		mBaseParameter.setType(type);
		
		// No GET parameters are set here, unlike getAttentionList.
		excuteHttp(mBaseParameter);
	}
	
	/**
	 * 关注该主播
	 * @param anchorUuid
	 * @param operateType
	 */
	public void attentionSomeAnchor(String anchorUuid,int operateType){
		BaseParameter mBaseParameter = new BaseParameter();
		// 1 = POST
		mBaseParameter.setMethod(1);
		mBaseParameter.setArg(ATTENTION_SOME_ANCHOR);
		mBaseParameter.setTag(TAG);
		mBaseParameter.setGetDataHandler(mGetDataHandler);
		mBaseParameter.setUrl(URL_ATTENTION_SOME_ANCHOR);
		// The reply is parsed as BaseResult<Object>, with no entity type for its data.
		Type type = new TypeToken<BaseResult<Object>>() {}.getType();
		mBaseParameter.setType(type);
		
		HashMap<String, String> paramsData = new HashMap<String, String>();
		// POST values are Strings, so operateType is converted: operateType 1 is sent as type="1",
		// and the anchor id goes under the plural key uuids.
		paramsData.put("type",String.valueOf(operateType));
		paramsData.put("uuids", anchorUuid);
		mBaseParameter.setPostParamsData(paramsData);
		excuteHttp(mBaseParameter);
	}
}
