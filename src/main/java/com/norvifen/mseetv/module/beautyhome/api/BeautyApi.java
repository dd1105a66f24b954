/*
 * Builds one BaseParameter for each request to the beauty-page endpoints and passes it to the
 * inherited excuteHttp. Each public method sets the same fields: method code, the caller's arg,
 * the shared tag, the caller's Handler, a relative URL, an optional parameter map and the Gson
 * Type the reply is parsed into. The fragments in this module read arg back as msg.arg1 and cast
 * msg.obj to the Type set here, so a Type and its cast must change together. The methods share
 * only the tag field, which setTag extends; requests built before that call keep the old tag.
 */
package com.norvifen.mseetv.module.beautyhome.api;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseListResult;
import com.norvifen.mseetv.base.BaseParameter;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.module.beautyhome.entity.BeautyPicListItem;
import com.norvifen.mseetv.module.beautyhome.entity.BeautyVideoListItem;
import com.norvifen.mseetv.module.beautyhome.entity.HiInfo;
import com.norvifen.mseetv.module.beautyhome.entity.HiPlay;
import com.norvifen.mseetv.module.beautyhome.entity.HiPlayResult;
import com.norvifen.mseetv.module.video.details.entity.ZZBListResult;
import com.norvifen.mseetv.module.video.details.entity.ZhiZunBang;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 美女页API地址
 */
public class BeautyApi extends BaseAPI {
	// 美女页-美图列表(所有作品)
	private static final String URL_BEAUTYPIC_LIST = "/ms/girl/mseework?";
	// 美女页-美图列表(全部美图)
	private static final String URL_BEAUTYPIC_LIST_NEW = "/ms/girl/girl_album_list?";
	// 美女页-视频列表(所有视频)
	private static final String URL_BEAUTYVIDEO_LIST = "/ms/video/girl_all_videos?";
	// 至尊榜
	private static final String URL_BEAUTY_ZZZB = "/ms/gift/girl_extreme_list?";
	// 加关注
	private static final String URL_BEAUTY_FOLLOW = "/ms/attention/mseefollowed?";
	// 他的Hi
	private static final String HI_INFO = "/ms/hi/myhi?";
	// 他的call播放
	private static final String HI_PLAY = "/ms/hi/call?";
	// 点个小心心
	private static final String HI_POWER = "/ms/wallet/mseegold?";
	/**
	 * Default tag set on every request. setTag appends to it rather than replacing it.
	 */
	private String tag = "Beauty_Api";

	/**
	 * 加关注
	 */
	public void follow(Handler handler, int arg, String otype, String uuid,
			String orole) {
		BaseParameter parameter = new BaseParameter();
		// Method code 1 is paired with a post-body map here and in power. The list and Hi requests
		// use 0 with a query map or with no map at all.
		parameter.setMethod(1);
		parameter.setArg(arg);
		parameter.setTag(tag);
		parameter.setGetDataHandler(handler);
		parameter.setUrl(URL_BEAUTY_FOLLOW);
		// A raw BaseResult, so the reply is parsed without a typed payload and callers only see
		// the envelope.
		Type type = new TypeToken<BaseResult>() {
		}.getType();
		parameter.setType(type);
		HashMap<String, String> postParamsData = new HashMap<String, String>();
		// Joins uuid and orole with a dash, e.g. uuid "abc" and orole "2" give "abc-2". A null
		// uuid becomes the text "null" through String.valueOf.
		postParamsData.put("uuids", new StringBuilder(String.valueOf(uuid)).append("-")
				.append(orole).toString());
		postParamsData.put("type", otype);
		parameter.setPostParamsData(postParamsData);
		excuteHttp(parameter);

	}

	/**
	 * 美图列表请求
	 */
	public void pictureListRequest(Handler handler, int arg, String uuid,
			long did, int otype, int count) {
		BaseParameter parameter = new BaseParameter();
		parameter.setMethod(0);
		parameter.setArg(arg);
		parameter.setTag(tag);
		parameter.setGetDataHandler(handler);
		parameter.setUrl(URL_BEAUTYPIC_LIST);
		HashMap<String, Object> getParamsData = new HashMap<String, Object>();
		getParamsData.put("uuid", uuid);
		// Unlike pictureListRequestNew, this call is keyed by an id sent as a long, not by a page
		// number.
		getParamsData.put("id", did);
		getParamsData.put("type", otype);
		getParamsData.put("count", count);
		parameter.setGetParamsData(getParamsData);
		Type type1 = new TypeToken<BaseResult<BaseListResult<BeautyPicListItem>>>() {
		}.getType();
		parameter.setType(type1);
		excuteHttp(parameter);
	}

	/**
	 * 美图列表(全部美图)请求
	 */
	public void pictureListRequestNew(Handler handler, int arg, String uuid,
			int page, int count) {
		BaseParameter parameter = new BaseParameter();
		parameter.setMethod(0);
		parameter.setArg(arg);
		parameter.setTag(tag);
		parameter.setGetDataHandler(handler);
		parameter.setUrl(URL_BEAUTYPIC_LIST_NEW);
		HashMap<String, Object> getParamsData = new HashMap<String, Object>();
		getParamsData.put("uuid", uuid);
		getParamsData.put("page", page);
		getParamsData.put("count", count);
		parameter.setGetParamsData(getParamsData);
		// BeautyBybPicFragment casts msg.obj to exactly this type, so changing it here means
		// changing that cast too.
		Type type1 = new TypeToken<BaseResult<BaseListResult<BeautyPicListItem>>>() {
		}.getType();
		parameter.setType(type1);
		excuteHttp(parameter);
	}

	/**
	 * 视频列表请求
	 */
	public void videoListRequest(Handler handler, int arg, String uuid,
			int page, int count) {
		BaseParameter parameter = new BaseParameter();
		parameter.setMethod(0);
		parameter.setArg(arg);
		parameter.setTag(tag);
		parameter.setGetDataHandler(handler);
		parameter.setUrl(URL_BEAUTYVIDEO_LIST);
		HashMap<String, Object> getParamsData = new HashMap<String, Object>();
		getParamsData.put("uuid", uuid);
		getParamsData.put("page", page);
		getParamsData.put("count", count);
		parameter.setGetParamsData(getParamsData);
		// BeautyBybVideoFragment casts msg.obj to this exact type for the arg it passes in.
		Type type1 = new TypeToken<BaseResult<BaseListResult<BeautyVideoListItem>>>() {
		}.getType();
		parameter.setType(type1);
		excuteHttp(parameter);
	}

	/**
	 * 他的Hi请求
	 */
	public void hiInfoRequest(Handler handler, int arg) {
		BaseParameter parameter = new BaseParameter();
		parameter.setMethod(0);
		parameter.setArg(arg);
		parameter.setTag(tag);
		parameter.setGetDataHandler(handler);
		// No parameter map is attached, so only the URL, tag and reply type describe this request.
		parameter.setUrl(HI_INFO);
		Type type = new TypeToken<BaseResult<HiInfo>>() {
		}.getType();
		parameter.setType(type);
		excuteHttp(parameter);
	}

	/**
	 * 他的Hi播放请求
	 */
	public void hiPlayRequest(Handler handler, int arg, String uuid,
			String videoId) {
		BaseParameter parameter = new BaseParameter();
		parameter.setMethod(0);
		parameter.setArg(arg);
		parameter.setTag(tag);
		parameter.setGetDataHandler(handler);
		parameter.setUrl(HI_PLAY);
		HashMap<String, Object> getParamsData = new HashMap<String, Object>();
		getParamsData.put("uuid", uuid);
		// When videoId is null the video_id key is left out of the query entirely, so only uuid is
		// sent.
		if (videoId != null) {
			getParamsData.put("video_id", videoId);
		}
		parameter.setGetParamsData(getParamsData);
		// The reply is read as HiPlayResult with one HiPlay as its call_video, alongside the
		// cancall flag.
		Type type = new TypeToken<BaseResult<HiPlayResult<HiPlay>>>() {
		}.getType();
		parameter.setType(type);
		excuteHttp(parameter);
	}

	/**
	 * 点个小心心
	 */
	public void power(Handler handler, int arg, String buyState,
			String buyType, String otherId) {

		BaseParameter parameter = new BaseParameter();
		parameter.setMethod(1);
		parameter.setArg(arg);
		parameter.setTag(tag);
		parameter.setGetDataHandler(handler);
		parameter.setUrl(HI_POWER);
		Type type = new TypeToken<BaseResult>() {
		}.getType();
		parameter.setType(type);
		// All three values go into the post map as given, so a null argument is stored as a null
		// map value.
		HashMap<String, String> postParamsData = new HashMap<String, String>();
		postParamsData.put("buy_state", buyState);
		postParamsData.put("buy_type", buyType);
		postParamsData.put("other_id", otherId);
		parameter.setPostParamsData(postParamsData);
		excuteHttp(parameter);
	}

	/**
	 * 至尊榜
	 */
	public void zzzbListRequest(Handler handler, int arg, String uuid) {

		BaseParameter parameter = new BaseParameter();
		parameter.setMethod(0);
		parameter.setArg(arg);
		parameter.setTag(tag);
		parameter.setGetDataHandler(handler);
		parameter.setUrl(URL_BEAUTY_ZZZB);
		HashMap<String, Object> getParamsData = new HashMap<String, Object>();
		getParamsData.put("uuid", uuid);
		parameter.setGetParamsData(getParamsData);
		Type type = new TypeToken<BaseResult<ZZBListResult<ZhiZunBang>>>() {
		}.getType();
		parameter.setType(type);
		excuteHttp(parameter);
	}

	/**
	 * Appends unique to the current tag with an underscore, so repeated calls build up.
	 * "Beauty_Api" becomes "Beauty_Api_a" after setTag("a"), then "Beauty_Api_a_b" after
	 * setTag("b"). The null branch only matters if tag was cleared, since it starts non-null.
	 */
	public void setTag(String unique) {
		if (tag != null) {
			tag = new StringBuilder(tag).append("_").append(unique).toString();
		} else {
			tag = unique;
		}
	}

	public String getTag() {
		return tag;
	}

}
