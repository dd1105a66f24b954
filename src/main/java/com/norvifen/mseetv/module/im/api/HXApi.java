/*
 * Builds and sends the HTTP requests behind the group chat features: the black list, joining,
 * leaving and kicking, group details, member and contribution lists, chat history, and a
 * private-message purchase. Every method fills a fresh BaseParameter with a method code, an
 * HttpArgs id, the shared tag, the handler from the constructor, a relative URL and a Gson target
 * type, then passes it to excuteHttp. In every method here, code 0 goes with setGetParamsData and
 * code 1 with setPostParamsData. Results return through the one GetDataHandler, and the arg id
 * tells the handler which call produced them.
 */
package com.norvifen.mseetv.module.im.api;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseParameter;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.http.GetDataHandler;
import com.norvifen.mseetv.module.im.entity.ContributionList;
import com.norvifen.mseetv.module.im.entity.GroupDetailEntity;
import com.norvifen.mseetv.module.im.entity.GroupMember;
import com.norvifen.mseetv.module.im.entity.MessageData;
import com.norvifen.mseetv.module.login.result.LoginResult;
import com.norvifen.mseetv.module.user.entity.GroupInfoEntity;

import java.lang.reflect.Type;
import java.util.HashMap;

public class HXApi extends BaseAPI {

	private static final String TAG = "HXApi";

	/**
	 * One handler receives the results of every request made through this instance, so its
	 * callback has to tell them apart by the arg set on each request.
	 */
	private GetDataHandler mGetDataHandler;

	public HXApi(GetDataHandler mGetDataHandler) {
		this.mGetDataHandler = mGetDataHandler;
	}

	/** 获取黑名单 **/
	public void getBlackList(String groupId, int pageId) {
		BaseParameter baseParameter = new BaseParameter();
		baseParameter.setMethod(0);
		baseParameter.setArg(HttpArgs.ARG_GET_GROUP_BLACK_LIST);
		baseParameter.setTag(TAG);
		baseParameter.setGetDataHandler(mGetDataHandler);
		// Shares its endpoint with getGroupMember. Only the type parameter and the arg id differ
		// between the two calls.
		baseParameter.setUrl("/ms15/hx/get_group_members?");

		// The anonymous TypeToken subclass keeps the generic BaseResult<GroupMember> type at
		// runtime, so Gson can parse the nested entity.
		Type type = new TypeToken<BaseResult<GroupMember>>() {
		}.getType();
		baseParameter.setType(type);

		// GET maps hold Object values because page and type are ints. The POST maps in this class
		// hold only String values.
		HashMap<String, Object> paramsData = new HashMap<String, Object>();
		paramsData.put("group_id", groupId);
		paramsData.put("page", pageId);
		paramsData.put("type", 1);// 1 黑名单 0 是群组成员
		baseParameter.setGetParamsData(paramsData);
		excuteHttp(baseParameter);
	}

	/** 将用户移除黑名单 **/
	public void removeFromBlackList(String groupid, String uuid) {
		BaseParameter baseParameter = new BaseParameter();
		// Uses code 1 with POST parameters. Note that this endpoint takes the key "groupid",
		// whereas most other calls use "group_id".
		baseParameter.setMethod(1);
		baseParameter.setArg(HttpArgs.ARG_REMOVE_FROM_BLACK_LIST);
		baseParameter.setTag(TAG);
		baseParameter.setGetDataHandler(mGetDataHandler);
		baseParameter.setUrl("/ms15/hx/del_block_list?");

		Type type = new TypeToken<BaseResult<String>>() {
		}.getType();
		baseParameter.setType(type);

		HashMap<String, String> paramsData = new HashMap<String, String>();
		paramsData.put("uuid", uuid);
		paramsData.put("groupid", groupid);
		baseParameter.setPostParamsData(paramsData);
		excuteHttp(baseParameter);
	}

	/** 将用户添加黑名单 **/
	public void addIntoBlackList(String groupid, String uuid) {
		BaseParameter baseParameter = new BaseParameter();
		// Mirrors removeFromBlackList with the same keys, but with a different URL and arg id.
		baseParameter.setMethod(1);
		baseParameter.setArg(HttpArgs.ARG_ADD_INTO_BLACK_LIST);
		baseParameter.setTag(TAG);
		baseParameter.setGetDataHandler(mGetDataHandler);
		baseParameter.setUrl("/ms15/hx/add_block_list?");

		Type type = new TypeToken<BaseResult<String>>() {
		}.getType();
		baseParameter.setType(type);

		HashMap<String, String> paramsData = new HashMap<String, String>();
		paramsData.put("uuid", uuid);
		paramsData.put("groupid", groupid);
		baseParameter.setPostParamsData(paramsData);
		excuteHttp(baseParameter);
	}

	/** 更新群组资料<br>
	 * 需要改什么属性，就给加上什么参数 **/
	public void updateGroupInfo(String groupid, String groupName) {
		BaseParameter baseParameter = new BaseParameter();
		baseParameter.setMethod(1);
		baseParameter.setArg(HttpArgs.ARG_UPDATE_GROUP_INFO);
		baseParameter.setTag(TAG);
		baseParameter.setGetDataHandler(mGetDataHandler);
		baseParameter.setUrl("/ms15/hx/update_group_dtl_info?");

		// The response is parsed as BaseResult<LoginResult>, the same type used by addIntoGroup,
		// kickOutGroup and signOutGroup.
		Type type = new TypeToken<BaseResult<LoginResult>>() {
		}.getType();
		baseParameter.setType(type);

		HashMap<String, String> paramsData = new HashMap<String, String>();
		// An empty name is left out, so only the fields being changed are posted. group_id is
		// always sent.
		if (!TextUtils.isEmpty(groupName)) {
			paramsData.put("groupname", groupName);
		}
		paramsData.put("group_id", groupid);

		baseParameter.setPostParamsData(paramsData);
		excuteHttp(baseParameter);
	}

	/** 获取我的群组列表 **/
	public void getMyGroupList(String uuid, int type, int page) {
		BaseParameter baseParameter = new BaseParameter();
		baseParameter.setMethod(0);
		baseParameter.setArg(HttpArgs.GET_MY_GROUP_LIST);
		baseParameter.setTag(TAG);
		baseParameter.setGetDataHandler(mGetDataHandler);
		baseParameter.setUrl("/ms15/hx/my_join_group?");

		// Named type2 because the int parameter already takes the name type. That int is sent as
		// "role".
		Type type2 = new TypeToken<BaseResult<GroupInfoEntity>>() {
		}.getType();
		baseParameter.setType(type2);

		HashMap<String, Object> paramsData = new HashMap<String, Object>();
		// An empty uuid is left out of the query, leaving only role and page.
		if (!TextUtils.isEmpty(uuid)) {
			paramsData.put("uuid", uuid);
		}

		paramsData.put("role", type);
		paramsData.put("page", page);
		baseParameter.setGetParamsData(paramsData);
		excuteHttp(baseParameter);
	}

	/** 添加群成员 **/
	public void addIntoGroup(String groupid) {
		BaseParameter baseParameter = new BaseParameter();
		baseParameter.setMethod(1);
		baseParameter.setArg(HttpArgs.ADD_INTO_GROUP);
		baseParameter.setTag(TAG);
		baseParameter.setGetDataHandler(mGetDataHandler);
		baseParameter.setUrl("/ms15/hx/add_persion_to_group?");

		Type type = new TypeToken<BaseResult<LoginResult>>() {
		}.getType();
		baseParameter.setType(type);

		// Posts only group_id. No user id is included in this request.
		HashMap<String, String> paramsData = new HashMap<String, String>();
		paramsData.put("group_id", groupid);
		baseParameter.setPostParamsData(paramsData);
		excuteHttp(baseParameter);
	}

	/** 踢出群组 **/
	public void kickOutGroup(String groupid, String uuid) {
		BaseParameter baseParameter = new BaseParameter();
		baseParameter.setMethod(1);
		baseParameter.setArg(HttpArgs.KICK_OUT_GROUP);
		baseParameter.setTag(TAG);
		baseParameter.setGetDataHandler(mGetDataHandler);
		// Posts to the hx_add_black_list_post path, with the target user in "remove_uuid".
		baseParameter.setUrl("/ms15/hx/hx_add_black_list_post?");

		Type type = new TypeToken<BaseResult<LoginResult>>() {
		}.getType();
		baseParameter.setType(type);

		HashMap<String, String> paramsData = new HashMap<String, String>();
		paramsData.put("group_id", groupid);
		paramsData.put("remove_uuid", uuid);
		baseParameter.setPostParamsData(paramsData);
		excuteHttp(baseParameter);
	}

	/** 删除群成员 **/
	public void signOutGroup(String groupid, String uuid) {
		BaseParameter baseParameter = new BaseParameter();
		baseParameter.setMethod(1);
		baseParameter.setArg(HttpArgs.SIGN_OUT_GROUP);
		baseParameter.setTag(TAG);
		baseParameter.setGetDataHandler(mGetDataHandler);
		baseParameter.setUrl("/ms15/hx/del_persion_from_group?");

		Type type = new TypeToken<BaseResult<LoginResult>>() {
		}.getType();
		baseParameter.setType(type);

		HashMap<String, String> paramsData = new HashMap<String, String>();
		paramsData.put("group_id", groupid);
		// With an empty uuid, only group_id is posted. With a uuid, the named member is included
		// as "remove_uuid".
		if (!TextUtils.isEmpty(uuid)) {
			paramsData.put("remove_uuid", uuid);
		}
		baseParameter.setPostParamsData(paramsData);
		excuteHttp(baseParameter);
	}

	/** 获取群组成员 **/
	public void getGroupMember(String groupid, int pageid) {
		BaseParameter baseParameter = new BaseParameter();
		baseParameter.setMethod(0);
		baseParameter.setArg(HttpArgs.GET_GROUP_MEMBER);
		baseParameter.setTag(TAG);
		baseParameter.setGetDataHandler(mGetDataHandler);
		// Same endpoint as getBlackList, with type 0 and its own arg id.
		baseParameter.setUrl("/ms15/hx/get_group_members?");

		Type type = new TypeToken<BaseResult<GroupMember>>() {
		}.getType();
		baseParameter.setType(type);

		HashMap<String, Object> paramsData = new HashMap<String, Object>();
		paramsData.put("group_id", groupid);
		paramsData.put("page", pageid);
		paramsData.put("type", 0);// 1 黑名单 0 是群组成员
		baseParameter.setGetParamsData(paramsData);
		excuteHttp(baseParameter);
	}

	/** 获取贡献榜列表 **/
	public void getContributionList(String groupid) {
		BaseParameter baseParameter = new BaseParameter();
		baseParameter.setMethod(0);
		baseParameter.setArg(HttpArgs.GET_GROUP_CONTRIBUTION_LIST);
		baseParameter.setTag(TAG);
		baseParameter.setGetDataHandler(mGetDataHandler);
		baseParameter.setUrl("/ms15/hx/group_member_contribution?");

		Type type = new TypeToken<BaseResult<ContributionList>>() {
		}.getType();
		baseParameter.setType(type);

		// Sends only group_id, with no page parameter, unlike the member and black-list queries.
		HashMap<String, Object> paramsData = new HashMap<String, Object>();
		paramsData.put("group_id", groupid);
		baseParameter.setGetParamsData(paramsData);
		excuteHttp(baseParameter);
	}

	/** 获取群组详细信息 **/
	public void getGroupInfo(String groupId) {
		BaseParameter baseParameter = new BaseParameter();
		// Reads group details but still uses code 1 with POST parameters.
		baseParameter.setMethod(1);
		baseParameter.setArg(HttpArgs.GET_GROUP_INFO);
		baseParameter.setTag(TAG);
		baseParameter.setGetDataHandler(mGetDataHandler);
		baseParameter.setUrl("/ms15/hx/get_group_dtl_info?");

		Type type = new TypeToken<BaseResult<GroupDetailEntity>>() {
		}.getType();
		baseParameter.setType(type);

		HashMap<String, String> paramsData = new HashMap<String, String>();
		paramsData.put("group_id", groupId);
		baseParameter.setPostParamsData(paramsData);
		excuteHttp(baseParameter);
	}

	/** 获取聊天记录 **/
	public void getMessageRecords(String groupId) {
		BaseParameter baseParameter = new BaseParameter();
		baseParameter.setMethod(0);
		baseParameter.setArg(HttpArgs.GET_MESSAGE_RECORDS);
		baseParameter.setTag(TAG);
		baseParameter.setGetDataHandler(mGetDataHandler);
		baseParameter.setUrl("/ms15/hx/get_hx_group_chatmsg?");

		Type type = new TypeToken<BaseResult<MessageData>>() {
		}.getType();
		baseParameter.setType(type);

		// Chat history is requested by group_id alone, and the reply is parsed as
		// BaseResult<MessageData>.
		HashMap<String, Object> paramsData = new HashMap<String, Object>();
		paramsData.put("group_id", groupId);
		baseParameter.setGetParamsData(paramsData);
		excuteHttp(baseParameter);
	}

	/** 发送私信 **/
	public void sendPrivateMsg(String buyState, String buyType, String other_id) {
		BaseParameter baseParameter = new BaseParameter();
		baseParameter.setMethod(1);
		baseParameter.setArg(HttpArgs.SEND_PRIVATE_MSG);
		baseParameter.setTag(TAG);
		baseParameter.setGetDataHandler(mGetDataHandler);
		// Goes to a wallet path rather than the hx group paths. It posts buy_state, buy_type and
		// other_id, and parses the reply with the MessageData type.
		baseParameter.setUrl("/ms/wallet/mseegold?");

		Type type = new TypeToken<BaseResult<MessageData>>() {
		}.getType();
		baseParameter.setType(type);

		HashMap<String, String> paramsData = new HashMap<String, String>();
		paramsData.put("buy_state", buyState);
		paramsData.put("buy_type", buyType);
		paramsData.put("other_id", other_id);
		baseParameter.setPostParamsData(paramsData);
		excuteHttp(baseParameter);
	}

}
