/*
 * Shows the user's followed anchors, first from a local database cache and then page by page from
 * the server through BeautyApi. Server replies come back through getDataForView and getDataError,
 * keyed by msg.arg1: 1000 is a group join, 1004 the followed list, 1005 the default list and 1006
 * a follow request. The internal handler is given to the adapter and to the default-follow popup,
 * and turns their messages into API calls or activity launches. If the followed list comes back
 * empty and a per-user flag is set, a default list is fetched and shown in a popup for bulk
 * following. pageNum, attentionList, choosedAnchor and isAddingGroup are shared across these
 * callbacks.
 */
package com.norvifen.mseetv.module.im.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseFragment;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.module.im.adapter.MyBeautyAdapter;
import com.norvifen.mseetv.module.im.api.BeautyApi;
import com.norvifen.mseetv.module.im.api.HXApi;
import com.norvifen.mseetv.module.im.db.BeautyAttentionManager;
import com.norvifen.mseetv.module.im.entity.AnchorInfo;
import com.norvifen.mseetv.module.im.entity.AttentionData;
import com.norvifen.mseetv.module.im.utils.HXUtils;
import com.norvifen.mseetv.module.im.view.DefaultAttentionPopWindow;
import com.norvifen.mseetv.utils.L;
import com.norvifen.mseetv.utils.UIUtils;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;

/**
 * MyBeauty的主页Fragment
 */
public class MyBeautyFragment extends BaseFragment {

    
    private static final String TAG = "MyBeautyFragment";

    private Activity context;

    private LinearLayout loadLayout;

    private TextView noDataText;

    private ListView myBeautyListView;

    private MyBeautyAdapter beautyListAdapter;

    private Handler handler;

    private ArrayList<AnchorInfo> attentionList;

    private ArrayList<AnchorInfo> defaultAttentionList;

    private BeautyApi beautyApi;

    private HXApi hxApi;

    // 默认关注弹窗
    private DefaultAttentionPopWindow defaultAttentionPop;

    /**
     * Key prefix joined with "_" and the user's uuid. The stored boolean decides whether an empty
     * followed list triggers a fetch of the default list, and REFRESH_ATTENTION_LIST sets it to
     * false.
     */
    private static final String NEED_DEFAULT = "need_default";

    /**
     * 1-based page last requested. A footer refresh increments it before the request, a failed
     * 1004 rolls it back, and resume, header refresh and a successful follow reset it to 1.
     */
    private int pageNum = 1;

    private View rootView;

    // 标识是否显示默认关注弹窗
    private boolean shouldShowPop = false;

    // 标识是否正在将主播加入群聊
    private boolean isAddingGroup = false;

    private BeautyAttentionManager beautyManager;

    /**
     * Kept from START_GROUP_CHAT so that a successful join (arg1 1000, what 200) opens the chat
     * for the same anchor.
     */
    private AnchorInfo choosedAnchor;

    // Handler标识----关注某位主播
    public static final int ATTENTION = 1;

    // Handler标识----取消关注某位主播
    public static final int CANCLE_ATTENTION = 2;

    // Handler标识----关注此主播的uuid
    public static final int ATTENTION_ANCHOR_UUID = 3;

    // Handler标识----关注默认关注列表全部主播
    public static final int ATTENTION_ALL_ANCHOR = 4;

    // Handler标识----发送开始关注消息
    public static final int START_ATTENTION = 5;

    // Handler标识----进入群聊
    public static final int START_GROUP_CHAT = 6;

    // Handler标识----进入私聊
    public static final int START_PRIVATE_CHAT = 7;

    // Handler标识----获取默认关注列表
    private static final int GET_DEFAULT_ATTENTLIST = 0;

    // Handler标识----设置不再需要默认关注列表
    public static final int REFRESH_ATTENTION_LIST = 8;

    // Handler标识----进入主播主页
    public static final int GO_TO_BEAUTY_HOME = 9;

    // 标识是否是第一次进入，第一次进入要显示大大的LoadingLayout
    private boolean isFirstLoading = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView reads rootView and hands handler to the adapter, so both are created here
        // before super.onCreateView.
        rootView = inflater.inflate(R.layout.my_beauty_layout, container, false);
        initHandler();
        super.onCreateView(inflater, container, savedInstanceState);
        beautyApi = new BeautyApi(mGetDataHandler);
        hxApi = new HXApi(mGetDataHandler);
        initData();
        // refreshData in onResume reads the cache through beautyManager, so it must exist by then.
        beautyManager = new BeautyAttentionManager(mDatabaseHelper);
        return rootView;
    }

    @Override
    public void initView() {

        myBeautyListView = (ListView) rootView.findViewById(R.id.mybeauty_list);
        beautyListAdapter = new MyBeautyAdapter(context, handler);
        myBeautyListView.setAdapter(beautyListAdapter);
        myBeautyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Assumes the row position matches the index in attentionList, the list that is
                // passed to the adapter.
                AnchorInfo anchorInfo = attentionList.get(position);
                UIUtils.startBeautyHomeActivity(context, anchorInfo.uuid);
            }
        });
        pullRefresh = (PullToRefreshView) rootView.findViewById(R.id.pull_refresh_view);
        // 为下拉刷新控件设置事件监听
        pullRefresh.setOnHeaderRefreshListener(this);
        pullRefresh.setOnFooterRefreshListener(this);
        noDataText = (TextView) rootView.findViewById(R.id.nodata_notice);
        noDataText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showProgressDialog();
                getDataFromServer(1);
            }
        });

        loadLayout = (LinearLayout) rootView.findViewById(R.id.load_layout);
        loadLayout.setVisibility(View.VISIBLE);
        super.initView();
    }

    private void initData() {
        attentionList = new ArrayList<AnchorInfo>();
        defaultAttentionList = new ArrayList<AnchorInfo>();
    }

    private void getDataFromServer(int pageId) {
        // Hides the notice before each request; the reply callbacks show it again when needed, so
        // resId does not matter here.
        setNoticeLayout(View.GONE, R.string.nodata_fornow);
        beautyApi.getAttentionList(pageId);
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                // 获取默认关注列表
                    case GET_DEFAULT_ATTENTLIST:
                        getDefaultAttentlist();
                        break;

                    // Both codes expect msg.obj to be a list of anchors. A non-empty list is
                    // joined into comma-separated uuids and sent with 1, and the reply arrives as
                    // arg1 1006. An empty list only shows the no-data notice. Either way the popup
                    // is closed and shouldShowPop is cleared so showDefaultPop will not reopen it.
                    case ATTENTION_ALL_ANCHOR:
                    case START_ATTENTION:
                        dismissDefaultPop();
                        List<AnchorInfo> attentionList = (List<AnchorInfo>) msg.obj;
                        if (attentionList.size() > 0) {
                            showProgressDialog();
                            String uuids = listToUuids(attentionList);
                            beautyApi.attentionSomeAnchor(uuids, 1);
                        } else {
                            setNoticeLayout(View.VISIBLE, R.string.no_attention_data);
                            dismissProgressDialog();
                        }
                        shouldShowPop = false;
                        break;
                    case START_GROUP_CHAT:
                        choosedAnchor = (AnchorInfo) msg.obj;
                        // Anchors without a group_id get a toast instead of a group chat.
                        if (!TextUtils.isEmpty(choosedAnchor.group_id)) {
                            goToGroupChat(choosedAnchor, true);
                        } else {
                            Utils.ToastS(getString(R.string.no_group_forgirl));
                        }
                        break;
                    case START_PRIVATE_CHAT:
                        AnchorInfo privateAnchor = (AnchorInfo) msg.obj;
                        String iconString = privateAnchor.header_small;
                        String uuidString = privateAnchor.uuid;
                        String nameString = privateAnchor.username;
                        HXUtils.startPrivateChatActivity(context, uuidString, iconString, nameString);
                        break;
                    case REFRESH_ATTENTION_LIST:

                        // Clearing the per-user flag makes later empty lists show the notice
                        // instead of fetching the default list again.
                        Utils.setBooleanData(NEED_DEFAULT + "_" + mDatabaseHelper.getUserInfo().getUuid(),
                                              false);
                        break;
                    case GO_TO_BEAUTY_HOME:
                        AnchorInfo beautyInfo = (AnchorInfo) msg.obj;
                        UIUtils.startBeautyHomeActivity(context, beautyInfo.uuid);
                        break;

                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Precondition: the list must be non-empty, because with no items deleteCharAt(-1) would
     * throw; the only caller checks size > 0 first. Example: uuids a and b build "a,b," and
     * trimming gives "a,b".
     */
    private String listToUuids(List<AnchorInfo> list) {
        StringBuilder builder = new StringBuilder();
        for (AnchorInfo anchorInfo : list) {
            builder.append(anchorInfo.uuid).append(",");
        }

        // 删除最后一个","
        builder.deleteCharAt(builder.length() - 1);

        return builder.toString();
    }

    /**
     * The first call passes shouldCheck true. After a successful join it passes false so that a
     * second local check cannot start yet another join.
     */
    private void goToGroupChat(AnchorInfo anchor, boolean shouldCheck) {

        boolean isGroupMember = true;
        if (shouldCheck) {
            isGroupMember = isGroupMember(anchor);
        }

        if (isGroupMember) {
            String groupName = anchor.groupname;
            String groupId = anchor.group_id;
            String owner = anchor.owner;
            String iconString = anchor.header_small;
            String nameString = anchor.username;
            HXUtils.startGroupChatActivity(context, groupId, iconString, groupName, owner, nameString);

        } else {
            // 不是群成员，加入群，进入群聊
            if (!isAddingGroup) {
                showProgressDialog();
                isAddingGroup = true;
                hxApi.addIntoGroup(anchor.group_id);
            }
        }
    }

    /**
     * Membership is judged only by whether EMGroupManager holds a local group with this id; null
     * counts as not a member.
     */
    private boolean isGroupMember(AnchorInfo anchor) {
        boolean isMembers = true;
        EMGroup group = EMGroupManager.getInstance().getGroup(anchor.group_id);

        if (group == null) {
            // 群为空，则说明本机没有该群信息
            isMembers = false;
        }
        return isMembers;
    }

    private void getDefaultAttentlist() {
        beautyApi.getDefaultAttentionList();
    }

    @Override
    public void getDataForView(Message msg) {
        // Every reply, whatever its type, ends the pull-to-refresh state and dismisses the
        // progress dialog.
        loadComplete();
        dismissProgressDialog();
        AttentionData attentionData;
        switch (msg.arg1) {
            // 加入群组
            case 1000:
                isAddingGroup = false;
                switch (msg.what) {
                    // Only what == 200 goes on to open the chat; other codes just release the join
                    // flag.
                    case 200:
                        goToGroupChat(choosedAnchor, false);
                        break;
                    default:
                        break;
                }
                break;
            // 关注列表
            case 1004:
                // Page 1 replaces the accumulated list and later pages append to it. A null list
                // is replaced by an empty one so the size checks below are safe.
                attentionData = (AttentionData) ((BaseResult) msg.obj).result;
                ArrayList<AnchorInfo> list = attentionData.getList_content();
                if (pageNum == 1) {
                    attentionList.clear();
                }
                if (list == null) {
                    list = new ArrayList<AnchorInfo>();
                }
                // After a non-empty page, the whole accumulated list goes to the adapter and
                // replaces the database cache, so the next onResume can show it at once.
                if (list != null && list.size() > 0) {
                    setNoticeLayout(View.GONE, R.string.no_attention_data);
                    attentionList.addAll(list);
                    beautyListAdapter.updateAttentionList(attentionList);
                    // 缓存到数据库
                    beautyManager.clearAll();
                    beautyManager.saveAllBeauties(attentionList);
                } else {
                    // The empty-page cases are checked in order. Example: page 1 is empty, nothing
                    // is held and the flag is true, so the default list is fetched. Page 1 is
                    // empty and the flag is false, so the notice shows and the cache is cleared.
                    // Page 2 or later is empty with nothing held, so the same happens. Page 2 or
                    // later is empty with rows held, so a no-more-data toast appears.
                    if (attentionList.size() == 0 && Utils.getBooleanData(NEED_DEFAULT + "_" + mDatabaseHelper.getUserInfo().getUuid())) {
                        // 第一次进来而且是手动关注的话，那么就要给一个关注列表选择，所以要去获取默认关注列表
                        L.v(TAG, "GET_ATTENTION_LIST", "is null");
                        handler.sendEmptyMessage(GET_DEFAULT_ATTENTLIST);
                    } else if (pageNum == 1 &&
                               !Utils.getBooleanData(NEED_DEFAULT + "_" + mDatabaseHelper.getUserInfo().getUuid())) {
                        // 不是第一次进来，而且本来就没有关注，也可能是关注了然后删除了
                        setNoticeLayout(View.VISIBLE, R.string.no_attention_data);
                        beautyListAdapter.updateAttentionList(attentionList);
                        beautyManager.clearAll();
                    } else if (pageNum > 1 && attentionList.size() == 0) {
                        // 当pageNum>1的时候，
                        // attentionList肯定不为空，所以本来关注列表有主播的，删除关注之后，没有关注主播就显示没有数据，不再继续上拉了
                        setNoticeLayout(View.VISIBLE, R.string.no_attention_data);
                        beautyListAdapter.updateAttentionList(attentionList);
                        beautyManager.clearAll();
                    } else if (pageNum > 1 && list.size() == 0) {
                        Utils.ToastS(getString(R.string.no_more_data));
                    }
                }
                break;
            // 默认关注列表
            case 1005:
                // The default list is stored and shouldShowPop is set. The popup opens at once
                // only when the host activity's currentPage is 1; otherwise a later call to
                // showDefaultPop can still open it. The cast requires the host to be
                // BeautyConversationActivity.
                attentionData = (AttentionData) ((BaseResult) msg.obj).result;
                defaultAttentionList = attentionData.getList_content();
                shouldShowPop = true;

                // 如果是当前Tab且当前页
                if (((BeautyConversationActivity) context).currentPage == 1) {
                    showDefaultPop();
                }

                break;
            // 关注主播
            case 1006:
                // 上传用户是否关注主播的后
                String msgTips = ((BaseResult) msg.obj).msg;
                Utils.ToastS(msgTips);
                showProgressDialog();
                pageNum = 1;
                getDataFromServer(pageNum);
                break;

            default:
                break;
        }
        // The full-screen loading layout is hidden after the first reply of any kind, whether
        // success or error.
        if (isFirstLoading) {
            isFirstLoading = false;
            loadLayout.setVisibility(View.GONE);
        }
        super.getDataForView(msg);
    }

    private void setNoticeLayout(int visibility, int resId) {
        noDataText.setText(resId);
        noDataText.setVisibility(visibility);
    }

    @Override
    public void getDataError(Message msg) {
        loadComplete();
        dismissProgressDialog();
        if (isFirstLoading) {
            isFirstLoading = false;
            loadLayout.setVisibility(View.GONE);
        }
        switch (msg.arg1) {
        // 加入群组错误
            case 1000:

                isAddingGroup = false;
                Utils.ToastS(getHttpReturnMsg(msg.obj, "加入群组失败"));

                break;
            case 1004:
                // Undoes the footer's increment. Example: a request for page 3 fails, so pageNum
                // returns to 2 and the next pull asks for 3 again. At page 1 it stays 1.
                if (pageNum > 1) {
                    pageNum--;
                } else {
                    pageNum = 1;
                }
                // The failure notice is shown only when there are no rows to display.
                if (attentionList.size() > 0) {
                    setNoticeLayout(View.GONE, R.string.load_failed);
                } else {
                    setNoticeLayout(View.VISIBLE, R.string.load_failed);
                }
                beautyListAdapter.updateAttentionList(attentionList);
                break;

            case 1006:
                Utils.ToastS("关注失败！");
                break;
            default:
                break;
        }

        super.getDataError(msg);
    }

    /**
     * 显示默认关注的窗口
     */
    public void showDefaultPop() {
        // Builds a new popup on each call, but only while a fetched default list has not yet been
        // handled.
        if (shouldShowPop) {
            defaultAttentionPop = new DefaultAttentionPopWindow(context, handler, defaultAttentionList);
            defaultAttentionPop.show(rootView);
        }
    }

    /**
     * 隐藏默认关注窗口
     */
    public void dismissDefaultPop() {
        // Does nothing if no popup was ever built.
        if (defaultAttentionPop != null) {
            defaultAttentionPop.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onResume() {
        L.v(TAG, "onResume", "start");
        // Runs on every resume, so each return to the fragment reloads page 1.
        refreshData();
        super.onResume();
    }

    private void refreshData() {
        List<AnchorInfo> result = beautyManager.getAllBeauties();
        // Cached rows are shown immediately and the loading layout is hidden before the server
        // reply arrives; an empty cache leaves the loading layout in place.
        if (result != null && result.size() > 0) {
            attentionList.clear();
            attentionList.addAll(result);
            beautyListAdapter.updateAttentionList(attentionList);
            loadLayout.setVisibility(View.GONE);
        }
        pageNum = 1;
        getDataFromServer(pageNum);
    }

    @Override
    public void onDestroy() {
        L.v(TAG, "onDestroy", "start");
        // Resets the paging and popup state.
        pageNum = 1;
        shouldShowPop = false;
        super.onDestroy();
    }

    public static MyBeautyFragment newInstance() {
        MyBeautyFragment fragment = new MyBeautyFragment();
        return fragment;
    }

    /**
     * 上拉
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Pre-increment: with pageNum at 1, this requests page 2.
        getDataFromServer(++pageNum);

    }

    /**
     * 下拉
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull-down always restarts at page 1, which makes the reply replace the accumulated
        // list.
        pageNum = 1;
        getDataFromServer(pageNum);
    }
}
