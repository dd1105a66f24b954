/*
 * Builds the registration and account requests: sending SMS verification codes, registering an
 * account, resetting a password, and binding a phone on the "MM" paths. Every method sends a POST
 * form body through excuteHttp, tagged with one of the arg codes below. Each request gets the
 * handler given to the constructor and expects a BaseResult with a String payload. Three of the
 * calls post a user-entered vcode together with the mobile number.
 */
package com.norvifen.mseetv.module.register.api;

import com.google.gson.reflect.TypeToken;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseParameter;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.http.GetDataHandler;
import com.norvifen.mseetv.utils.Utils;

import java.lang.reflect.Type;
import java.util.HashMap;

public class RegistApi extends BaseAPI {

    /**
     * Each public method sets one of these as its arg. sendGetMobileCodeRegist chooses between 0
     * and 2.
     */
    public static final int LOAD_GETMOBILECODE = 0;
    public static final int LOAD_REGIST = 1;
    public static final int LOAD_GETFORGETMOBILECODE = 2;
    public static final int LOAD_UPDATEPWD = 3;
    public static final int LOAD_MM_GET_PCODE = 11;
    public static final int LOAD_MM_BIND_PHONE = 12;

    private static final String URL_MOBILE_CODE_REGIST = "/ms/reg/msee_vcode?";
    private static final String URL_FORGET_MOBILE_CODE_REGIST = "/ms/reg/cvcode?";
    private static final String URL_REGIST_REGIST = "/ms/reg/msee_user_data?";
    private static final String URL_UPDATEPWD = "/ms/reg/msee_update_pwd?";
    private static final String URL_MM_MOBILE_CODE_BIND = "/ms/reg/girl_vcode?";
    private static final String URL_MM_MOBILE_BIND = "/ms/reg/girl_vcode_bind_mobile?";

	private static final String TAG = "RegistApi";
	/**
	 * Set once in the constructor and attached to every request this class builds.
	 */
	private GetDataHandler mGetDataHandler;

	public RegistApi(GetDataHandler dataHandler) {
		mGetDataHandler = dataHandler;
	}

	//发送验证码
	public void sendGetMobileCodeRegist(String mobile,boolean isUpdate){		
		BaseParameter parameter = new BaseParameter();	
		parameter.setMethod(1);
		// isUpdate=true picks the forget-password code path and arg 2; false picks the
		// registration code path and arg 0.
		parameter.setArg((isUpdate?LOAD_GETFORGETMOBILECODE:LOAD_GETMOBILECODE));		
		parameter.setTag(TAG);
		parameter.setGetDataHandler(mGetDataHandler);
		String url =  (isUpdate?URL_FORGET_MOBILE_CODE_REGIST:URL_MOBILE_CODE_REGIST);
		parameter.setUrl(url);
		// The response is parsed as BaseResult<String>; the anonymous TypeToken keeps the generic
		// argument at runtime.
		Type type = new TypeToken<BaseResult<String>>() {}.getType();
		parameter.setType(type);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile",mobile);
		parameter.setPostParamsData(params);
		excuteHttp(parameter);
	}

    //修改密码
    public void sendUpdatePwdRegist(String mobile,String vcode,String password){
        BaseParameter parameter = new BaseParameter();
        parameter.setMethod(1);
        parameter.setArg(LOAD_UPDATEPWD);
        parameter.setTag(TAG);
        parameter.setGetDataHandler(mGetDataHandler);
        String url = URL_UPDATEPWD;
        parameter.setUrl(url);
        Type type = new TypeToken<BaseResult<String>>() {}.getType();
        parameter.setType(type);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile",mobile);
        params.put("vcode",vcode);
        // The password is posted as given here, whereas sendMobileRegist first passes it through
        // Utils.stringToMD5.
        params.put("password",password);
        parameter.setPostParamsData(params);
        excuteHttp(parameter);
    }
	
	/**
	 * Registers a mobile account in one POST body: the number, the code, the password passed
	 * through Utils.stringToMD5, the device id and the channel.
	 */
	public void sendMobileRegist(String mobile,String mobileCode,String passWord,String deviceId,String channel){		
		BaseParameter parameter = new BaseParameter();	
		parameter.setMethod(1);
		parameter.setArg((LOAD_REGIST));		
		parameter.setTag(TAG);
		parameter.setGetDataHandler(mGetDataHandler);		
		parameter.setUrl(URL_REGIST_REGIST);
		Type type = new TypeToken<BaseResult<String>>() {}.getType();
		parameter.setType(type);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile",mobile);
		params.put("vcode",mobileCode);
		params.put("password",Utils.stringToMD5(passWord));
		params.put("device_id",deviceId);
		params.put("channel",channel);
		parameter.setPostParamsData(params);
		excuteHttp(parameter);
	}

    //發送验证码
    public void sendGetMobileCodeMMBind(String mobile){
        BaseParameter parameter = new BaseParameter();
        parameter.setMethod(1);
        parameter.setArg(LOAD_MM_GET_PCODE);
        parameter.setTag(TAG);
        parameter.setGetDataHandler(mGetDataHandler);
        parameter.setUrl(URL_MM_MOBILE_CODE_BIND);
        Type type = new TypeToken<BaseResult<String>>() {}.getType();
        parameter.setType(type);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile",mobile);
        parameter.setPostParamsData(params);
        excuteHttp(parameter);
    }

    //綁定手机号
    public void sendBindMobileMM(String mobile,String vcode){
        BaseParameter parameter = new BaseParameter();
        parameter.setMethod(1);
        parameter.setArg((LOAD_MM_BIND_PHONE));
        parameter.setTag(TAG);
        parameter.setGetDataHandler(mGetDataHandler);
        parameter.setUrl(URL_MM_MOBILE_BIND );
        Type type = new TypeToken<BaseResult<String>>() {}.getType();
        parameter.setType(type);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile",mobile);
        params.put("vcode",vcode);
        parameter.setPostParamsData(params);
        excuteHttp(parameter);
    }
}
