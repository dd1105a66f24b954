/*
 * Requests one page of the match list. mathchListRequest packs the URL, the page number, the
 * handler given to the constructor and the Gson result type into a BaseParameter, then hands it to
 * the inherited excuteHttp.
 */
package com.norvifen.mseetv.module.beautydom.api;

import com.google.gson.reflect.TypeToken;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseListResult;
import com.norvifen.mseetv.base.BaseParameter;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.http.GetDataHandler;
import com.norvifen.mseetv.module.beautydom.entity.MatchEntity;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 赛事列表fragment中的接口获取数据类
 */
public class ActivitiesFragmentApi extends BaseAPI {

    private static final String TAG = "ActivitiesFragmentApi";

    /**
     * 获取赛事列表
     */
    public static final int LOAD_ACTIVITIES_LIST = 0;
    private static final String URL_ACTIVITIES_LIST = "/ms/match/mseematch_list?";

    public ActivitiesFragmentApi(GetDataHandler mGetDataHandler) {
        this.mGetDataHandler = mGetDataHandler;
    }

    /**
     * 获赛事列表作品
     */
    public void mathchListRequest(int pageNum) {
        BaseParameter baseParameter = new BaseParameter();
        baseParameter.setMethod(0);
        // Requests from this class carry arg LOAD_ACTIVITIES_LIST, whose value 0 is the same as
        // HotFragmentApi.LOAD_BANNER_LIST.
        baseParameter.setArg(LOAD_ACTIVITIES_LIST);
        baseParameter.setTag(TAG);
        baseParameter.setGetDataHandler(mGetDataHandler);
        baseParameter.setUrl(URL_ACTIVITIES_LIST);
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The page number is stored as an Integer under the key "page".
        map.put("page", pageNum);
        baseParameter.setGetParamsData(map);
        // The anonymous TypeToken subclass keeps the full generic type at runtime, which a plain
        // class literal would lose to erasure.
        Type type = new TypeToken<BaseResult<BaseListResult<MatchEntity>>>(){}.getType();
        baseParameter.setType(type);
        excuteHttp(baseParameter);
    }

}
