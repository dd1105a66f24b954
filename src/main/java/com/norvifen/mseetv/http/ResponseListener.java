/*
 * Turns each parsed Volley result into a new Message sent to the Handler that owns the template
 * message. The what field is REQUEST_SUCCESS when the status field equals "200" and REQUEST_FAILED
 * otherwise. arg1 is copied from the template in every branch. BaseResult bodies travel whole in
 * obj; JSONObject bodies carry their "result" string unless arg2 is 9999. Any other object,
 * including a VolleyError, becomes a failure with fixed text.
 */
package com.norvifen.mseetv.http;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.utils.L;
import com.norvifen.mseetv.utils.Utils;
import com.umeng.socialize.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseListener<T> implements Response.Listener<T> {

	private static final String TAG = "ResponseListener";
	private Handler handler;
	private Message msg;

	/**
	 * The message must already have a target Handler, as from Handler.obtainMessage, because
	 * replies are sent to it.
	 */
	public ResponseListener(Message message) {
		msg = message;
		handler = msg.getTarget();
	}

	@Override
	public void onResponse(T response) {
    	Log.e("", "=======数据返回时间======"+Utils.getDetailTime2(System.currentTimeMillis()+""));
		if (null != response && response instanceof BaseResult<?>) {
			BaseResult<T> baseEntity = ((BaseResult<T>) response);

			int msgWhat;

			// A null status, or any status other than the exact string "200", counts as failure;
			// "0200" fails.
			if (null == baseEntity || null == baseEntity.status
					|| !baseEntity.status.equals("200")) {
				msgWhat = BaseAPI.REQUEST_FAILED;
			} else {
				msgWhat = BaseAPI.REQUEST_SUCCESS;

			}
			Message msgs = new Message();
			msgs.what = msgWhat;
			msgs.arg1 = msg.arg1;

			msgs.obj = response;
			handler.sendMessage(msgs);
		} else if (null != response && response instanceof JSONObject) {
			int msgwhat;
			Message msgs = new Message();
			try {
				String status = ((JSONObject) response).getString("status");
				L.v(TAG, "response",status);
				if (status.equals("200")) {
					msgwhat = BaseAPI.REQUEST_SUCCESS;
				} else {
					msgwhat = BaseAPI.REQUEST_FAILED;
				}
				L.v(TAG, "response", response.toString());
				msgs.what = msgwhat;
				msgs.arg1 = msg.arg1;
				msgs.arg2 = msg.arg2;

				// Only this branch copies arg2; 9999 keeps the whole JSONObject in obj instead of
				// its "result" string.
				if (msg.arg2 == 9999) {
					msgs.obj = response;
				} else {
					String msginfo = ((JSONObject) response).getString("result");
					msgs.obj = msginfo;
				}

			} catch (JSONException e) {
				// A missing "status" or "result" key lands here, giving a failure message whose
				// obj is null.
				msgs.what = BaseAPI.REQUEST_FAILED;
				msgs.arg1 = msg.arg1;
				e.printStackTrace();
			}

			handler.sendMessage(msgs);
		}else{
			Message msgs = new Message();
			msgs.what = BaseAPI.REQUEST_FAILED;
			msgs.arg1 = msg.arg1;
			msgs.obj ="连接超时，请检查网络！";
			handler.sendMessage(msgs);
		}

	}
}
