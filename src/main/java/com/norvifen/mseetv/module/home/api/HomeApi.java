/*
 * Builds the requests for two gift ranking lists and hands them to BaseAPI.excuteHttp. Both
 * methods fill a BaseParameter in the same way and differ only in the URL. Each passes along the
 * caller's Handler and arg, and declares the response to be parsed as a BaseResult wrapping a
 * BaseListResult of ZhiZunBang.
 */
package com.norvifen.mseetv.module.home.api;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseListResult;
import com.norvifen.mseetv.base.BaseParameter;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.module.video.details.entity.ZhiZunBang;

import java.lang.reflect.Type;
import java.util.HashMap;

public class HomeApi extends BaseAPI {

	private String tag = "Home_Api";
	/**
	 * Both paths end in "?" while the parameter maps sent with them stay empty, so no query fields
	 * follow.
	 */
	private static final String URL_GXB = "/ms/gift/contribution_girl?";
	private static final String URL_MMB = "/ms/gift/girl_contribution?";

	/**
	 * 贡献榜 请求
	 */
	public void gxbListRequest(Handler handler, int arg) {
		BaseParameter baseParameter = new BaseParameter();
		baseParameter.setMethod(0);
		baseParameter.setArg(arg);
		baseParameter.setTag(tag);
		baseParameter.setGetDataHandler(handler);

		baseParameter.setUrl(URL_GXB);
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		baseParameter.setGetParamsData(hashMap);

		// 需要解析的Java对象
		Type type = new TypeToken<BaseResult<BaseListResult<ZhiZunBang>>>() {
		}.getType();
		// The anonymous TypeToken subclass keeps the full nested generic type, which erasure would
		// drop, so that Gson can build the ZhiZunBang list.
		baseParameter.setType(type);
		excuteHttp(baseParameter);
	}

	/**
	 * 美人榜 请求
	 */
	public void mmbListRequest(Handler handler, int arg) {
		BaseParameter baseParameter = new BaseParameter();
		baseParameter.setMethod(0);
		baseParameter.setArg(arg);
		baseParameter.setTag(tag);
		baseParameter.setGetDataHandler(handler);

		// The URL is the only field that differs from gxbListRequest; both lists share the tag
		// "Home_Api", so callers tell responses apart by the Handler and arg they pass.
		baseParameter.setUrl(URL_MMB);
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		baseParameter.setGetParamsData(hashMap);

		// 需要解析的Java对象
		Type type = new TypeToken<BaseResult<BaseListResult<ZhiZunBang>>>() {
		}.getType();
		baseParameter.setType(type);
		excuteHttp(baseParameter);
	}
}
