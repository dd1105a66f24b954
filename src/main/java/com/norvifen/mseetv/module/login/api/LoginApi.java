/*
 * Builds the login-related HTTP requests and hands each one to the inherited excuteHttp. Every
 * method fills a fresh BaseParameter with an HTTP method code, a request code (arg), the tag, the
 * shared GetDataHandler, a relative URL and the Gson type BaseResult<LoginResult> used to parse
 * the reply. The arg value travels with the request, so whoever reads the handler's messages can
 * tell which call answered. All four calls share the handler given to the constructor, so their
 * replies arrive in the same place.
 */
package com.norvifen.mseetv.module.login.api;

import com.google.gson.reflect.TypeToken;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseParameter;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.http.GetDataHandler;
import com.norvifen.mseetv.module.login.result.LoginResult;

import java.lang.reflect.Type;
import java.util.HashMap;

public class LoginApi extends BaseAPI {
    private static final String TAG = "LoginApi";
    // 用户登录
    public static final int LOAD_LOGIN = 0;
    //获取用户token
    public static final int LOAD_GETTOKEN = 1;
    // 第三方平台登录
    public static final int THIRD_PLATFORM_LOGIN = 3 ;

    /**
     * Request code for sendLoginForMM; it parses into the same LoginResult as an ordinary login,
     * so receivers must handle this code on its own.
     */
    public static final int LOAD_LOGIN_MM = 6;
    // 第三方登录address
    private static final String URL_THIRDLOGIN = "/ms/account/mseethirdlogin?";
    //登录地址
    private static final String URL_LOGIN = "/ms15/account/mseelogin?";

    private static final String URL_LOGIN_MM="/ass/account/login?";
    // token地址
    private static final String URL_GETTOKEN = "/ms15/account/mseetoken?";

    /**
     * Passed into every request so replies and errors are delivered to the owner of this handler.
     */
    private GetDataHandler mGetDataHandler;

    public LoginApi(GetDataHandler getDataHandler) {
        mGetDataHandler = getDataHandler;
    }

    /** 用户登录服务 */
    public void sendLogin(final String userName, String passWord,String deviceId) {

        BaseParameter params = new BaseParameter();
        // 1: POST
        params.setMethod(1);
        params.setArg(LOAD_LOGIN);
        params.setTag(TAG);
        params.setGetDataHandler(mGetDataHandler);
        params.setUrl(URL_LOGIN);
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so the body
        // parses into a BaseResult holding a LoginResult instead of raw maps.
        Type type = new TypeToken<BaseResult<LoginResult>>(){}.getType();
        params.setType(type);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("login", userName);
        // The password is posted exactly as passed in; LoginActivity passes its MD5, not the typed
        // text.
        map.put("password", passWord);
        map.put("remember", "1");
        map.put("device_id", deviceId);

        params.setPostParamsData(map);
        excuteHttp(params);
    }

    /**
     * Same form fields and reply type as sendLogin; only the URL and the request code
     * LOAD_LOGIN_MM differ.
     */
    public void sendLoginForMM(final String userName, String passWord,String deviceId) {

        BaseParameter params = new BaseParameter();
        params.setMethod(1);
        params.setArg(LOAD_LOGIN_MM);
        params.setTag(TAG);
        params.setGetDataHandler(mGetDataHandler);
        params.setUrl(URL_LOGIN_MM);
        Type type = new TypeToken<BaseResult<LoginResult>>(){}.getType();
        params.setType(type);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("login", userName);
        map.put("password", passWord);
        map.put("remember", "1");
        map.put("device_id", deviceId);

        params.setPostParamsData(map);
        excuteHttp(params);
    }

    /**
     * A GET with no parameters added here; its reply is also parsed as a LoginResult, under
     * LOAD_GETTOKEN.
     */
    public void sendGetToken() {

        BaseParameter params = new BaseParameter();
        // 0: GET
        params.setMethod(0);
        params.setArg(LOAD_GETTOKEN);
        params.setTag(TAG);
        params.setGetDataHandler(mGetDataHandler);
        params.setUrl(URL_GETTOKEN);
        Type type = new TypeToken<BaseResult<LoginResult>>(){}.getType();
        params.setType(type);

        excuteHttp(params);
    }


    /**
     * Posts the caller's map unchanged as the form body, so the caller supplies every field,
     * including device_id.
     */
    public void thirdplatformLogin(HashMap<String, String> handlerMap) {

        BaseParameter params = new BaseParameter();
        params.setMethod(1);
        params.setArg(THIRD_PLATFORM_LOGIN);
        params.setTag(TAG);
        params.setGetDataHandler(mGetDataHandler);
        params.setUrl(URL_THIRDLOGIN);
        Type type = new TypeToken<BaseResult<LoginResult>>(){}.getType();
        params.setType(type);

        params.setPostParamsData(handlerMap);

        excuteHttp(params);
    }

}
