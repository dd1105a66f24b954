/*
 * Sends the user's bank card, cash withdrawal and income requests to the server. Each public
 * method fills a fresh BaseParameter with an HTTP method, its own arg value, the tag, the shared
 * GetDataHandler and a relative URL. It then adds the Gson type of the expected BaseResult payload
 * and hands the parameter to excuteHttp from BaseAPI. The only state the methods share is the
 * handler passed to the constructor, so they can be called in any order.
 */
package com.norvifen.mseetv.module.user.api;

import com.android.volley.Request.Method;
import com.google.gson.reflect.TypeToken;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseParameter;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.http.GetDataHandler;
import com.norvifen.mseetv.module.user.entity.DailyIncomeDetailEntity;
import com.norvifen.mseetv.module.user.entity.IncomeDetailEntity;

import java.lang.reflect.Type;
import java.util.HashMap;

public class BillApi extends BaseAPI {

	public static final String TAG = "BillApi";
	/**
	 * Each of the four methods sets a different one of these values as its request arg, so code
	 * that reads the arg can tell the calls apart.
	 */
	public static final int ARG_BIND_CARD = 0x0007A120;
	public static final int ARG_APPLYFOR_CASH = 0x0007A121;
	public static final int ARG_INCOME_DETAIL = 0x0007A122;
	public static final int ARG_INCOME_DETAIL_DAILY = 0x0007A123;//每日详情

	public static final String URL_BIND_CARD = "/ms15/bill/billinfo?";// 绑定/修改银行卡
	public static final String URL_APPLYFOR_CASH = "/ms15/bill/do_billinfo?";// 申请提现
	public static final String URL_INCOME_DETAIL = "/ms15/bill/billinfo_detail?";// 收益详情
	public static final String URL_INCOME_DAILY_DETAIL = "/ms15/bill/day_bill_detail?";// 收益每日详情

	private GetDataHandler mGetDataHandler;

	public BillApi(GetDataHandler getDataHandler) {
		mGetDataHandler = getDataHandler;
	}

	/** 绑定或修改银行卡 */
	public void bindBankCard(String realName, String bankName, String cardId) {
		BaseParameter p = new BaseParameter();
		p.setMethod(Method.POST);
		p.setArg(ARG_BIND_CARD);
		p.setTag(TAG);
		p.setGetDataHandler(mGetDataHandler);
		p.setUrl(URL_BIND_CARD);
		// The anonymous TypeToken subclass keeps the generic argument, so the reply is typed as
		// BaseResult<String> and not as a raw BaseResult.
		Type t = new TypeToken<BaseResult<String>>() {
		}.getType();
		// The three form fields are posted under the server's keys, and each argument goes into
		// the map as given, null included.
		HashMap<String ,String> paramsMap = new HashMap<String, String>();
		paramsMap.put("real_name", realName);
		paramsMap.put("bank_name", bankName);
		paramsMap.put("bank_card_num", cardId);
		p.setPostParamsData(paramsMap);
		p.setType(t);
		excuteHttp(p);
	}

	/** 申请提现 */
	public void applyForCash(String cash) {
		BaseParameter p = new BaseParameter();
		p.setMethod(Method.POST);
		p.setArg(ARG_APPLYFOR_CASH);
		p.setTag(TAG);
		p.setGetDataHandler(mGetDataHandler);
		p.setUrl(URL_APPLYFOR_CASH);
		Type t = new TypeToken<BaseResult<String>>() {
		}.getType();
		HashMap<String ,String> paramsMap = new HashMap<String, String>();
		// The amount is posted as the caller's string, unchanged, and no number check happens
		// here.
		paramsMap.put("cash", cash);
		p.setPostParamsData(paramsMap);
		p.setType(t);
		excuteHttp(p);
	}

	/** 获取收益详情 */
	public void getIncomeDetail() {
		// This is a plain GET with no parameters, and the reply is typed as IncomeDetailEntity.
		BaseParameter p = new BaseParameter();
		p.setMethod(Method.GET);
		p.setArg(ARG_INCOME_DETAIL);
		p.setTag(TAG);
		p.setGetDataHandler(mGetDataHandler);
		p.setUrl(URL_INCOME_DETAIL);
		Type t = new TypeToken<BaseResult<IncomeDetailEntity>>() {
		}.getType();
		p.setType(t);
		excuteHttp(p);
	}

	/** 获取单日收益详情 */
	public void getDailyIncomeDetail(String year,String month,String day) {
		BaseParameter p = new BaseParameter();
		// This uses POST even though it only reads data: year, month and day travel as form
		// fields, each as the caller's string.
		p.setMethod(Method.POST);
		p.setArg(ARG_INCOME_DETAIL_DAILY);
		p.setTag(TAG);
		p.setGetDataHandler(mGetDataHandler);
		p.setUrl(URL_INCOME_DAILY_DETAIL);
		Type t = new TypeToken<BaseResult<DailyIncomeDetailEntity>>() {
		}.getType();
		HashMap<String ,String> paramsMap = new HashMap<String, String>();
		paramsMap.put("year", year);
		paramsMap.put("month", month);
		paramsMap.put("day", day);
		p.setPostParamsData(paramsMap);
		p.setType(t);
		excuteHttp(p);
	}

}
