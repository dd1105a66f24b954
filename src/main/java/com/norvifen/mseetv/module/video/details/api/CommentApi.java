/*
 * Builds the comment requests for a video or work: listing comments, posting one and deleting one.
 * Each method fills a fresh BaseParameter with the caller's handler and arg, the shared TAG, an
 * endpoint path, a parameter map and a Gson reply type, then passes it to the inherited
 * excuteHttp. Listing uses method 0 with query parameters, while sending and deleting use method 1
 * with post parameters.
 */
package com.norvifen.mseetv.module.video.details.api;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseListResult;
import com.norvifen.mseetv.base.BaseParameter;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.module.video.details.entity.Comment;
import com.norvifen.mseetv.module.video.details.entity.CommentOperResult;

import java.lang.reflect.Type;
import java.util.HashMap;

public class CommentApi extends BaseAPI {
	/**
	 * Static and fixed, so all three requests here carry the same tag, unlike the other API
	 * classes, whose instance tag setTag can extend.
	 */
	public final static String TAG = "Comment_Api";

	private static final String URL_COMMENT_LIST = "/ms/comment/mseecomment_all?";
	private static final String URL_COMMENT_SEND = "/ms/comment/mseesend_comment?";
	private static final String URL_COMMENT_DEL = "/ms/comment/comment_del?";

	
	public void commentListRequest(Handler getDataHandler,int arg,int dtype,String video_or_work_id,String cruucid,int otype,int limitcount) {
		BaseParameter parameter = new BaseParameter();
		parameter.setMethod(0);
		parameter.setArg(arg);
		parameter.setTag(TAG);
		parameter.setGetDataHandler(getDataHandler);
		parameter.setUrl(URL_COMMENT_LIST);

		HashMap<String, Object> obj = new HashMap<String, Object>();
		obj.put("sid", video_or_work_id);
		// The caller's dtype is flipped onto the server code: dtype 1 gives rtype 0, and any other
		// value, such as 2, gives 1.
		obj.put("rtype", dtype == 1 ? 0 : 1);// 评论的类型0-》视频,1-》作品
		obj.put("id", cruucid);//查看某条评论的相关评论 
		obj.put("type", otype);// 获取更多评论时标识请求是上拉0，还是下拉 1
		obj.put("limitcount", limitcount);// 每页显示的评论数
		parameter.setGetParamsData(obj);

		// The anonymous TypeToken subclass keeps the full generic type at runtime, so the reply
		// can be parsed as a BaseResult holding a BaseListResult of Comment despite erasure.
		Type type = new TypeToken<BaseResult<BaseListResult<Comment>>>() {}
						.getType();
		parameter.setType(type);

		excuteHttp(parameter);
	}
	
	public void sendComment(Handler getDataHandler,int arg,int dtype,String sid,String commentContent,String replayUuid) {
		BaseParameter parameter = new BaseParameter();
		parameter.setMethod(1);
		parameter.setArg(arg);
		parameter.setTag(TAG);
		parameter.setGetDataHandler(getDataHandler);
		parameter.setUrl(URL_COMMENT_SEND);

		Type type = new TypeToken<BaseResult<CommentOperResult>>() {}
						.getType();
		parameter.setType(type);

		HashMap<String, String> obj = new HashMap<String, String>();
		obj.put("type", dtype == 1 ? "0" : "1");// 0-》视频,1-》作品
		obj.put("sid", sid);// 视频 或者 作品id
		obj.put("comment_content", commentContent);// 内容
		// A null replayUuid leaves the optional key out of the post map entirely, instead of
		// sending it with a null value.
		if(replayUuid!=null)obj.put("replay_uuid", replayUuid);//回复uuid  可选参数
		parameter.setPostParamsData(obj);

		excuteHttp(parameter);
	}
	
	public void deleteComment(Handler getDataHandler,int arg,String did,int dtype,String cid) {
		BaseParameter parameter = new BaseParameter();
		parameter.setMethod(1);
		parameter.setArg(arg);
		parameter.setTag(TAG);
		parameter.setGetDataHandler(getDataHandler);
		parameter.setUrl(URL_COMMENT_DEL);

		Type type = new TypeToken<BaseResult<CommentOperResult>>() {}
						.getType();
		parameter.setType(type);

		HashMap<String, String> obj = new HashMap<String, String>();
		obj.put("zid", did);//自己作品或视频id
		// Same flip as the list request: dtype 1 sends "0" and anything else sends "1". Sending
		// and deleting share the CommentOperResult reply type.
		obj.put("ztype", dtype == 1 ? "0" : "1");//自己作品或视频类型 0-》视频,1-》作品
		obj.put("cid", cid);//评论id
		parameter.setPostParamsData(obj);

		excuteHttp(parameter);
	}
	
}
