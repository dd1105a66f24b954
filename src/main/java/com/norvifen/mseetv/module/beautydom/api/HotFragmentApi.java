/*
 * Issues three independent requests: a banner list, a hot list and a top-gift list. Each method
 * fills a BaseParameter with its own arg constant (0, 1 or 2), its URL, the constructor's handler
 * and the Gson type of the expected list, then passes it to the inherited excuteHttp. Only
 * hotListRequest sends query parameters. The methods share no state besides mGetDataHandler, so
 * they can be called in any order.
 */
package com.norvifen.mseetv.module.beautydom.api;

import com.google.gson.reflect.TypeToken;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseListResult;
import com.norvifen.mseetv.base.BaseParameter;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.http.GetDataHandler;
import com.norvifen.mseetv.module.beautydom.entity.BannerEntity;
import com.norvifen.mseetv.module.beautydom.entity.HotListItemEntity;
import com.norvifen.mseetv.module.beautydom.entity.TopGift;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 热播fragment中的接口获取数据类
 */
public class HotFragmentApi extends BaseAPI {
    private static final String TAG = "HotFragmentAPI";

    /**
     * 获取banner数据
     */
    public static final int LOAD_BANNER_LIST = 0;
    private static final String URL_AD_LIST = "/ms15/circle/mseead_list?";

    /**
     * 获取热播列表数据
     */
    public static final int LOAD_HOT_LIST = 1;
    private static final String URL_HOT_LIST = "/ms15/circle/mseehotlist?";

    /**
     * 获取大奖列表数据
     */
    public static final int LOAD_TOPGIFT_LIST = 2;
    private static final String URL_TOPGIFT_LIST = "/ms/gift/mseetopgift_list?";

    public HotFragmentApi(GetDataHandler mGetDataHandler) {
        this.mGetDataHandler = mGetDataHandler;
    }

    /**
     * 获取banner数据
     */
    public void bannerRequest() {
        BaseParameter baseParameter = new BaseParameter();
        baseParameter.setMethod(0);
        baseParameter.setArg(LOAD_BANNER_LIST);
        // The tag here is the URL string itself rather than TAG.
        baseParameter.setTag(URL_AD_LIST);
        baseParameter.setGetDataHandler(mGetDataHandler);
        baseParameter.setUrl(URL_AD_LIST);
        Type type = new TypeToken<BaseResult<BaseListResult<BannerEntity>>>() {
        }.getType();
        baseParameter.setType(type);
        excuteHttp(baseParameter);
    }

    /**
     * 获取直播中的直播列表数据
     */
    public void hotListRequest(int mType, long id) {
        BaseParameter baseParameter = new BaseParameter();
        baseParameter.setMethod(0);
        baseParameter.setArg(LOAD_HOT_LIST);
        // The tag is the id as text, so each hot-list request is tagged with the id it asked for.
        baseParameter.setTag(id + "");
        baseParameter.setGetDataHandler(mGetDataHandler);
        baseParameter.setUrl(URL_HOT_LIST);
        HashMap<String, Object> map = new HashMap<String, Object>();
        // type and id are sent as strings, while count is always 20, stored as an Integer; for
        // example, mType 1 and id 0 give type "1", count 20 and id "0".
        map.put("type", mType + "");
        map.put("count", 20);
        map.put("id", id + "");
        baseParameter.setGetParamsData(map);
        Type type = new TypeToken<BaseResult<BaseListResult<HotListItemEntity>>>() {
        }.getType();
        baseParameter.setType(type);
        excuteHttp(baseParameter);
    }


    /**
     * 获取大奖数据
     */
    public void topGiftRequest() {
        // Like bannerRequest, this sends no query parameters, only the URL.
        BaseParameter baseParameter = new BaseParameter();
        baseParameter.setMethod(0);
        baseParameter.setArg(LOAD_TOPGIFT_LIST);
        baseParameter.setTag(TAG);
        baseParameter.setGetDataHandler(mGetDataHandler);
        baseParameter.setUrl(URL_TOPGIFT_LIST);
        // The TypeToken subclass keeps BaseResult<BaseListResult<TopGift>> at runtime for Gson to
        // deserialize the nested list.
        Type type = new TypeToken<BaseResult<BaseListResult<TopGift>>>() {
        }.getType();
        baseParameter.setType(type);
        excuteHttp(baseParameter);
    }

}
