/*
 * Requests one page of the girl list. beautyListRequest packs the URL, the page number, the
 * constructor's handler and the Gson result type for BeautyEntity lists into a BaseParameter, then
 * passes it to the inherited excuteHttp.
 */
package com.norvifen.mseetv.module.beautydom.api;

import com.google.gson.reflect.TypeToken;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseListResult;
import com.norvifen.mseetv.base.BaseParameter;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.http.GetDataHandler;
import com.norvifen.mseetv.module.beautydom.entity.BeautyEntity;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 美图列表fragment中的接口获取数据类
 */
public class BeautyFragmentApi extends BaseAPI {

    private static final String TAG = "BeautyFragmentApi";

    /**
     * 获取美图列表
     */
    public static final int LOAD_BEAUTY_LIST = 5;
    private static final String URL_BEAUTY_LIST = "/ms15/circle/girllist?";

    public BeautyFragmentApi(GetDataHandler mGetDataHandler) {
        this.mGetDataHandler = mGetDataHandler;
    }

    /**
     * 获美图列表作品
     */
    public void beautyListRequest(int pageNum) {
        BaseParameter baseParameter = new BaseParameter();
        baseParameter.setMethod(0);
        // Requests from this class carry arg 5, LOAD_BEAUTY_LIST.
        baseParameter.setArg(LOAD_BEAUTY_LIST);
        baseParameter.setTag(TAG);
        baseParameter.setGetDataHandler(mGetDataHandler);
        baseParameter.setUrl(URL_BEAUTY_LIST);
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The page number goes in as an Integer under "page".
        map.put("page", pageNum);
        baseParameter.setGetParamsData(map);
        // The TypeToken subclass preserves BaseResult<BaseListResult<BeautyEntity>> at runtime so
        // Gson can build the nested generic result.
        Type type = new TypeToken<BaseResult<BaseListResult<BeautyEntity>>>(){}.getType();
        baseParameter.setType(type);
        excuteHttp(baseParameter);
    }

}
