/*
 * Builds a single POST request that sends a phone number and password, with the app ID, the secret
 * and a type value, to the token endpoint, and hands it to the inherited excuteHttp. The
 * BaseParameter carries the caller's handler and arg, a fixed second arg of 9999, the URL, the
 * form fields and JSONObject as the expected response type. There is no state between calls, so
 * each call builds a fresh request.
 */
package com.yixia.camera.api;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseParameter;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 一下科技相关的接口
 */
public class YiXiaApi extends BaseAPI {

    public static final String TAG = "YiXia_Api";
    /**
     * Set as arg2 on the request built below, next to the caller's own arg.
     */
    public static final int YIXIA_API_REQUEST_TAG = 9999;
    private static final int otype = 1;
    private static final String URL_GET_YIXIA_TOKEN = "/m/auth_by_phone.json?";
    private static final String appID = "YOUR_APP_ID";
    private static final String appSecret = "YOUR_APP_SECRET";

    /**
     * 通过手机登陆获取一下的token
     */
    public void registerForToken(Handler handler, int arg, String phone,
                                 String pwd) {

        String url = URL_GET_YIXIA_TOKEN;
        BaseParameter param = new BaseParameter();
        param.setTag(TAG);
        // 1 = POST
        param.setMethod(1);
        param.setArg(arg);
        param.setArg2(YIXIA_API_REQUEST_TAG);
        param.setGetDataHandler(handler);
        param.setUrl(url);
        // The anonymous TypeToken subclass yields the reflective Type for JSONObject, which is
        // stored on the parameter as the response type.
        Type type = new TypeToken<JSONObject>() {
        }.getType();
        param.setType(type);


        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appID", appID);
        map.put("appSecret", appSecret);
        // The int constant is sent in its string form, here "1".
        map.put("type", otype + "");
        map.put("phone", phone);
        map.put("pwd", pwd);
        param.setPostParamsData(map);
        // Called only after the post map is attached, so the request carries all five form fields.
        excuteHttp(param);


    }
}
