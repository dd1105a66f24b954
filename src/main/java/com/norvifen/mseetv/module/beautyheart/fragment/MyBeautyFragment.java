/*
 * Shows the user's list of followed anchors, fetching it page by page from the server and keeping
 * a copy in a local store so the list can be drawn before the network replies. On each resume the
 * local copy is loaded and page 1 is requested; replies come back through getDataForView or
 * getDataError, which tell requests apart by msg.arg1 and update data, the adapter and the notice
 * text. Row and popup actions arrive on the handler and lead to follow or unfollow requests, group
 * or private chat, or a recharge prompt. The fields pageNum, subAnchor, isSubscribeMany,
 * isAddingGroup and choosedAnchor carry state from each request to its reply. Several steps cast
 * the host activity to BeautyConversationActivity, so the fragment depends on being hosted there.
 */
package com.norvifen.mseetv.module.beautyheart.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseFragment;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.module.beautyheart.adapter.MyBeautyAdapter;
import com.norvifen.mseetv.module.beautyheart.api.AttentionApi;
import com.norvifen.mseetv.module.beautyheart.entity.AnchorInfo;
import com.norvifen.mseetv.module.beautyheart.entity.AttentionData;
import com.norvifen.mseetv.module.beautyheart.ui.BeautyConversationActivity;
import com.norvifen.mseetv.module.im.api.HXApi;
import com.norvifen.mseetv.module.im.db.BeautyAttentionManager;
import com.norvifen.mseetv.module.im.utils.HXUtils;
import com.norvifen.mseetv.module.im.view.DefaultAttentionPopWindow;
import com.norvifen.mseetv.module.user.ui.AccountRechargeActivity;
import com.norvifen.mseetv.utils.DeviceUtils;
import com.norvifen.mseetv.utils.L;
import com.norvifen.mseetv.utils.UIUtils;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;

public class MyBeautyFragment extends BaseFragment {

	private static final String TAG = "MyBeautyFragment";

	public static final int GET_DEFAULT_ATTENTLIST = 1;
	/**
	 * ATTENTION and CANCLE_ATTENTION are passed to subscribeOneOrMany, which turns ATTENTION into
	 * operation 1 and any other value into 2 for the request.
	 */
	public static final int ATTENTION = 2;
	public static final int CANCLE_ATTENTION = 3;
	public static final int ATTENTION_ANCHOR_UUID = 4;
	public static final int ATTENTION_ALL_ANCHOR = 5;
	public static final int START_ATTENTION = 6;
	public static final int REFRESH_ATTENTION_LIST = 7;
	public static final int TO_PERSONAL_PAGE = 8;
	public static final int SHOW_MORE_DIALOG = 9;

	/**
	 * This key is always suffixed with the current user's uuid, so each account keeps its own flag
	 * for whether the recommended list is still needed.
	 */
	private static final String NEED_DEFAULT = "need_default";

	private ListView myBeautyListView;
	private MyBeautyAdapter adapter;

	/**
	 * pageNum starts at 1. A footer refresh raises it, and a header refresh, resume, retry or
	 * reload after subscribing resets it. A failed list request steps it back.
	 */
	private int pageNum = 1;

	private TextView noDataText;
	private LinearLayout loadLayout;

	/**
	 * data accumulates every page loaded since the last page-1 reply; defaultData holds the
	 * recommended list that is handed to the popup.
	 */
	private List<AnchorInfo> data;
	private List<AnchorInfo> defaultData;

	private BeautyAttentionManager beautyManager;

	private AttentionApi attenApi;

	private DefaultAttentionPopWindow defaultAttentionPop;

	private boolean shouldShowPop = false;

	/**
	 * The group-join reply carries no anchor, so the anchor picked for group chat is kept here for
	 * the ADD_INTO_GROUP case.
	 */
	private AnchorInfo choosedAnchor;

	private HXApi hxApi;

	private boolean isAddingGroup = false;

	private AlertDialog moreDialog;

	private boolean isSubscribeMany = false;

	/**
	 * subAnchor is the anchor of the last one-item request; it is set back to null after every
	 * success or failure reply.
	 */
	private AnchorInfo subAnchor;

	private View rootView;

	private Dialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		rootView = inflater.inflate(R.layout.my_beauty_layout,
				container, false);
		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both APIs get the same mGetDataHandler, and their replies are told apart by msg.arg1 in
		// getDataForView and getDataError.
		attenApi = new AttentionApi(mGetDataHandler);
		hxApi = new HXApi(mGetDataHandler);
		data = new ArrayList<AnchorInfo>();
		defaultData = new ArrayList<AnchorInfo>();
		beautyManager = new BeautyAttentionManager(mDatabaseHelper);
	}

	@Override
	public void initView() {
		myBeautyListView = (ListView) rootView
				.findViewById(R.id.mybeauty_list);
		// The adapter gets this fragment's handler, which is how a row's more-actions request
		// reaches case 100006.
		adapter = new MyBeautyAdapter(activity, handler, 500006);

		myBeautyListView.setAdapter(adapter);
		pullRefresh = (PullToRefreshView) rootView
				.findViewById(R.id.pull_refresh_view);
		pullRefresh.setOnHeaderRefreshListener(this);
		pullRefresh.setOnFooterRefreshListener(this);
		noDataText = (TextView) rootView.findViewById(R.id.nodata_notice);
		// Tapping the notice text retries from page 1 with the full loading layout shown.
		noDataText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pageNum = 1;
				getDataFromServer(true);
			}
		});
		loadLayout = (LinearLayout) rootView.findViewById(R.id.load_layout);

		super.initView();
	}

	private void getDataFromServer(boolean flag) {

		// flag shows the full-screen loading layout, used when nothing is on screen yet; pull
		// refreshes pass false and rely on the pull view's own indicator.
		if (flag) {
			loadLayout.setVisibility(View.VISIBLE);
		}
		setNoticeLayout(View.GONE,R.string.nodata_fornow);
		attenApi.getAttentionList(pageNum, "2", "", "");
	}

	/**
	 * This handler is given both to the adapter and to the recommendation popup, which send it the
	 * codes below.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100001:// 跳转到个人主页
				AnchorInfo anchor = (AnchorInfo) msg.obj;
				UIUtils.startPersonalPageActivity(activity, anchor.uuid,anchor.role);
				break;
			case 100002:
			case 100004:// 关注选中的主播
				dismissDefaultPop();
				List<AnchorInfo> attentionList = (List<AnchorInfo>) msg.obj;
				// A popup choice of three anchors, for example, becomes one batch follow whose
				// reply reloads page 1; choosing none shows the no-attention notice.
				if (attentionList.size() > 0) {
					showProgressDialog();

					subscribeOneOrMany(attentionList, ATTENTION);
				} else {
					setNoticeLayout(View.VISIBLE,
							R.string.no_attention_data);
					dismissProgressDialog();
				}

				// Clearing the flag makes any later showDefaultPop call do nothing.
				shouldShowPop = false;
				break;
			case 100005:// 不再需要默认关注列表
				Utils.setBooleanData(NEED_DEFAULT + "_"+mDatabaseHelper.getUserInfo().getUuid(), false);
				break;
			case 100006:// 显示更多操作
				AnchorInfo info = (AnchorInfo) msg.obj;
				showMoreDialog(info);
			// Case 100006 falls through into default, which only breaks.
			default:
				break;

			}
			super.handleMessage(msg);
		}

	};

    private void showAlertDialog() {
    	// The nick-name dialog layout is reused with its input hidden, so only the centred
    	// recharge tip shows; the button dismisses the dialog, then opens recharging.
    	View alertView = inflater.inflate(R.layout.edit_nick_name_dialog, null);
    	
    	alertView.findViewById(R.id.input_layout).setVisibility(View.GONE);
    	String tipTxt = getString(R.string.recharge_tip);
    	TextView tip = (TextView) alertView.findViewById(R.id.edit_nick_tip);
    	tip.setText(tipTxt);
    	tip.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)tip.getLayoutParams();
		layoutParams.topMargin = DeviceUtils.dipToPX(activity, 20.0F);
		tip.setLayoutParams(layoutParams);
    	tip.setVisibility(View.VISIBLE);
    	
		View.OnClickListener positveOnclick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
				rechargeClick();
			}
		};
   	
		String title = getString(R.string.recharge_title);
		
    	dialog = Utils.newRechargeDialog(activity, title,alertView, positveOnclick);
	 
    }
    
    private void onPrivateChatClick(AnchorInfo info) {
    	// Private chat opens when the fans level is 3 or higher, or when the stored X-Auth-role
    	// equals "2"; otherwise the recharge prompt is shown.
    	if (isLevelEnoughForPrivateChat() || isSelfAnchor()) {
    		toPrivateChat(info);
    	} else {
    		showAlertDialog();
    	}
	}

	private boolean isLevelEnoughForPrivateChat() {
		return mDatabaseHelper.getUserInfo().getFansLevel() > 2;
	}

	private boolean isSelfAnchor() {
		return ("2").equals(Utils.getData("X-Auth-role"));
	}
	
    private void rechargeClick() {
		Intent intent = new Intent(activity, AccountRechargeActivity.class);
		intent.putExtra("type", 100021);
		startActivity(intent);
		
	}

	private void toPrivateChat(AnchorInfo info) {
		String icon = info.header_small;
		String uuid = info.uuid;
		String name = info.username;
		String role = String.valueOf(info.role);
		HXUtils.startPrivateChatActivity(activity, uuid, icon, name, role);
	}

	/**
     * 显示更多
     * @param info
     */
	private void showMoreDialog(final AnchorInfo info) {
		// A non-empty group_id gives four items instead of three, so item indexes mean different
		// things: item 1 is group chat for a group anchor but private chat otherwise. The last
		// item only dismisses.
		final boolean isGroup = !TextUtils.isEmpty(info.group_id);
		final String[] items = isGroup ? new String[] { "取消关注","进入聊吧", "私聊",
				"取消" } : new String[] { "取消关注", "私聊",  "取消" };
		moreDialog = new AlertDialog.Builder(activity).setItems(items,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int item) {
						if (isGroup) {
							if (item == 0) {
								List<AnchorInfo> list = new ArrayList<AnchorInfo>();
								list.add(info);
								subscribeOneOrMany(list, CANCLE_ATTENTION);
							} else if (item == 1){
								choosedAnchor = info;
								goToGroupChat(info, true);
							}else if (item == 2) {
								onPrivateChatClick(info);
							}
						} else {
							if (item == 0) {
								List<AnchorInfo> list = new ArrayList<AnchorInfo>();
								list.add(info);
								subscribeOneOrMany(list, CANCLE_ATTENTION);
							} else if (item == 1) {
								onPrivateChatClick(info);
							}
						}
						// The dialog is dismissed after any item, the cancel item included.
						moreDialog.dismiss();

					}
				}).create();
		moreDialog.show();
	}

	/**
	 * 关注或取消关注一个或多个主播
	 * @param attenList
	 * @param type (2:关注    3:取消关注)
	 */
	private void subscribeOneOrMany(List<AnchorInfo> attenList, int type) {
		// A batch request or a follow sets isSubscribeMany, so that handleSubscribeResult reloads
		// page 1 instead of removing a single row. An empty list leaves the flag and subAnchor as
		// they were.
		if(attenList.size()>1){
			isSubscribeMany = true;
		}else if(attenList.size()==1){
			// A single follow reloads page 1 through handleSubscribeResult, while a single
			// unfollow only removes that row locally.
			isSubscribeMany = type == ATTENTION;
			showProgressDialog();
			subAnchor = attenList.get(0);
		}
		int operationType = type == ATTENTION ? 1 : 2;
		String uuids = listToUuids(attenList);
		attenApi.attentionSomeAnchor(uuids, operationType);
	}

	

	/**
	 * 处理关注后的结果
	 */
	private void handleSubscribeResult() {
		// The flag is cleared before reloading so the next single unfollow is handled locally.
		if(isSubscribeMany){
			isSubscribeMany = false;
			pageNum = 1;
			getDataFromServer(true);
			return;
		}
		// The row is matched by uuid; when no row matches, the list stays as it was but is still
		// pushed to the adapter. An empty result shows the no-attention notice.
		if(subAnchor != null){
			int index = -1;
			for (int i = 0; i < data.size(); i++) {
				AnchorInfo info = data.get(i);
				if(subAnchor.uuid.equals(info.uuid)){
					index = i;
					break;
				}
			}
			if (index != -1) {
				data.remove(index);
			}
			adapter.updateAttentionList(data);
			if(data.size() == 0){
				setNoticeLayout(View.VISIBLE,R.string.no_attention_data);
			}
			
		}
	}

	/**
	 * 将集合转换成字符串
	 * @param list
	 * @return
	 */
	private String listToUuids(List<AnchorInfo> list) {

		// Each anchor becomes "uuid-role," and the last comma is then removed, so anchors (a, 1)
		// and (b, 2) give "a-1,b-2".
		StringBuilder sb = new StringBuilder();
		for (AnchorInfo info : list) {
			sb.append(info.uuid).append("-").append(info.role).append(",");
		}
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

	/**
	 * 进入群聊，不是群组成员时先加入群组
	 * @param anchor
	 * @param hasGroup 是否需要检查群组成员身份
	 */
	private void goToGroupChat(AnchorInfo anchor,boolean hasGroup) {
		// Passing hasGroup false skips the membership check; the join-success reply uses this to
		// go straight into the chat.
		boolean isMember = hasGroup ?isGroupMember(anchor):true;
		if (isMember) {
			((BeautyConversationActivity) activity).unRegisterEventListener();
			String groupname = anchor.groupname;
			String groupId = anchor.group_id;
			String receiver = anchor.owner;
			String avatar = anchor.header_small;
			String username = anchor.username;
			HXUtils.startGroupChatActivity(activity, groupId, avatar, groupname,receiver, username);
		} else {
			// isAddingGroup blocks repeated join requests while one is pending. It is reset when
			// the join (4000) succeeds or fails.
			if(!isAddingGroup){
				showProgressDialog();
				isAddingGroup = true;
				hxApi.addIntoGroup(anchor.group_id);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private boolean isGroupMember(AnchorInfo anchor) {
		// 判断是否为该组成员
		EMGroup group = EMGroupManager.getInstance().getGroup(
				anchor.group_id);
		if (group != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取系统推荐的关注列表
	 */
	private void getDefaultAttentlist() {
		attenApi.getDefaultAttentionList();
	}

	/**
	 * 显示弹出窗口
	 */
	public void showDefaultPop() {

		// The popup is built only after a non-empty recommended list has set shouldShowPop.
		if (shouldShowPop) {
			defaultAttentionPop = new DefaultAttentionPopWindow(activity,
					handler, defaultData);// 弹出窗口

			defaultAttentionPop.show(rootView);
		}

	}
	private void setNoticeLayout(int visable,int textId) {
		noDataText.setText(textId);
		noDataText.setVisibility(visable);
	}
	/**
	 * 隐藏弹出窗口
	 */
	public void dismissDefaultPop() {
		if (defaultAttentionPop != null) {
			defaultAttentionPop.dismiss();
		}
	}

	@Override
	public void getDataForView(Message msg) {
		// Every reply first ends the pull refresh, the progress dialog and the loading layout,
		// whichever request it answers.
		loadComplete();
		dismissProgressDialog();
		loadLayout.setVisibility(View.GONE);
		switch (msg.arg1) {
		case HttpArgs.GET_ATTENTION_LIST:// 关注列表返回的结果

			BaseResult result = (BaseResult) msg.obj;
			AttentionData attentData = (AttentionData) result.result;
			List<AnchorInfo> dataList = attentData.getListContent();
			// A page-1 reply replaces the list; replies for later pages are appended to it.
			if(pageNum == 1){
				data.clear();
			}
			if (dataList != null && dataList.size() > 0) {
				//如果请求到的数据大于0 则显示数据列表 ，否则就显示无好友
				setNoticeLayout(View.GONE,R.string.no_attention_data);
				data.addAll(dataList);
				adapter.updateAttentionList(data);
				// The local store is rewritten with the whole accumulated list, so the next resume
				// can draw it at once.
				beautyManager.clearAll();
				beautyManager.saveAllBeauties(data);
				Utils.setBooleanData(NEED_DEFAULT+"_"+mDatabaseHelper.getUserInfo().getUuid(), false);
			}else{
				// On an empty reply: page 1 with the per-user flag still set requests the
				// recommended list; page 1 with the flag cleared shows the notice; page 2 or later
				// adds a no-more-data toast while rows remain.
				if(data.size() == 0 && Utils.getBooleanData(NEED_DEFAULT+"_"+mDatabaseHelper.getUserInfo().getUuid())){
					getDefaultAttentlist();
				}else if(pageNum == 1 && !Utils.getBooleanData(NEED_DEFAULT+"_"+mDatabaseHelper.getUserInfo().getUuid())){
					setNoticeLayout(View.VISIBLE,R.string.no_attention_data);
					adapter.updateAttentionList(data);
				}else if(pageNum >1 && data.size() == 0){
					setNoticeLayout(View.VISIBLE,R.string.no_attention_data);
					adapter.updateAttentionList(data);
				}else if(pageNum >1 && (dataList == null || dataList.size() == 0)){
					Utils.ToastS(getString(R.string.no_more_data));
				}
			}
			break;
		case HttpArgs.DEFAULT_ATTENTION_LIST:// 获取默认的关注列表

			BaseResult defaultResult = (BaseResult) msg.obj;
			AttentionData defatultAttentionData = (AttentionData) defaultResult.result;
			defaultData = defatultAttentionData.getListContent();

			if (defaultData.size() > 0) {
				shouldShowPop = true; // 只有默认关注没有关注时，才显示一次弹出窗口
				// When another page is showing, shouldShowPop stays true, so a later call to the
				// public showDefaultPop can still open the popup.
				if(((BeautyConversationActivity)activity).currentPage == 1){ // 且只有在当前页面为第一页才能显示
				    showDefaultPop();
				}
			}else{
				setNoticeLayout(View.VISIBLE,R.string.no_attention_data);
				adapter.updateAttentionList(data);
			}
			break;
		case HttpArgs.ATTENTION_SOME_ANCHOR:// 关注或取消关注成功
			String msgTips = ((BaseResult) msg.obj).msg;
			Utils.ToastS(msgTips);

			// handleSubscribeResult reads subAnchor, so it must run before subAnchor is cleared.
			handleSubscribeResult();
			
			subAnchor = null;

			break;
		case HttpArgs.ADD_INTO_GROUP:// 加入群组成功
			
			// The pending flag is cleared before entering chat so a later join attempt is not
			// blocked.
			isAddingGroup = false;
			goToGroupChat(choosedAnchor,false);
			
			break;
		default:
			break;
		}
		super.getDataForView(msg);
	}

	@Override
	public void getDataError(Message msg) {
		loadComplete();
		dismissProgressDialog();
		loadLayout.setVisibility(View.GONE);
		switch (msg.arg1) {
		case HttpArgs.GET_ATTENTION_LIST:// 获取关注列表失败
			// Stepping back keeps the next footer refresh on the failed page: a failure on page 3
			// leaves pageNum at 2, and the next pull asks for 3 again. It never drops below 1.
			pageNum = pageNum > 1?(pageNum - 1):1;
			// The load-failed text is shown only when there are no rows to display.
			if(data.size() > 0){
				setNoticeLayout(View.GONE,R.string.load_failed);
			}else{
				setNoticeLayout(View.VISIBLE,R.string.load_failed);
			}
			adapter.updateAttentionList(data);
			break;
		case HttpArgs.ATTENTION_SOME_ANCHOR:// 关注或取消关注失败
			Utils.ToastS(getHttpReturnMsg(msg.obj,"操作失败！"));
			subAnchor = null;
			break;
		case HttpArgs.ADD_INTO_GROUP:
			Utils.ToastS(getHttpReturnMsg(msg.obj,"加入群组失败！"));
			isAddingGroup = false;
			break;
		default:
			break;
		}
		
		super.getDataError(msg);
	}

	@Override
	public void onResume() {
		L.v(TAG, "onResume", "start");
		
		refreshData();

		super.onResume();
	}

	private void refreshData() {
		// Stored rows are drawn straight away, and the server request then shows the loading
		// layout only when nothing was found locally.
		List<AnchorInfo> localData = beautyManager.getAllBeauties();
		if(localData != null && localData.size() > 0){
			data.clear();
			data.addAll(localData);
			adapter.updateAttentionList(data);
			loadLayout.setVisibility(View.GONE);
		}
		
		pageNum = 1;
		getDataFromServer(data.size() == 0); // 每次进入页面都刷新数据
	}

	@Override
	public void onDestroy() {
		// Resetting these keeps a later fragment lifecycle from reusing the old page position or
		// popup request.
		pageNum = 1;
		shouldShowPop = false;
		super.onDestroy();
	}

	public static MyBeautyFragment newInstance() {
		MyBeautyFragment f = new MyBeautyFragment();
		return f;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The next page is requested without the loading layout, and its rows are appended when
		// the reply arrives.
		pageNum++;
		getDataFromServer(false);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pageNum =1;
		getDataFromServer(false);
	}

}
