/*
 * Builds and sends the app's HTTP requests. excuteHttp takes a BaseParameter and picks one of two
 * base URLs. It appends the common os/ver query parameters and the caller's GET parameters, then
 * queues a JsonRequest. The request's ResponseListener holds a Message aimed at the parameter's
 * handler. When there is no network, nothing is queued; a REQUEST_FAILED message goes straight to
 * that handler instead, but only if the handler is non-null.
 */
package com.norvifen.mseetv.base;

import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.norvifen.mseetv.MseeApplication;
import com.norvifen.mseetv.R;
import com.norvifen.mseetv.http.ErrorResponseListener;
import com.norvifen.mseetv.http.GetDataHandler;
import com.norvifen.mseetv.http.JsonRequest;
import com.norvifen.mseetv.http.ResponseListener;
import com.norvifen.mseetv.utils.L;
import com.norvifen.mseetv.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;

public class BaseAPI {
    private static final String TAG = "BaseAPI";
    
    public static final int REQUEST_SUCCESS = 200;
    public static final int REQUEST_FAILED = 201;
    public static final int REQUEST_NET_ERROR = 202;
    /**
     * Read once at class load from a system property, with the given default as fallback; every
     * request whose arg2 is not 9999 is prefixed with it.
     */
    public static final String BASE_URL = System.getProperty("msee.base_url", "http://portal.streamhost.example");
    
    private static final String YIXIA_BASE_URL = System.getProperty("msee.yixia_url", "http://api.miaopai.com");
    
    public GetDataHandler mGetDataHandler;
    public BaseParameter baseParameter;

    public <T> void excuteHttp(BaseParameter baseParameter) {
        if (Utils.isNetworkConnected()) {
            Message loadMsg = new Message();
            loadMsg.arg1 = baseParameter.getArg();
            loadMsg.arg2 = baseParameter.getArg2();
            loadMsg.setTarget(baseParameter.getGetDataHandler());
            String url;
            // An arg2 of 9999 selects the second base URL. The same arg2 is also copied into
            // loadMsg, so the handler can tell which request answered.
            if (baseParameter.getArg2() == 9999) {
                url = YIXIA_BASE_URL+baseParameter.getUrl();
            } else {
                url = BASE_URL+baseParameter.getUrl();
            }
            // No "?" is added here, so getUrl must already end with one. Example: a path "/a?"
            // with GET params {k:"v b"} gives base + "/a?os=<os>&ver=<ver>&k=v%20b".
            url = url+encodeCommonParams()+encodeParams(baseParameter.getGetParamsData());
            
            L.e(TAG, baseParameter.getTag()+"|",url);
            ResponseListener<T> responseHandler = new ResponseListener(loadMsg);
            ErrorResponseListener errorHandler = new ErrorResponseListener();
            JsonRequest<T> mJsonRequest = new JsonRequest<T>(baseParameter.getGetDataHandler(), baseParameter.getMethod(), url, responseHandler, errorHandler, baseParameter.getType(), baseParameter.getPostParamsData(), baseParameter.getTag());
            // 15-second timeout, zero retries and a backoff multiplier of 0, so a failed request
            // is reported once and never resent.
            RetryPolicy retryPolicy = new DefaultRetryPolicy(15*1000, 0, 0f);  
            mJsonRequest.setRetryPolicy(retryPolicy); 
            // The request is queued under the parameter's tag, which is also the tag passed into
            // the JsonRequest.
            MseeApplication.getInstance().addToRequestQueue(mJsonRequest, baseParameter.getTag());
        } else {
            Message msg = new Message();
            msg.what = REQUEST_FAILED;
            // A missing handler, or one that is not a GetDataHandler, gets the caller's arg and a
            // BaseResult holding the text. A GetDataHandler instead gets arg1 = REQUEST_NET_ERROR
            // and the plain string, which getDataError in BaseActivity and BaseFragment shows as a
            // toast. With a null handler the message is built but never sent.
            if (baseParameter.getGetDataHandler() == null || !(baseParameter.getGetDataHandler() instanceof GetDataHandler)) {
                msg.arg1 = baseParameter.getArg();
                BaseResult br = new BaseResult();
                br.msg = "网络好像有问题哦，请重试！";
                msg.obj = br;
            } else {
                msg.arg1 = REQUEST_NET_ERROR;
                msg.obj = "网络好像有问题哦，请重试！";
            }
            if (baseParameter.getGetDataHandler() != null) {
                baseParameter.getGetDataHandler().sendMessage(msg);
            }
        }
    }
    
    /**
     * Returns "os=<os>&ver=<version>&" with a trailing "&", so encodeParams output can follow
     * directly. Returns "" when there is no application instance, and on an exception it returns
     * whatever was built so far.
     */
    private static String encodeCommonParams() {
        String url = "";
        try {
            if (MseeApplication.getInstance() != null) {
                if (!url.contains("os")) {
                    url += "os="+MseeApplication.getInstance().getString(R.string.os);
                }
                
                if (!url.contains("ver")) {
                    url = url+"&ver="+Utils.getVerName(MseeApplication.getInstance())+"&";
                }
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }
    
    /**
     * Entries with an empty key or an empty stringified value are skipped. A null value becomes
     * "null" through String.valueOf, so it is kept. Order follows HashMap iteration. Example:
     * {a:1, b:""} gives "a=1" once the last "&" is trimmed.
     */
    private static String encodeParams(HashMap<String, Object> data) {
        String url = "";
        if (data != null && data.size() > 0) {
            Iterator<String> iter = data.keySet().iterator(); 
            while (iter.hasNext()) { 
                String key = iter.next();
                String value = String.valueOf(data.get(key));
                if (TextUtils.isEmpty(value) || TextUtils.isEmpty(key)) {
                    continue;
                }
                url = url+key+"="+Uri.encode(value)+"&";
            } 
            if (!TextUtils.isEmpty(url) && url.endsWith("&")) {
                url = url.substring(0, url.lastIndexOf("&"));
            }
        }
        return url;
    }
}
