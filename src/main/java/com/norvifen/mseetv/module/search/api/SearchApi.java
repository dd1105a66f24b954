/*
 * Builds one paged keyword search request and hands it to the inherited excuteHttp. The request is
 * tagged with HttpArgs.LOAD_SEARCH_BEAUTY and carries the handler given to the constructor, so the
 * reply can be told apart by that argument.
 */
package com.norvifen.mseetv.module.search.api;

import com.google.gson.reflect.TypeToken;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseListResult;
import com.norvifen.mseetv.base.BaseParameter;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.http.GetDataHandler;
import com.norvifen.mseetv.module.search.entity.SearchEntity;

import java.lang.reflect.Type;
import java.util.HashMap;

public class SearchApi extends BaseAPI {

	private static final String TAG = "SearchApi";
	private GetDataHandler mGetDataHandler = null;

	public SearchApi(GetDataHandler getDataHandler) {
		this.mGetDataHandler = getDataHandler;
	}
	

	public void sendSearchBeautyRegist( String keyword, int page) {
		BaseParameter param = new BaseParameter();
		param.setMethod(1);
		param.setArg(HttpArgs.LOAD_SEARCH_BEAUTY);
		param.setTag(TAG);
		param.setGetDataHandler(mGetDataHandler);
		param.setUrl("/ms/more/mseesearch?");
		// The anonymous TypeToken subclass keeps the nested generic type at runtime, despite
		// erasure, and setType passes it on with the request.
		Type type = new TypeToken<BaseResult<BaseListResult<SearchEntity>>>() {}.getType();	
		param.setType(type);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("keyword", keyword);
		// The page is sent as decimal text, e.g. 2 becomes "2".
		map.put("page", page + "");
		param.setPostParamsData(map);
		excuteHttp(param);
	}
}
