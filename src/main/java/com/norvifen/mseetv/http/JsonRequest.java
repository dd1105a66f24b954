/*
 * Volley request that sends stored auth headers and form fields, then saves any tokens found in
 * the response headers. It parses the body into the given Gson type when the URL is under
 * BaseAPI.BASE_URL, and into a JSONObject otherwise. Both parsed results and Volley errors go to
 * the one Response.Listener. The listener then turns them into Handler messages.
 */
package com.norvifen.mseetv.http;

import android.os.Handler;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.norvifen.mseetv.utils.L;
import com.norvifen.mseetv.utils.Utils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class JsonRequest<T> extends Request<T> {
	private Handler handler;
	private String url;
	private String tag;
	private Type type;
	private Object entity;
	/**
	 * Receives both parsed entities and errors; when null, nothing is delivered.
	 */
	private final Response.Listener<T> mListener;
	/**
	 * Form fields sent as the body; getParams iterates it, so it must be non-null when Volley
	 * builds a POST or PUT body.
	 */
	private Map<String,String>postdata;
	public JsonRequest(Handler handler, int method, String url, Response.Listener<T> listener,
			Response.ErrorListener errorListener,Type type,Map<String,String>postdata,String tag) {
		super(method, url, errorListener);
		this.handler = handler;
		mListener = listener;
		this.type = type;
		this.url = url;
		this.tag= tag;
		this.postdata = postdata;
	}

	/**
	 * Logs each pair whose key and value are both non-null, then returns the same map unchanged
	 * for Volley to encode.
	 */
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String,String>pdata = postdata;
		Iterator iter = pdata.entrySet().iterator(); 
		while (iter.hasNext()) { 
		    Map.Entry entry = (Map.Entry) iter.next(); 
		    Object key = entry.getKey(); 
		    Object val = entry.getValue(); 
		    if(key!=null&&val!=null){
		    	L.v("", "-------key------" + key.toString());
			    L.v("", "------val-------" + val.toString());
		    }
		} 
		return postdata;
	}
	/**
	 * Builds a fresh map on every call from values saved by earlier responses, adding each header
	 * only when Utils.checkString reports false for its value.
	 */
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> detailInfo = new HashMap<String, String>();
		String x_storage_token = Utils.getData("X-Storage-Token");
		String x_auth_token = Utils.getData("X-Auth-Token");
		String X_Auth_role = Utils.getData("X-Auth-role");
		if(!Utils.checkString(x_auth_token)){
			detailInfo.put("X-Auth-Token", x_auth_token);
		}
		if(!Utils.checkString(x_storage_token)){
			detailInfo.put("X-Storage-Token", x_storage_token);
		}
		if(!Utils.checkString(X_Auth_role)){
			detailInfo.put("X-Auth-role", X_Auth_role);
		}
		return detailInfo;
	}

	/**
	 * Tokens are saved before the body is parsed, so they are kept even when parsing fails and a
	 * ParseError is returned.
	 */
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> volleyResponse;
		try {
			// Any exception in this block, including JSON that does not parse, becomes a ParseError.
			Map<String,String> header = response.headers;
			String x_auth_token = header.get("X-Auth-Token");
			String x_storage_token = header.get("X-Storage-Token");
			// A new storage token is stored under both keys. The X-Auth-Token check runs
			// afterwards, so an auth token in the same response wins for that key.
			if(!Utils.checkString(x_storage_token)){
				Utils.setData("X-Storage-Token", "");
				Utils.setData("X-Storage-Token", x_storage_token);
				Utils.setData("X-Auth-Token", x_storage_token);
			}
			if(!Utils.checkString(x_auth_token)){
				Utils.setData("X-Auth-Token", "");
				Utils.setData("X-Auth-Token", x_auth_token);
			}
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			L.v("JsonRequest", tag+"|"+url, json);
			// responses from the portal are parsed into the given type, others stay raw JSON
			if(url.startsWith(com.norvifen.mseetv.base.BaseAPI.BASE_URL)){
				Gson gson = new Gson();
				// type must describe T, because the cast to T below is unchecked; a mismatch shows
				// up only when the listener uses the object.
				entity = gson.fromJson(json, type);
			}else{
				entity = new JSONObject(json);
			}
			// The cache headers parsed from the response let Volley's cache keep this entry.
			volleyResponse = Response.success((T)entity,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			volleyResponse = Response.error(new ParseError(e));
		}
		return volleyResponse;
	}

	@Override
	protected void deliverResponse(T response) {
		// A null response is dropped without notifying anyone.
		if (mListener != null && response != null) {
			mListener.onResponse(response);
		}
	}

	@Override
	public void deliverError(VolleyError error) {
		// Passes the VolleyError itself to onResponse. ResponseListener's final branch turns it
		// into a REQUEST_FAILED message carrying fixed text.
		if (mListener != null && error != null) {
			mListener.onResponse((T) error);
		}
	}

}
