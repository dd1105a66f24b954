/*
 * Holds the user account requests. Info and profile lookups, fan and gift lists, and password and
 * info edits go through BaseParameter and excuteHttp with the shared GetDataHandler. The avatar
 * upload skips that path and goes out as a multipart POST on this class's own Volley queue, and
 * its results come back through the listener fields as Message objects for handler. The
 * constructor chosen decides which path works: the GetDataHandler-only one leaves handler and
 * mSingleQueue null, and the Context-only one leaves mGetDataHandler null.
 */
package com.norvifen.mseetv.module.user.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseParameter;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.http.GetDataHandler;
import com.norvifen.mseetv.http.MultiPartStack;
import com.norvifen.mseetv.http.MultiPartStringRequest;
import com.norvifen.mseetv.module.beautyheart.entity.AttentionData;
import com.norvifen.mseetv.module.personalpage.entity.MyPresentEntity;
import com.norvifen.mseetv.module.user.entity.UserInfoResult;
import com.norvifen.mseetv.module.video.details.entity.Meimei;
import com.norvifen.mseetv.utils.L;
import com.norvifen.mseetv.utils.Utils;

import java.io.File;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApi extends BaseAPI {
	private static final String TAG = "UserApi";

	/**
	 * Of these values only LOAD_UPLOAD_HEADER is used in this class, by the upload listeners. The
	 * request methods take their arg values from HttpArgs instead.
	 */
	public static final int LOAD_UPLOAD_HEADER = 0X000186A0;
	public static final int LOAD_GETUSERINFO = 0X000186A1;
	public static final int LOAD_EDITUSERINFO = 0X000186A2;
	public static final int LOAD_CHANGE_PASSWORD = 0X000186A3;
	public static final int LOAD_MY_ATTENTION = 0X000186A4;
	public static final int LOAD_MY_FANS = 0X000186A5;
	public static final int LOAD_EDIT_BEAUTY_INFO = 0X000186A6;
	public static final int LOAD_BEAUTY_PROFILE = 0X000186A7;
	public static final int LOAD_GET_MY_GIFT_LIST = 0X000186A8;


	private static final String URL_EDITUSERINFO = "/ms/home/mseeinfomodi?";
	private static final String URL_GETUSERINFO = "/ms/home/mseemyinfo?";
	private static final String URL_CHANGE_PASSWORD = "/ms/more/mseemodipasswd?";
	private static final String URL_MY_FANS = "/ms/attention/followed_me?";
	private static final String URL_GET_PROFILE = "/ms/girl/mseedossier?";// 获取靓女个人档案信息
	private static final String URL_UPLOAD_HEADER_REGIST = "/ms/home/mseeupload_header?";// 上传头像
	private static final String URL_GET_MY_GIFT_LIST = "/ms/gift/post_gift_list?";//获得我的礼物列表

	private Handler handler;
	/**
	 * This listener only logs the JSON body, and the upload request here uses the string listener
	 * instead.
	 */
	Response.Listener<JSONObject> mResonseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject json) {
			Log.i(TAG, " on response json" + json.toString());

		}
	};

	/** 上传成功后将返回的状态和内容发给 handler */
	Response.Listener<String> mResonseListenerString = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			// Expects a top-level "status" and a "result" object holding "list_content". If a key
			// is missing or the body is not JSON, the exception is printed and handler gets an
			// empty LOAD_UPLOAD_HEADER message.
			try {
				JSONObject json = new JSONObject(response);
				L.v("", "========" + response);
				JSONObject jsonResult = json.getJSONObject("result");
				String path = jsonResult.getString("list_content");
				int status = json.getInt("status");

				Message msg = new Message();
				// The server's status becomes msg.what and the list_content path becomes msg.obj,
				// so handler tells the outcomes apart by the status value.
				msg.what = status;
				msg.obj = path;
				handler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(LOAD_UPLOAD_HEADER);
			}

		}
	};
	/** 上传失败 */
	Response.ErrorListener mErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError volleyError) {
			// Failures without a networkResponse, such as timeouts, are not logged, and every
			// failure sends an empty LOAD_UPLOAD_HEADER message to handler. The body is decoded
			// with the platform default charset.
			if (volleyError != null && volleyError.networkResponse != null) {
				Log.e(TAG, " error " + new String(volleyError.networkResponse.data));
			}
			handler.sendEmptyMessage(LOAD_UPLOAD_HEADER);
		}
	};

	private GetDataHandler mGetDataHandler;
	/**
	 * This queue is created only by the constructors that take a Context, with a MultiPartStack as
	 * its HTTP stack, and only addPutUploadFileRequest uses it.
	 */
	private RequestQueue mSingleQueue;

	public UserApi(GetDataHandler getDataHandler) {
		this.mGetDataHandler = getDataHandler;
	}

	public UserApi(GetDataHandler getDataHande, Context mContext, Handler h) {
		this.mGetDataHandler = getDataHande;
		this.handler = h;
		// Each instance built this way makes and owns a new, started request queue.
		mSingleQueue = Volley.newRequestQueue(mContext, new MultiPartStack());
	}

	public UserApi(Context mContext, Handler h) {
		this.handler = h;
		mSingleQueue = Volley.newRequestQueue(mContext, new MultiPartStack());
	}

	/** 获得我的礼物列表 */
	public void getMyGiftList( String uuid, int page) {
		BaseParameter p = new BaseParameter();
		p.setMethod(Method.GET);
		p.setArg(HttpArgs.LOAD_GET_MY_GIFT_LIST);
		p.setTag(TAG);
		p.setGetDataHandler(mGetDataHandler);
		p.setUrl(URL_GET_MY_GIFT_LIST);
		Type t = new TypeToken<BaseResult<MyPresentEntity>>() {
		}.getType();
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		// A null or empty uuid is left out, while page is always sent as an Integer.
		if (!TextUtils.isEmpty(uuid)) {
			paramsMap.put("uuid", uuid);
		}
		paramsMap.put("page", page);
		p.setGetParamsData(paramsMap);
		p.setType(t);
		excuteHttp(p);
	}

	/**
	 * 获取我的粉丝列表
	 * 
	 * @param page
	 * @param uuid 查询的用户id
	 * @param role 查询的用户角色
	 */
	public void getMyFansList(int page, String uuid, String role) {
		BaseParameter p = new BaseParameter();
		p.setMethod(Method.GET);
		p.setArg(HttpArgs.LOAD_MY_FANS);
		p.setTag(TAG);
		p.setGetDataHandler(mGetDataHandler);
		p.setUrl(URL_MY_FANS);
		Type t = new TypeToken<BaseResult<AttentionData>>() {
		}.getType();
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("page", page);
		// The uuid and role are each sent only when non-empty, so if both are empty the query
		// carries page alone.
		if (!TextUtils.isEmpty(uuid)) {
			paramsMap.put("uuid", uuid);
		}
		if (!TextUtils.isEmpty(role)) {
			paramsMap.put("role", role);
		}
		p.setGetParamsData(paramsMap);
		p.setType(t);
		excuteHttp(p);
	}


	/** 获取其他用户信息 */
	public void getFansUserInfo(String uuid, int role) {
		BaseParameter p = new BaseParameter();
		p.setMethod(Method.GET);
		p.setArg(HttpArgs.LOAD_GETUSERINFO);
		p.setTag(TAG);
		p.setGetDataHandler(mGetDataHandler);
		p.setUrl(URL_GETUSERINFO);
		Type t = new TypeToken<BaseResult<UserInfoResult>>() {
		}.getType();
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		if (!TextUtils.isEmpty(uuid)) {
			paramsMap.put("uuid", uuid);
		}
		// The role is always sent as an int, while uuid is dropped when it is empty.
		paramsMap.put("role", role);
		p.setGetParamsData(paramsMap);
		p.setType(t);
		excuteHttp(p);
	}

	/**
	 * This uses the same URL and arg value as getFansUserInfo but sends no query parameters, so
	 * both requests carry the same arg.
	 */
	public void sendGetUserInfo() {
		BaseParameter p = new BaseParameter();
		p.setMethod(Method.GET);
		p.setArg(HttpArgs.LOAD_GETUSERINFO);
		p.setTag(TAG);
		p.setGetDataHandler(mGetDataHandler);
		p.setUrl(URL_GETUSERINFO);
		Type t = new TypeToken<BaseResult<UserInfoResult>>() {
		}.getType();
		p.setType(t);
		excuteHttp(p);
	}

	/** 修改密码 */
	public void changePassWord(String password, String newPassword) {
		BaseParameter p = new BaseParameter();
		p.setMethod(Method.POST);
		p.setArg(HttpArgs.LOAD_CHANGE_PASSWORD);
		p.setTag(TAG);
		p.setGetDataHandler(mGetDataHandler);
		p.setUrl(URL_CHANGE_PASSWORD);
		Type t = new TypeToken<BaseResult<String>>() {
		}.getType();
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// Both passwords are posted as given, and no check on them happens here.
		paramsMap.put("oldpasswd", password);
		paramsMap.put("newpasswd", newPassword);
		p.setPostParamsData(paramsMap);
		p.setType(t);
		excuteHttp(p);
	}

	/** 获取个人档案信息 */
	public void getUserProfile(String uuid) {
		BaseParameter p = new BaseParameter();
		p.setMethod(Method.GET);
		p.setArg(HttpArgs.LOAD_BEAUTY_PROFILE);
		p.setTag(TAG);
		p.setGetDataHandler(mGetDataHandler);
		p.setUrl(URL_GET_PROFILE);
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// Unlike the other lookups, uuid is put unconditionally, so a null uuid is still added to
		// the map.
		hashMap.put("uuid", uuid);
		p.setGetParamsData(hashMap);
		Type t = new TypeToken<BaseResult<Meimei>>() {
		}.getType();
		p.setType(t);
		excuteHttp(p);
	}

	/** 编辑用户信息（昵称、性别、生日、家乡、所在城市） */
	public void editUserInfo(String nicename, String sex, String birthday,
			String hometown,String nowcity) {
		BaseParameter p = new BaseParameter();
		p.setMethod(Method.POST);
		p.setArg(HttpArgs.LOAD_EDITUSERINFO);
		p.setTag(TAG);
		p.setGetDataHandler(mGetDataHandler);
		p.setUrl(URL_EDITUSERINFO);
		Type t = new TypeToken<BaseResult<String>>() {
		}.getType();
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// Each field is posted only when Utils.checkString returns false for it.
		if (!Utils.checkString(nicename)) {
			paramsMap.put("nicename", nicename);
		}
		if (!Utils.checkString(sex)) {
			paramsMap.put("sex", sex);
		}
		if (!Utils.checkString(birthday)) {
			// The birthday must be yyyy-MM-dd; it is parsed in the device's default time zone and
			// sent as whole seconds since the epoch. For example, 1990-01-01 at UTC midnight is
			// 631152000000 ms, which is sent as "631152000". The parser is lenient by default, so
			// 1990-13-01 rolls over to 1991-01-01.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd");
			Date date = null;
			try {
				date = simpleDateFormat.parse(birthday);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// On a parse failure date stays null, and birthday is left out of the post without any
			// error reaching the caller.
			if (date != null) {
				System.out.print("Format To times:" + date.getTime());
				paramsMap.put("birthday",
						date.getTime() / 1000 + "");
			}
		}
		if (!Utils.checkString(hometown)) {
			paramsMap.put("hometown", hometown);
		}
		if (!Utils.checkString(nowcity)) {
			// The current city is posted under the key city, not nowcity.
			paramsMap.put("city", nowcity);
		}
		p.setPostParamsData(paramsMap);
		p.setType(t);
		excuteHttp(p);
	}

	/** 美女编辑个人档案信息 */
	public void editBeautyInfo(HashMap<String, String> map) {
		BaseParameter p = new BaseParameter();
		p.setMethod(Method.POST);
		p.setArg(HttpArgs.LOAD_EDIT_BEAUTY_INFO);
		p.setTag(TAG);
		p.setGetDataHandler(mGetDataHandler);
		// This shares the edit URL with editUserInfo but has its own arg value, and it posts the
		// caller's map as it is, so the caller chooses the keys.
		p.setUrl(URL_EDITUSERINFO);
		Type t = new TypeToken<BaseResult<String>>() {
		}.getType();
		p.setPostParamsData(map);
		p.setType(t);
		excuteHttp(p);
	}

	/** 上传头像 */
	public void sendUploadHeaderRegist(File body) {
		// The file goes under the part name files with no text fields, and the full URL is built
		// here and not from a relative path.
		Map<String, File> fileList = new HashMap<String, File>();
		fileList.put("files", body);
		Map<String, String> stringList = new HashMap<String, String>();
		addPutUploadFileRequest("http://portal.videoapp.example"
				+ URL_UPLOAD_HEADER_REGIST, fileList, stringList);
	}

	/**
	 * This needs mSingleQueue, so it works only on an instance made with a Context. Success and
	 * failure go to mResonseListenerString and mErrorListener, which both report to handler.
	 */
	public void addPutUploadFileRequest(String url,
			final Map<String, File> files, final Map<String, String> params) {
		// The anonymous subclass hands the caller's two maps over unchanged through getFileUploads
		// and getStringUploads.
		MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(
				Request.Method.POST, url, mResonseListenerString,
				mErrorListener) {
			@Override
			public Map<String, File> getFileUploads() {
				return files;
			}

			@Override
			public Map<String, String> getStringUploads() {
				return params;
			}
		};
		mSingleQueue.add(multiPartRequest);
	}
}
