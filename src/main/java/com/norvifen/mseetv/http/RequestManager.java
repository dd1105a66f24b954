package com.norvifen.mseetv.http;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.norvifen.mseetv.MseeApplication;
import com.norvifen.mseetv.utils.Utils;
import com.umeng.socialize.utils.Log;

/**
 * @title:  请求管理器
 */
public class RequestManager {

    private static final String TAG = RequestManager.class.getSimpleName();
    private static RequestQueue mRequestQueue = null;
    private RequestManager(){}
    /**
     * Created once, on first use, with the application context, so the queue is not tied to any
     * activity.
     */
    public static RequestQueue getRequestQueue(){
        if(mRequestQueue==null){
            mRequestQueue = Volley.newRequestQueue(MseeApplication.getInstance().getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * 添加消息请求到队列
     * @param request
     * @param tag
     */
    public static void addRequest(Request<?> request, Object tag){
    	Log.e("", "=======数据发送时间======"+Utils.getDetailTime2(System.currentTimeMillis()+""));
        // With a null tag the request is left untagged, so cancelAll cannot reach it.
        if (tag != null) {
            request.setTag(tag);
        }
        getRequestQueue().add(request);
    }
    /**
     * Cancels all pending requests by the specified TAG, it is important
     * to specify a TAG so that the pending/ongoing requests can be cancelled.
     * @param tag
     */
    public static void cancelAll(Object tag){
        // Before the first request the queue does not exist, so there is nothing to cancel.
        if(mRequestQueue != null){
            mRequestQueue.cancelAll(tag);
        }
    }
}
