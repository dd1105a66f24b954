/*
 * Handles failed Volley requests by showing a toast: a fixed prefix followed by the message
 * VolleyErrorHelper picks for the kind of error.
 */
package com.norvifen.mseetv.http;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norvifen.mseetv.MseeApplication;
import com.norvifen.mseetv.utils.Utils;

public class ErrorResponseListener implements  Response.ErrorListener{
	private Message msg;
	private Handler handler;
	@Override
	public void onErrorResponse(VolleyError error) {
		Utils.Toast("========网络异常==========="+VolleyErrorHelper.getMessage(error, MseeApplication.getInstance().getApplicationContext()));
	}

}
