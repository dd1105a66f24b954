/*
 * Requests one page of the online list. onLineListRequest fills a BaseParameter with the URL, the
 * page number, the constructor's handler and the Gson type for GroupChatEntity lists, then passes
 * it to the inherited excuteHttp.
 */
package com.norvifen.mseetv.module.beautydom.api;

import com.google.gson.reflect.TypeToken;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseListResult;
import com.norvifen.mseetv.base.BaseParameter;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.http.GetDataHandler;
import com.norvifen.mseetv.module.beautydom.entity.GroupChatEntity;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 群聊列表fragment中的接口获取数据类
 */
public class GroupChatFragmentApi extends BaseAPI {

    private static final String TAG = "OnLineFragmentApi";

    /**
     * 获取直播间列表
     */
    public static final int LOAD_ON_LINE_LIST = 4;
    private static final String URL_On_LINE_LIST = "/ms15/circle/mseeonlinelist?";

    public GroupChatFragmentApi(GetDataHandler mGetDataHandler) {
        this.mGetDataHandler = mGetDataHandler;
    }

    /**
     * 获群聊列表作品
     */
    public void onLineListRequest(int pageNum) {
        BaseParameter baseParameter = new BaseParameter();
        baseParameter.setMethod(0);
        // Requests from this class carry arg 4, LOAD_ON_LINE_LIST.
        baseParameter.setArg(LOAD_ON_LINE_LIST);
        baseParameter.setTag(TAG);
        baseParameter.setGetDataHandler(mGetDataHandler);
        baseParameter.setUrl(URL_On_LINE_LIST);
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The page number is stored as an Integer under the key "page".
        map.put("page", pageNum);
        baseParameter.setGetParamsData(map);
        // The anonymous TypeToken subclass keeps the nested generic type for Gson, since erasure
        // would drop GroupChatEntity from a plain class literal.
        Type type = new TypeToken<BaseResult<BaseListResult<GroupChatEntity>>>() {
        }.getType();
        baseParameter.setType(type);
        excuteHttp(baseParameter);
    }

}
