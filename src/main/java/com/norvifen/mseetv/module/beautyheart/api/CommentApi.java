/*
 * Issues two comment requests through BaseAPI.excuteHttp: a paged list read into
 * BaseResult<CommentEntity>, and a delete that expects BaseResult<String>. Both attach the
 * constructor's handler and the public TAG. The list request uses method 0 and passes page through
 * setGetParamsData. The delete uses method 1 and setPostParamsData.
 */
package com.norvifen.mseetv.module.beautyheart.api;

import com.google.gson.reflect.TypeToken;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseParameter;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.http.GetDataHandler;
import com.norvifen.mseetv.module.beautyheart.entity.CommentEntity;

import java.lang.reflect.Type;
import java.util.HashMap;

public class CommentApi extends BaseAPI {
	public static final String TAG = "CommentApi";

	private GetDataHandler mGetDataHandler;

	public CommentApi(GetDataHandler getDataHandler) {
		this.mGetDataHandler = getDataHandler;
	}

	/**
	 * 获取评论列表
	 * 
	 * @param page
	 */
	public void getCommentList(int page) {
		BaseParameter parameter = new BaseParameter();
		parameter.setMethod(0);
		parameter.setArg(HttpArgs.GET_COMMENT_LIST);
		parameter.setTag(TAG);
		parameter.setGetDataHandler(mGetDataHandler);
		parameter.setUrl("/ms/comment/comment_aboutus?");

		Type type = new TypeToken<BaseResult<CommentEntity>>() {
		}.getType();
		parameter.setType(type);

		// Only the page number is sent. The map is typed Object, so the int goes in boxed, unlike
		// the String-only post map in deleteComment.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("page", page);
		parameter.setGetParamsData(map);

		excuteHttp(parameter);
	}

	/**
	 * 删除评论
	 * 
	 * @param commentID
	 */
	public void deleteComment(String commentID) {
		BaseParameter parameter = new BaseParameter();
		parameter.setMethod(1);
		parameter.setArg(HttpArgs.ARG_DEL_COMMENT);
		parameter.setTag(TAG);
		parameter.setGetDataHandler(mGetDataHandler);
		parameter.setUrl("/ms/comment/comment_del?");

		Type type = new TypeToken<BaseResult<String>>() {
		}.getType();
		parameter.setType(type);
		HashMap<String, String> map = new HashMap<String, String>();
		// The comment id travels under the key cid, with no emptiness check.
		map.put("cid", commentID);
		parameter.setPostParamsData(map);
		excuteHttp(parameter);
	}
}
