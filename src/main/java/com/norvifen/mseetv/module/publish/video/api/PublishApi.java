/*
 * Builds the HTTP requests for publishing: posting a video's metadata, fetching upload tokens, and
 * posting a base64-encoded image. Each method fills a BaseParameter with the method, arg code,
 * tag, handler, relative URL and Gson result type, then hands it to excuteHttp. The handler passed
 * into each call is the one set on that request.
 */
package com.norvifen.mseetv.module.publish.video.api;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseParameter;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.http.GetDataHandler;
import com.norvifen.mseetv.module.publish.entity.UptokenListResult;

import java.lang.reflect.Type;
import java.util.HashMap;

public class PublishApi extends BaseAPI {

    /**
     * publishVideo always sets PUBLISH_VIDEO as its arg, while the other two methods take their
     * arg from the caller.
     */
    public static final int PUBLISH_VIDEO = 90;
    public static final int GET_UPLOADTOKEN= 91;
    public static final int PUBLISH_PIC = 92;

    private static final String URL_PUBLISH_VIDEO = "/ass/video/publish?";
    private static final String URL_GET_UPLOADTOKEN = "/ms15/qiniu/upTokenNew?";
    private static final String URL_PUBLISH_PIC = "/ms15/qiniu/uploadimg?";
    private static final String TAG = "PublishApi";
    private GetDataHandler mGetDataHandler;

    public PublishApi() {
    }

    public PublishApi(GetDataHandler dataHandler) {
        mGetDataHandler = dataHandler;
    }

    //发布视频
    public void publishVideo(Handler handler,String category,String title,String intro,String videoUrl,String videoCover,String otherId ) {
        BaseParameter parameter = new BaseParameter();
        parameter.setMethod(1);//POST
        parameter.setArg(PUBLISH_VIDEO);
        parameter.setTag(TAG);
        parameter.setGetDataHandler(handler);
        parameter.setUrl(URL_PUBLISH_VIDEO);
        // The anonymous TypeToken subclass keeps the generic type at runtime so Gson can parse the
        // response. Here it is a raw BaseResult with no payload type.
        Type type = new TypeToken<BaseResult>() {
        }.getType();
        parameter.setType(type);
        HashMap<String, String> params = new HashMap<>();
        params.put("category", category);
        params.put("title", title);
        params.put("intro", intro);
        params.put("video_url", videoUrl);
        params.put("video_cover", videoCover);
        // All six values are put into the POST body as given, so a null argument becomes a null
        // map value.
        params.put("other_id", otherId);
        parameter.setPostParamsData(params);
        excuteHttp(parameter);
    }

    //获取七牛UPToken
    public void getUploadToken(Handler handler, int utype, int otype) {
        BaseParameter parameter = new BaseParameter();
        parameter.setMethod(0);//GET
        // The arg here is the caller's utype rather than GET_UPLOADTOKEN.
        parameter.setArg(utype);
        parameter.setTag(TAG);
        parameter.setGetDataHandler(handler);
        parameter.setUrl(URL_GET_UPLOADTOKEN);
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The query map is left empty, so the request carries no parameters of its own.
        parameter.setGetParamsData(params);
        // The response is parsed as a BaseResult wrapping an UptokenListResult.
        Type type = new TypeToken<BaseResult<UptokenListResult>>() {
        }.getType();
        parameter.setType(type);
        excuteHttp(parameter);
    }

    //发布图片
    public void publishPic(Handler handler,int arg,String base64String){
        BaseParameter parameter = new BaseParameter();
        parameter.setMethod(1);//POST
        parameter.setArg(arg);
        parameter.setTag(TAG);
        parameter.setGetDataHandler(handler);
        parameter.setUrl(URL_PUBLISH_PIC);
        Type type = new TypeToken<BaseResult>() {
        }.getType();
        parameter.setType(type);
        HashMap<String, String> params = new HashMap<>();
        // The image is sent as one base64 string under the "data" key of the POST body.
        params.put("data", base64String);
        parameter.setPostParamsData(params);
        excuteHttp(parameter);
    }
}
