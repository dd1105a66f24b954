/*
 * Builds the gift requests: the reward list for a uuid, the gift catalogue of one category,
 * sending a gift, casting a vote in a match, and a ranking list for a video or work. Each method
 * fills a fresh BaseParameter with the caller's handler and arg, the instance tag, an endpoint
 * path, a parameter map and a Gson reply type, then passes it to the inherited excuteHttp. Reads
 * use method 0 with query parameters, and writes use method 1 with post parameters. setTag extends
 * the tag, and only requests built after the call carry the new value.
 */
package com.norvifen.mseetv.module.video.details.api;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseListResult;
import com.norvifen.mseetv.base.BaseParameter;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.module.video.details.entity.Present;
import com.norvifen.mseetv.module.video.details.entity.Reward;
import com.norvifen.mseetv.module.video.details.entity.ZZBListResult;
import com.norvifen.mseetv.module.video.details.entity.ZhiZunBang;

import java.lang.reflect.Type;
import java.util.HashMap;

public class PresentApi extends BaseAPI {
	private String tag = "Present_Api";
	private static final String URL_PRESENT_LIST = "/ms/gift/mseeall?";
	private static final String URL_PRESENT_SEND = "/ms/gift/mseesend_gift?";
	/**
	 * One declaration holds three constants: the reward-list, vote and ranking-list paths.
	 */
	private static final String URL_PRESENT_REWARD_LIST = "/ms/girl/mseeachieve_gift?",
			URL_VOTE = "/ms/girl/mseevote?", URL_ZHIZUNBANG = "/ms/gift/extreme_list?";
	
	public void rewardListRequest(Handler getDataHandler,int arg,String uuid,String sourceId,int sourceType,int pageNum,int limitcount) {
		BaseParameter parameter = new BaseParameter();
		parameter.setMethod(0);
		parameter.setArg(arg);
		parameter.setTag(tag);
		parameter.setGetDataHandler(getDataHandler);
		parameter.setUrl(URL_PRESENT_REWARD_LIST);

		HashMap<String, Object> obj = new HashMap<String, Object>();
		obj.put("uuid", uuid);
		// A null sourceId leaves its key out, and a sourceType of -1 does the same, so the request
		// then carries no source filter. Otherwise sourceType 1 sends "0" and any other value
		// sends "1".
		if(sourceId!=null)obj.put("source_id", sourceId);
		if(sourceType!=-1)obj.put("source_type", sourceType==1?"0":"1");
		// page and limitcount are always sent exactly as given, with no range check.
		obj.put("page", pageNum);
		obj.put("limitcount", limitcount);
		parameter.setGetParamsData(obj);

		Type type = new TypeToken<BaseResult<BaseListResult<Reward>>>() {}.getType();
		parameter.setType(type);

		excuteHttp(parameter);
	}
	

	public void presentListRequest(Handler getDataHandler,int arg,String ptype) {
		BaseParameter parameter = new BaseParameter();
		parameter.setMethod(0);
		parameter.setArg(arg);
		parameter.setTag(tag);
		parameter.setGetDataHandler(getDataHandler);
		parameter.setUrl(URL_PRESENT_LIST);

		HashMap<String, Object> obj = new HashMap<String, Object>();
		obj.put("type", ptype);//礼物大类
		parameter.setGetParamsData(obj);

		Type type = new TypeToken<BaseResult<BaseListResult<Present>>>() {
		}.getType();
		parameter.setType(type);

		excuteHttp(parameter);
	}
	
	public void sendPresent(Handler getDataHandler,int arg,String giftId,String sourceId,int sourceType,String girlUuid,String quantity) {
		BaseParameter parameter = new BaseParameter();
		parameter.setMethod(1);
		parameter.setArg(arg);
		parameter.setTag(tag);
		parameter.setGetDataHandler(getDataHandler);
		parameter.setUrl(URL_PRESENT_SEND);

		// This is a raw BaseResult, as in vote, so the reply has no declared payload class.
		Type type = new TypeToken<BaseResult>() {}.getType();
		parameter.setType(type);

		HashMap<String, String> obj = new HashMap<String, String>();
		obj.put("gift_id", giftId);
		// quantity is sent unchanged as a string. The source keys follow the same rule as in
		// rewardListRequest: they are omitted when null or -1.
		obj.put("quantity", quantity);
		if(sourceId!=null)obj.put("source_id", sourceId);
		if(sourceType!=-1)obj.put("source_type", sourceType==1?"0":"1");//0-》视频,1-》作品
		obj.put("girl_uuid", girlUuid);
		parameter.setPostParamsData(obj);

		excuteHttp(parameter);
	}
	
	public void vote(Handler getDataHandler,int arg,String matchId,String girlUuid) {
		BaseParameter parameter = new BaseParameter();
		parameter.setMethod(1);
		parameter.setArg(arg);
		parameter.setTag(tag);
		parameter.setGetDataHandler(getDataHandler);
		parameter.setUrl(URL_VOTE);

		Type type = new TypeToken<BaseResult>() {}.getType();
		parameter.setType(type);

		HashMap<String, String> obj = new HashMap<String, String>();
		obj.put("girl_uuid", girlUuid);
		obj.put("match_id", matchId);
		parameter.setPostParamsData(obj);

		excuteHttp(parameter);
	}
	
	public void zzbListRequest(Handler getDataHandler,int arg,int workType,String workId,int num) {
		BaseParameter parameter = new BaseParameter();
		parameter.setMethod(0);
		parameter.setArg(arg);
		parameter.setTag(tag);
		parameter.setGetDataHandler(getDataHandler);
		parameter.setUrl(URL_ZHIZUNBANG);

		HashMap<String, Object> obj = new HashMap<String, Object>();
		// workType 1 sends "0" and any other value sends "1".
		obj.put("work_type", workType==1?"0":"1");//1 = 视频,0 = 作品
		obj.put("work_id", workId);
		// num is sent as given, with no range check.
		obj.put("num", num);
		parameter.setGetParamsData(obj);

		// The anonymous TypeToken subclass keeps ZZBListResult of ZhiZunBang as the full generic
		// reply type at runtime.
		Type type = new TypeToken<BaseResult<ZZBListResult<ZhiZunBang>>>() {
		}.getType();
		parameter.setType(type);

		excuteHttp(parameter);
	}
	
	/**
	 * Same append rule as in DetailsApi. From "Present_Api", setTag("x") gives "Present_Api_x",
	 * and a second call appends again.
	 */
	public void setTag(String unique) {
		this.tag = tag == null ? unique : tag + "_" + unique;
	}

	public String getTag() {
		return tag;
	}
}
