package com.norvifen.mseetv.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class VolleyErrorHelper {

	/**
	 * Tests run in this order; a null or non-Volley error falls through to the generic text.
	 */
	public static String getMessage(Object error, Context context) {
		if (error instanceof TimeoutError) {
			 return "网络请求超时1";
		} else if (isServerProblem(error)) {
			return handleServerError(error, context);
		} else if (isNetworkProblem(error)) {
			 return "没有网络1";
		}
		return "请求错误1";
	}
	private static boolean isNetworkProblem(Object error) {
		return (error instanceof NetworkError) || (error instanceof NoConnectionError);
	}
	private static boolean isServerProblem(Object error) {
		return (error instanceof ServerError) || (error instanceof AuthFailureError);
	}
	/**
	 * Only 401, 404 and 422 bodies are read. For example, a 401 with body {"error":"Bad token"}
	 * yields "Bad token", and a body without that key yields error.getMessage(). Other status
	 * codes get fixed download-failure text, and a missing response gets fixed request-error text.
	 */
	private static String handleServerError(Object err, Context context) {
		VolleyError error=(VolleyError)err;
        String string;
		NetworkResponse response = error.networkResponse;
        if (response != null) {
            switch (response.statusCode) {
                case 404:
                case 422:
                case 401:
                    try {
                        // server might return error like this { "error": "Some error occured" }
                        // Use "Gson" to parse the result
                        Map<String, String> result = new Gson().fromJson(new String(response.data),
                                new TypeToken<Map<String, String>>() {
                                }.getType());

                        if (result != null && result.containsKey("error")) {
                        	string = result.get("error");
                        }else{
                        	string = error.getMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return error.getMessage();
                    }
                    break;
                default:
                    string = "数据下载失败1";
                    break;
            }
        } else {
        	string = "请求数据错误2";
       }
        return string;
	}
}
