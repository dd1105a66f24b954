/*
 * Loads the free gift task list and claims a single task. Both methods build a GET BaseParameter
 * with their own arg value, the shared GetDataHandler and a relative URL, set the Gson type of the
 * reply and pass it to excuteHttp. No state besides the handler is kept.
 */
package com.norvifen.mseetv.module.user.api;

import com.android.volley.Request.Method;
import com.google.gson.reflect.TypeToken;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseParameter;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.http.GetDataHandler;
import com.norvifen.mseetv.module.user.entity.FreeGiftResult;

import java.lang.reflect.Type;
import java.util.HashMap;

public class FreeGiftTaskApi extends BaseAPI {
	private static final String TAG = "FreeGiftApi";

	public static final int LOAD_FREE_GIFT = 0X000927C0;
	public static final int LOAD_FREE_GIFT_UPDATE = 0X000927C1;

	private static final String URL_FREE_GIFT_REGIST = "/ms/more/list_task?";
	private static final String URL_FREE_GIFT_UPDATE_REGIST = "/ms/more/receive_task?";

	private GetDataHandler mGetDataHandler;

	public FreeGiftTaskApi(GetDataHandler getDataHandler) {
		this.mGetDataHandler = getDataHandler;
	}

	public void getFreeGiftList() {
		BaseParameter p = new BaseParameter();
		p.setMethod(Method.GET);
		p.setArg(LOAD_FREE_GIFT);
		p.setTag(TAG);
		p.setGetDataHandler(mGetDataHandler);
		p.setUrl(URL_FREE_GIFT_REGIST);
		// The list reply is typed as BaseResult<FreeGiftResult>, and the request carries no query
		// parameters.
		Type t = new TypeToken<BaseResult<FreeGiftResult>>() {
		}.getType();
		p.setType(t);
		excuteHttp(p);
	}

	/**
	 * The task_id is sent as a GET parameter, boxed as a Long, and the reply is typed as
	 * BaseResult<String>.
	 */
	public void updateFreeGiftTask(long task_id) {
		BaseParameter p = new BaseParameter();
		p.setMethod(Method.GET);
		p.setArg(LOAD_FREE_GIFT_UPDATE);
		p.setTag(TAG);
		p.setGetDataHandler(mGetDataHandler);
		p.setUrl(URL_FREE_GIFT_UPDATE_REGIST);
		Type t = new TypeToken<BaseResult<String>>() {
		}.getType();
		p.setType(t);
		HashMap<String,Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("task_id", task_id);
		p.setGetParamsData(paramsMap);
		excuteHttp(p);

	}
}
