/*
 * Builds and sends one request for a match-detail list page. mathchListRequest puts the match id,
 * type and page into GET parameters on a BaseParameter and tags it with LOAD_NEW_ACTDETAIL_LIST
 * and the caller's handler. excuteHttp then sends it, and the reply reaches that handler parsed as
 * BaseResult<ActDetailResult>.
 */
package com.norvifen.mseetv.module.act.api;

import com.google.gson.reflect.TypeToken;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseParameter;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.http.GetDataHandler;
import com.norvifen.mseetv.module.act.result.ActDetailResult;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ActDetailApi extends BaseAPI{
	// url
	private static final String URL_NEW_ACTDETAIL_LIST = "/ms/match/mseedetail?";
	private static final String TAG = "ActDetailApi";
	
	// 结果返回标识
	/**
	 * 上拉、下拉加载更多的标记<br>
	 * 设置给：BaseParameter.setArg(int)
	 */
	public static final int LOAD_NEW_ACTDETAIL_LIST = 0;
	// data handler
	private GetDataHandler mGetDataHandler;

	public ActDetailApi(GetDataHandler getDataHandler) {
		this.mGetDataHandler = getDataHandler;
	}
	//获取大赛列表信息
	public void mathchListRequest(long matchid,int types,int pages){
		BaseParameter par = new BaseParameter();
		// 请求方式 (GET)
		par.setMethod(0);
		// 结果返回标识
		par.setArg(LOAD_NEW_ACTDETAIL_LIST);
		// 接口标记 requset的TAG值
		par.setTag(TAG);
		// 回调的handler
		par.setGetDataHandler(this.mGetDataHandler);
		// 请求url
		par.setUrl(URL_NEW_ACTDETAIL_LIST);

		// 需要接口中的get参数，可以放在这里，一遍统一扔给requst
		HashMap<String, Object> valuesGet = new HashMap<String, Object>();
		
		// The keys match_id, type and page are sent with the caller's values as given, with no
		// range or null check.
		valuesGet.put("match_id", matchid);
		valuesGet.put("type", types);
		valuesGet.put("page", pages);
			
		par.setGetParamsData(valuesGet);
		// 需要封装的格式 同接口定义的复杂类型
		Type type = new TypeToken<BaseResult<ActDetailResult>>(){}.getType();
		// 设置格式
		par.setType(type);
		excuteHttp(par);
	}
}
