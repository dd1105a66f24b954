/*
 * Builds one POST request telling the backend how many coins were recharged and hands it to
 * excuteHttp. The reply is parsed as BaseResult<String> and reaches the handler marked with
 * ARG_RECHARGE, so one handler can serve several APIs.
 */
package com.norvifen.mseetv.module.user.api;

import com.android.volley.Request.Method;
import com.google.gson.reflect.TypeToken;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseParameter;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.http.GetDataHandler;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Tells the backend about a paid recharge; the backend credits the coins. Results go to the
 * GetDataHandler given to the constructor with arg1 ARG_RECHARGE.
 */
public class RechargeApi extends BaseAPI {

	public static final String TAG = "RechargeApi";
	public static final int ARG_RECHARGE = 700000;
	public static final String URL_RECHARGE = "/ms/wallet/recharge?";// 充值

	private GetDataHandler mGetDataHandler;

	public RechargeApi(GetDataHandler getDataHandler) {
		mGetDataHandler = getDataHandler;
	}

	/** 充值（支付完成后调用） */
	public void recharge(int coins) {
		BaseParameter p = new BaseParameter();
		p.setMethod(Method.POST);
		p.setArg(ARG_RECHARGE);
		p.setTag(TAG);
		p.setGetDataHandler(mGetDataHandler);
		p.setUrl(URL_RECHARGE);
		// The anonymous TypeToken subclass keeps the generic argument, so Gson can build
		// BaseResult<String>.
		Type t = new TypeToken<BaseResult<String>>() {
		}.getType();
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// The amount is sent as the form field coins in decimal text; 60 becomes "60".
		paramsMap.put("coins", coins + "");
		p.setPostParamsData(paramsMap);
		p.setType(t);
		excuteHttp(p);
	}
}
