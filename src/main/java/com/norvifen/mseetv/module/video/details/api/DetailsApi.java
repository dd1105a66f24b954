/*
 * Builds the requests behind the detail screens: a Video by id and category, a work's picture
 * list, a Meimei record by uuid, a click vote, deletion of a video or work, and a task report.
 * Each method fills a fresh BaseParameter with the caller's handler and arg, an endpoint path, a
 * parameter map and a Gson reply type, then hands it to the inherited excuteHttp. Every request
 * except the task report carries the instance tag. That tag is read when each parameter is built,
 * so a setTag call affects only requests made after it.
 */
package com.norvifen.mseetv.module.video.details.api;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseParameter;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.module.video.details.entity.Meimei;
import com.norvifen.mseetv.module.video.details.entity.Picture;
import com.norvifen.mseetv.module.video.details.entity.Pictures;
import com.norvifen.mseetv.module.video.details.entity.Video;

import java.lang.reflect.Type;
import java.util.HashMap;

public class DetailsApi extends BaseAPI {
	/**
	 * Per-instance and mutable. setTag appends to it, so each instance can carry its own suffix.
	 */
	private String tag = "Video_Picture_Details_Api";
	private static final String URL_VIDEO_DETAIL = "/ms/video/mseeplay?";
	private static final String URL_PICTURE_LIST = "/ms/girl/mseework_detail?";
	private static final String URL_MEINV_DETAIL = "/ms/girl/mseedossier?";
	private static final String URL_LICK = "/ms/hi/mseecall_click?";
	private static final String URL_VIDEO_PIC_DEL = "/ms/girl/delete_works?";
	private static final String URL_TASK = "/ms/more/task?";
	
	public final static int SEND_TASK = 101;
	
	/**
	 * The int parameter named tag shadows the tag field. The map below therefore sends this
	 * number, and the request is labelled with a fixed string instead of the instance tag.
	 */
	public void sendTASKRequest(Handler getDataHandler,int arg,int tag) {
		BaseParameter parameter = new BaseParameter();
		parameter.setMethod(0);
		parameter.setArg(arg);
		parameter.setTag("task=====");
		parameter.setGetDataHandler(getDataHandler);
		parameter.setUrl(URL_TASK);

		HashMap<String, Object> obj = new HashMap<String, Object>();
		obj.put("tag", tag);
		parameter.setGetParamsData(obj);

		Type type = new TypeToken<BaseResult<String>>() {
		}.getType();
		parameter.setType(type);

		excuteHttp(parameter);
	}
	
	public void pictureListRequest(Handler getDataHandler,int arg,String uuid,String work_id) {
		BaseParameter parameter = new BaseParameter();
		parameter.setMethod(0);
		parameter.setArg(arg);
		parameter.setTag(tag);
		parameter.setGetDataHandler(getDataHandler);
		parameter.setUrl(URL_PICTURE_LIST);

		HashMap<String, Object> obj = new HashMap<String, Object>();
		obj.put("uuid", uuid);
		obj.put("work_id", work_id);
		parameter.setGetParamsData(obj);

		// The anonymous TypeToken subclass keeps the type arguments at runtime, so the reply is
		// parsed as a BaseResult wrapping Pictures of Picture.
		Type type = new TypeToken<BaseResult<Pictures<Picture>>>() {
		}.getType();
		parameter.setType(type);

		excuteHttp(parameter);
	}
	
	public void videoDetailRequest(Handler getDataHandler,int arg,String videoId,String videoCategory) {
		BaseParameter parameter = new BaseParameter();
		parameter.setMethod(0);
		parameter.setArg(arg);
		parameter.setTag(tag);
		parameter.setGetDataHandler(getDataHandler);
		parameter.setUrl(URL_VIDEO_DETAIL);

		HashMap<String, Object> obj = new HashMap<String, Object>();
		obj.put("video_id", videoId);
		obj.put("video_category", videoCategory);
		parameter.setGetParamsData(obj);

		Type type = new TypeToken<BaseResult<Video>>() {
		}.getType();
		parameter.setType(type);

		excuteHttp(parameter);
	}
	
	public void meinvDetailRequest(Handler getDataHandler,int arg,String uuid) {
		BaseParameter parameter = new BaseParameter();
		parameter.setMethod(0);
		parameter.setArg(arg);
		parameter.setTag(tag);
		parameter.setGetDataHandler(getDataHandler);
		parameter.setUrl(URL_MEINV_DETAIL);

		HashMap<String, Object> obj = new HashMap<String, Object>();
		obj.put("uuid", uuid);
		parameter.setGetParamsData(obj);

		Type type = new TypeToken<BaseResult<Meimei>>() {
		}.getType();
		parameter.setType(type);

		excuteHttp(parameter);
	}

	public void lick(Handler getDataHandler, int arg, String sid, int dtype, String otype, String click) {
		BaseParameter parameter = new BaseParameter();
		parameter.setMethod(1);
		parameter.setArg(arg);
		parameter.setTag(tag);
		parameter.setGetDataHandler(getDataHandler);
		parameter.setUrl(URL_LICK);

		// This is a raw BaseResult, so the reply has no declared payload class; only the wrapper's
		// own type is given.
		Type type = new TypeToken<BaseResult>() {
		}.getType();
		parameter.setType(type);

		HashMap<String, String> obj = new HashMap<String, String>();
		obj.put("sid", sid);
		// dtype 1 maps to "0" and any other value maps to "1". otype and click are sent unchanged
		// as strings.
		obj.put("source_type", dtype == 1 ? "0" : "1");// 0-》视频,1-》作品
		obj.put("type", otype);
		obj.put("click", click);// 1点赞 2踩
		parameter.setPostParamsData(obj);

		excuteHttp(parameter);
	}

	public void delete(Handler getDataHandler, int arg, int dtype, String work_id) {
		BaseParameter parameter = new BaseParameter();
		// Unlike lick, this write uses method 0 and puts its values in the query parameters rather
		// than a post map.
		parameter.setMethod(0);
		parameter.setArg(arg);
		parameter.setTag(tag);
		parameter.setGetDataHandler(getDataHandler);
		parameter.setUrl(URL_VIDEO_PIC_DEL);

		HashMap<String, Object> obj = new HashMap<String, Object>();
		// Same flip as in lick: dtype 1 sends "0", and any other value sends "1".
		obj.put("type", dtype == 1 ? "0" : "1");
		obj.put("work_id", work_id);
		parameter.setGetParamsData(obj);

		Type type = new TypeToken<BaseResult<Meimei>>() {
		}.getType();
		parameter.setType(type);

		excuteHttp(parameter);
	}

	/**
	 * Appends rather than replaces. Starting from "Video_Picture_Details_Api", setTag("a") and
	 * then setTag("b") gives "Video_Picture_Details_Api_a_b". The field starts non-null and the
	 * append keeps it non-null, so the null branch is reached only if the field becomes null some
	 * other way.
	 */
	public void setTag(String unique) {
		this.tag = tag == null ? unique : tag + "_" + unique;
	}

	public String getTag() {
		return tag;
	}

}
