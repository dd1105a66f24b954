/*
 * Shows a paged list of anchors followed by the page's user, under a recent-attention header. Each
 * row offers follow or unfollow, private chat and group chat through a pop-up menu. The API
 * objects post their replies to mGetDataHandler, which routes them by msg.arg1 to getDataForView
 * on success or getDataError on failure. The adapter reports row taps to the local handler. That
 * handler stores the tapped anchor in choosedAnchor, and the later follow and group-join replies
 * read that field. pageNum rises on pull-up, resets to 1 on pull-down, and goes back down by one
 * when a page request fails.
 */
package com.norvifen.mseetv.module.personalpage.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseFragment;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.module.beautyheart.api.AttentionApi;
import com.norvifen.mseetv.module.beautyheart.entity.AnchorInfo;
import com.norvifen.mseetv.module.beautyheart.entity.AttentionData;
import com.norvifen.mseetv.module.im.api.HXApi;
import com.norvifen.mseetv.module.im.utils.HXUtils;
import com.norvifen.mseetv.module.personalpage.adapter.PersonalBeautyAdapter;
import com.norvifen.mseetv.module.user.api.UserApi;
import com.norvifen.mseetv.module.user.ui.AccountRechargeActivity;
import com.norvifen.mseetv.utils.DeviceUtils;
import com.norvifen.mseetv.utils.UIUtils;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class PersonalBeautyFragment extends BaseFragment {

	private View rootView;

	private ListView listView;
	
	/**
	 * These are the msg.what codes that the adapter sends to the handler below.
	 */
	public static final int SHOW_MORE_DIALOG = 1;
	public static final int TO_PERSONAL_PAGE = 2;

	private PersonalBeautyAdapter adapter;

	
	private AlertDialog moreDialog;
	
	/**
	 * Set while a group-join request is in flight, so repeated taps send only one request. Both
	 * the success and error replies clear it.
	 */
	private boolean isAddingGroup = false;

	
	
	private List<AnchorInfo> data;
	
	private String uuid;
	
	private Dialog dialog;
	
	private TextView noDataText;
	
	private LinearLayout loadLayout;
	private HXApi hxApi;
	private UserApi userApi ;
	
	private AttentionApi attenApi;
	/**
	 * For the user's own page both of these are empty strings. For another user's page they hold
	 * that user's uuid and "1".
	 */
	private String getDataUuid ;
	private String role ;
	
	
	public static PersonalBeautyFragment newInstance(String toChatUsername) {
		PersonalBeautyFragment fragment = new PersonalBeautyFragment();
		Bundle b = new Bundle();
		b.putString("uuid", toChatUsername);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the arguments hold no uuid, the value saved in onSaveInstanceState is used instead.
		uuid = getArguments().getString("uuid");	
		if (uuid == null) {
			uuid = savedInstanceState.getString("uuid");
		}

	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("uuid", uuid);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.personal_tab_fragment_layout, null);

		super.onCreateView(inflater, container, savedInstanceState);

		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// All three APIs share mGetDataHandler, so every reply arrives in getDataForView or
		// getDataError. initData must run before the first request because it sets getDataUuid and
		// role.
		hxApi = new HXApi(mGetDataHandler);
		userApi = new UserApi(mGetDataHandler);
		attenApi = new AttentionApi(mGetDataHandler);
		initData();
		getDataFromServer(true);
	}
	

	private void initData(){
		data = new ArrayList<AnchorInfo>();
		if(isPageSelf()){
			getDataUuid = "";
			role = "";
		}else{
			getDataUuid = uuid;
			role = "1";
		}
	}

	@Override
	public void initView() {
		
		View headerView  = LayoutInflater.from(activity).inflate(R.layout.personal_page_tab_header,null);
		TextView headerText = (TextView) headerView.findViewById(R.id.personal_page_header_text);
		headerText.setText(R.string.recent_attention);
	
		listView = (ListView) rootView.findViewById(R.id.id_stickynavlayout_innerscrollview);
		// The header is added before setAdapter, which older Android versions require.
		listView.addHeaderView(headerView);
		
		// The adapter is given the handler so that row actions come back as SHOW_MORE_DIALOG or
		// TO_PERSONAL_PAGE messages.
		adapter = new PersonalBeautyAdapter(activity,handler);
		listView.setAdapter(adapter);
		
		pullRefresh = (PullToRefreshView) rootView
				.findViewById(R.id.pull_refresh_view);
		pullRefresh.setOnHeaderRefreshListener(this);
		pullRefresh.setOnFooterRefreshListener(this);
		noDataText = (TextView) rootView.findViewById(R.id.nodata_notice);
		noDataText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the no-data notice reloads from the first page and shows the loading
				// layout.
				pageNum = 1;
				getDataFromServer(true);			
			}
		});
		loadLayout = (LinearLayout) rootView.findViewById(R.id.load_layout);
	}
	
	

	/** 显示私聊充值对话框 */
	private void showAlertDialog() {
		// Reuses the nickname dialog layout with its input hidden, leaving only a centred tip
		// pushed down by a 20dp top margin.
		View dialogView = inflater.inflate(R.layout.edit_nick_name_dialog,
				null);
		dialogView.findViewById(R.id.input_layout).setVisibility(View.GONE);
		String tipTxt = getString(R.string.recharge_tip);
		TextView tip = (TextView) dialogView.findViewById(R.id.edit_nick_tip);
		tip.setText(tipTxt);
		tip.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tip.getLayoutParams();
		layoutParams.topMargin = DeviceUtils.dipToPX(activity, 20f);
		tip.setLayoutParams(layoutParams);
		tip.setVisibility(View.VISIBLE);
		View.OnClickListener positveOnclick = new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is dismissed before the recharge screen opens.
				if(dialog!=null){
					dialog.dismiss();
				}				
				rechargeClick();
			}

		};
		String title = getString(R.string.recharge_title);
		dialog = Utils.newRechargeDialog(activity, title, dialogView, positveOnclick);

	}

	/** 启动充值页面 */
	private void rechargeClick() {
		Intent intent = new Intent(activity, AccountRechargeActivity.class);
		intent.putExtra("type", 100021);
		startActivity(intent);
	}

	
	/**跳转到主播的个人主页*/
	private void toPersonalPage(AnchorInfo info) {
		UIUtils.startPersonalPageActivity(activity,info.uuid,info.role);
	}

	/** 私信点击事件 */
	private void onPrivateChatClick(AnchorInfo info) {
		// The recharge prompt appears only when the fans level is too low and the user is not a
		// beauty role. A level-2 fan sees the prompt, while a level-3 fan goes straight to chat.
		if (!isLevelEnoughForPrivateChat() && !Utils.isSelfBeautyRole()) {
			showAlertDialog();
		} else {
			toPrivateChat(info);
		}
	}

	/** 私信等级是否足够 */
	private boolean isLevelEnoughForPrivateChat() {
		// The check is strictly greater than 2, so level 2 is not enough.
		return mDatabaseHelper.getUserInfo().getFansLevel() > 2;
	}

	/** 启动私聊页面 */
	private void toPrivateChat(AnchorInfo info) {
		HXUtils.startPrivateChatActivity(activity,info.uuid, info.header_small ,info.username,
				info.role+"");
	}

	/** 关注点击事件 */
	private void subscribeClick(AnchorInfo info) {
		showProgressDialog();
		// The anchor is remembered so handleSubscribeResult can find its row when the reply
		// arrives.
		choosedAnchor = info;
		int opType;
		// An anchor already followed gets opType 2 and any other gets 1.
		if (info.is_me_attention_other == 1) {//已关注
			opType = 2;
		} else {
			opType = 1;
		}
		// The id is sent as "uuid-role", so uuid "abc" with role 1 becomes "abc-1".
		String uid = new StringBuilder(String.valueOf(info.uuid)).append("-").append(info.role).toString();
		attenApi.attentionSomeAnchor(uid, opType);
		

	}
	private void showMoreDialog(final AnchorInfo info) {
		String item1 = null;
		if (info.is_me_attention_other == 1) {
			item1 = "取消关注";
		} else {
			item1 = "关注";
		}
		String[] items = null;
		// The menu has four items when the anchor has a group and three otherwise. The cancel item
		// therefore sits at index 3 or 2, and the click handler branches on the same flag.
		final boolean hasGroup = !TextUtils.isEmpty(info.group_id);
		if (hasGroup) {
			items = new String[] { item1, "私信", "聊吧", "取消" };
		} else {
			items = new String[] { item1, "私信", "取消" };
		}
		moreDialog = new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// user click
				if (hasGroup) {
					if (item == 0) {
						subscribeClick(info);
					} else if (item == 1) {
						onPrivateChatClick(info);
					} else if (item == 2) {
						// Passing true checks membership first and sends a join request if needed.
						goToGroupChat(info,true);
					} else if (item == 3) {
						moreDialog.dismiss();
					}
				} else {
					if (item == 0) {
						subscribeClick(info);
					} else if (item == 1) {
						onPrivateChatClick(info);
					} else if (item == 2) {
						moreDialog.dismiss();
					}
				}
			}
		}).create();
		moreDialog.show();

	}

	private void setNoticeData(int visible, int resid) {
		noDataText.setText(resid);
		noDataText.setVisibility(visible);
	}
	
	private boolean isPageSelf(){
		return mDatabaseHelper.getUserInfo().getUuid().equals(uuid);
	}
	private AnchorInfo choosedAnchor;
	/** 分页查询关注的主播列表 */
	private void getDataFromServer(boolean flag) {
		if(flag){
			loadLayout.setVisibility(View.VISIBLE);
		}
		// The notice is hidden before each request; the reply handlers show it again when the list
		// is empty.
		setNoticeData(View.GONE, R.string.nodata_fornow);
		attenApi.getAttentionList(pageNum, "2", getDataUuid, role);
	}

	/** 启动聊吧页面，directGo为true时先检查是否已是群成员，不是则先申请入群 */
	private void goToGroupChat(AnchorInfo anchor, boolean directGo) {  
		// When directGo is false the membership check is skipped and the chat opens at once.
		boolean pass = true ;
		if(directGo){
			pass = isGroupMember(anchor);
		}
		if(pass){
			final String groupName = anchor.groupname ;
			final String groupId = anchor.group_id ;
			final String owner = anchor.owner ;
			final String icon = anchor.group_header ;
			final String ownerName = anchor.username ;
			HXUtils.startGroupChatActivity(activity, groupId, icon, groupName, owner, ownerName);
		}else if(!isAddingGroup){
			// The join reply arrives as ADD_INTO_GROUP, which calls this method again with
			// choosedAnchor and directGo false.
			showProgressDialog();
			isAddingGroup = true ;
			hxApi.addIntoGroup(anchor.group_id);
		}
	}
	
	private boolean isGroupMember(AnchorInfo anchor){
		// Membership is judged from the chat SDK's local group cache: a null group counts as not
		// joined.
		EMGroup group = EMGroupManager.getInstance().getGroup(anchor.group_id);
		return group != null;
	}
	
	/**
	 * Finds the chosen anchor's row by uuid. On the user's own page an unfollow removes the row.
	 * On someone else's page the follow flag is flipped and the row replaced. If no row matches,
	 * the list is left unchanged.
	 */
	private void handleSubscribeResult(){
		if(choosedAnchor!=null){
			int index = -1 ;
			for(int i=0;i<data.size();i++){
				AnchorInfo info = data.get(i);
				if(info.uuid.equals(choosedAnchor.uuid)){
					index = i;
					break;
				}
			}
			if(index!=-1){
				if(isPageSelf()){
					// is_me_attention_other still holds the value from before the request, so 1
					// here means the user just unfollowed.
					if(choosedAnchor.is_me_attention_other==1){
						data.remove(index);
					}
				}else{
					if(choosedAnchor.is_me_attention_other==1){
						choosedAnchor.is_me_attention_other = 0;
					}else{
						choosedAnchor.is_me_attention_other =1 ;
					}
					data.set(index, choosedAnchor);
				}
				adapter.updateData(data);
				if(data.size()==0){
					setNoticeData(View.VISIBLE, R.string.nodata_fornow);
				}
			}
		}
	}

	@Override
	public void getDataForView(Message msg) {
		super.getDataForView(msg);
		// Every reply first clears the progress dialog, the loading layout and the refresh
		// indicators, whatever its type.
		dismissProgressDialog();
		loadLayout.setVisibility(View.GONE);
		loadComplete();
		switch (msg.arg1) {
		case HttpArgs.GET_ATTENTION_LIST:
			AttentionData attentionData = (AttentionData) ((BaseResult)msg.obj).result;
			List<AnchorInfo> list = attentionData.getListContent();
			// 重新加载第一页时先清空旧数据
			if (pageNum == 1) {
				data.clear();
			}
			if (list != null && list.size() > 0) {
				data.addAll(list);
				adapter.updateData(data);
			}else if (pageNum > 1 && (list == null || list.size() == 0)) {// 确定没有更多了，提示暂无更多
				Utils.ToastS(R.string.no_more_data);
			}
			if(data.size()==0){
				setNoticeData(View.VISIBLE, R.string.nodata_fornow);
				// This refresh is needed because the updateData call above is skipped when the
				// reply is empty.
				adapter.updateData(data);
			}
			break;
		case HttpArgs.ATTENTION_SOME_ANCHOR://关注或取消关注
			String msgTips = getHttpReturnMsg(msg.obj,"操作失败");
			Utils.ToastS(msgTips.toString());
			handleSubscribeResult();
			// The anchor is cleared only after handleSubscribeResult has used it.
			choosedAnchor = null ;
			break;
		case HttpArgs.ADD_INTO_GROUP:
			isAddingGroup = false;
			goToGroupChat(choosedAnchor,false);	
			break;
		}
	}

	@Override
	public void getDataError(Message msg) {
		loadComplete();
		dismissProgressDialog();
		loadLayout.setVisibility(View.GONE);
		switch (msg.arg1) {
		case HttpArgs.ATTENTION_SOME_ANCHOR://关注或取消关注
			String msgTips = getHttpReturnMsg(msg.obj,"操作失败！");
			Utils.ToastS(msgTips);
			break;
		case HttpArgs.GET_ATTENTION_LIST:
			// The failure notice is shown only when no rows are displayed, so existing rows stay
			// visible.
			if (data.size() > 0) {
				setNoticeData(View.GONE, R.string.load_failed);
			} else {
				setNoticeData(View.VISIBLE, R.string.load_failed);
			}
			// Rolling back means a failed page is asked for again: if page 3 fails, pageNum
			// becomes 2 and the next pull-up requests 3.
			if (pageNum > 1) {
				pageNum--;
			}
			adapter.updateData(data);
			break;
		case HttpArgs.ADD_INTO_GROUP:
			isAddingGroup = false;
			Utils.ToastS(getHttpReturnMsg(msg.obj, "加入群组失败！"));
			break;
		// A network error shows the check-network notice only when the list is empty.
		case BaseAPI.REQUEST_NET_ERROR:
			if(data.size()==0){
				setNoticeData(View.VISIBLE, R.string.check_network);
				adapter.updateData(data);
			}
			break;
		}

	}


	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The tapped anchor is stored before dispatch, so the menu actions and later replies
			// work on it.
			choosedAnchor = (AnchorInfo)msg.obj ;
			switch (msg.what) {
			case SHOW_MORE_DIALOG:
				showMoreDialog(choosedAnchor);
				break;
			case TO_PERSONAL_PAGE:
				toPersonalPage(choosedAnchor);
				break;
			}
		}
	};

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Pull-up asks for the next page without showing the loading layout.
		pageNum++;
		getDataFromServer(false);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-down resets to page 1, and the old rows are cleared when that reply arrives.
		pageNum = 1;
		getDataFromServer(false);		
	}
}
