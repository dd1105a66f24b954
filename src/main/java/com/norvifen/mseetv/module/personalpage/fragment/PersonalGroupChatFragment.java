/*
 * Shows a paged list of the chat groups for the user given by uuid, and opens a group's chat when
 * a row is tapped. Lists come from HXApi, and its replies reach getDataForView or getDataError
 * through the base fragment's mGetDataHandler. pageNum picks the page: footer pulls advance it,
 * while header pulls and taps on the no-data notice reset it to 1. A tapped group the local
 * EMGroupManager knows opens at once; otherwise a join request goes out first, and the chat opens
 * when ADD_INTO_GROUP succeeds. The first fetch in onActivityCreated touches loadLayout and
 * noDataText, so the views from initView must exist by then.
 */
package com.norvifen.mseetv.module.personalpage.fragment;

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
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseFragment;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.module.im.api.HXApi;
import com.norvifen.mseetv.module.im.utils.HXUtils;
import com.norvifen.mseetv.module.personalpage.adapter.PersonalGroupChatAdapter;
import com.norvifen.mseetv.module.user.entity.GroupInfo;
import com.norvifen.mseetv.module.user.entity.GroupInfoEntity;
import com.norvifen.mseetv.utils.UIUtils;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 群聊
 */
public class PersonalGroupChatFragment extends BaseFragment {
    /**
     * Whose groups are listed. It is read from the arguments, falling back to the saved state, and
     * written back in onSaveInstanceState so it survives recreation.
     */
    private String uuid;

    private View rootView;

    private ListView listView;

    private HXApi hxApi;

    private PersonalGroupChatAdapter adapter;
    /**
     * Backing list shared with the adapter through updateData. It is cleared only when a page-1
     * reply arrives and is appended to for later pages, so row index i maps to data.get(i).
     */
    private List<GroupInfo> data;

    private TextView noDataText;
    private LinearLayout loadLayout;

    /**
     * Group of the last tapped row, kept so the ADD_INTO_GROUP reply can open that group's chat.
     */
    private GroupInfo choosedGroup;

    /**
     * True while a join request is pending. It blocks more join requests from repeated taps and is
     * cleared on join success and on any error reply.
     */
    private boolean isAddingGroup = false;
    public static final int TO_PERSONAL_PAGE = 1;
    /**
     * Receives messages from the adapter; what 100001 opens the personal page for the GroupInfo in
     * obj, and other codes are ignored. obj is cast before the switch, so every message sent here
     * must carry a GroupInfo or null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            GroupInfo gi = (GroupInfo) msg.obj;
            switch (msg.what) {
                case 100001:
                    toPersonalPage(gi);
                    break;
            }
        }

    };

    public static PersonalGroupChatFragment newInstance(String uuid) {
        PersonalGroupChatFragment fragment = new PersonalGroupChatFragment();
        Bundle b = new Bundle();
        b.putString("uuid", uuid);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        hxApi = new HXApi(mGetDataHandler);
        data = new ArrayList<GroupInfo>();
        getDataFromServer(true);
    }

    @Override
    public void initView() {
        View headerView = LayoutInflater.from(activity).inflate(R.layout.personal_page_tab_header, null);
        TextView headerTextView = (TextView) headerView.findViewById(R.id.personal_page_header_text);
        headerTextView.setText(R.string.recent_group_chat);
        listView = (ListView) rootView.findViewById(R.id.id_stickynavlayout_innerscrollview);
        listView.addHeaderView(headerView);
        adapter = new PersonalGroupChatAdapter(activity, handler);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // skip the list header
                position = position - 1;
                // Position 0 is the header row; for example, the first group row arrives as 1 and
                // maps to data index 0.
                if ((position >= 0)) {
                    choosedGroup = data.get(position);
                    goToGroupChat(choosedGroup, true);
                }

            }
        });

        pullRefresh = (PullToRefreshView) rootView.findViewById(R.id.pull_refresh_view);
        pullRefresh.setOnHeaderRefreshListener(this);
        pullRefresh.setOnFooterRefreshListener(this);

        noDataText = (TextView) rootView.findViewById(R.id.nodata_notice);
        noDataText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the notice retries from the first page with the loading layout shown.
                pageNum = 1;
                getDataFromServer(true);
            }
        });
        loadLayout = (LinearLayout) rootView.findViewById(R.id.load_layout);
    }

    private void toPersonalPage(GroupInfo gi) {
        UIUtils.startPersonalPageActivity(activity, gi.uuid, 2);
    }

    private void setNoticeLayout(int visibility, int id) {
        noDataText.setText(id);
        noDataText.setVisibility(visibility);
    }

    /**
     * Hides the notice before each request so an old empty or error text is not left on screen;
     * the reply is handled in getDataForView or getDataError.
     */
    private void getDataFromServer(boolean showLoading) {
        if (showLoading)
            loadLayout.setVisibility(View.VISIBLE);
        setNoticeLayout(View.GONE, R.string.nodata_fornow);
        hxApi.getMyGroupList(uuid, 1, pageNum);
    }

    /**
     * Passing false for isCheckGroup skips the local membership lookup; the join-success path does
     * this, since the join has just succeeded.
     */
    private void goToGroupChat(GroupInfo gi, boolean isCheckGroup) {
        boolean isMember = true;
        if (isCheckGroup)
            isMember = isGroupMember(gi);
        if (isMember) {
            String groupName = gi.groupName;
            String groupId = gi.groupId;
            String owner = gi.uuid;
            String groupIcon = gi.groupIcon;
            String ownerNickName = gi.nickName;
            HXUtils.startGroupChatActivity(activity, groupId, groupIcon, groupName, owner, ownerNickName);
        } else if (!isAddingGroup) {
            // not a member yet: join first, then open the chat on success
            showProgressDialog();
            isAddingGroup = true;
            hxApi.addIntoGroup(gi.groupId);
        }
    }

    /**
     * Membership is judged only by whether the local EMGroupManager holds a group under this id,
     * so an unknown id counts as not a member.
     */
    private boolean isGroupMember(GroupInfo gi) {
        EMGroup group = EMGroupManager.getInstance().getGroup(gi.groupId);
        if (group == null) {
            return false;
        }
        return true;
    }

    @Override
    public void getDataForView(Message msg) {
        super.getDataForView(msg);
        dismissProgressDialog();
        loadLayout.setVisibility(View.GONE);
        loadComplete();
        // Every reply first clears the progress dialog, the loading layout and the pull-refresh
        // state.
        switch (msg.arg1) {
            case HttpArgs.ADD_INTO_GROUP:
                isAddingGroup = false;
                // Joined: open the stored group without checking membership again.
                goToGroupChat(choosedGroup, false);
                break;
            case HttpArgs.GET_MY_GROUP_LIST:
                BaseResult result = (BaseResult) msg.obj;
                GroupInfoEntity gie = (GroupInfoEntity) result.result;
                List<GroupInfo> list = gie.list_content;
                // Page 1 replaces the list, so a header pull or retry drops older rows.
                if (pageNum == 1) {
                    data.clear();
                }
                if (list != null && list.size() > 0) {
                    data.addAll(list);
                    adapter.updateData(data);
                } else if ((pageNum > 1 && (list == null || list.size() == 0))) {
                    // An empty later page undoes the footer's increment. For example, pulling from
                    // page 2 asks for page 3 and gets nothing, so pageNum returns to 2 and the
                    // next pull asks for page 3 again.
                    pageNum--;
                    Utils.ToastS(R.string.no_more_data);
                }
                // Runs after both branches, so an empty first page still shows the notice and
                // gives the adapter the cleared list.
                if (data.size() == 0) {
                    setNoticeLayout(View.VISIBLE, R.string.nodata_fornow);
                    adapter.updateData(data);
                }
                break;
        }

    }

    @Override
    public void getDataError(Message msg) {
        dismissProgressDialog();
        // Cleared for every error, so after a failed join the user can tap again.
        isAddingGroup = false;
        loadLayout.setVisibility(View.GONE);
        loadComplete();
        switch (msg.arg1) {
            case HttpArgs.ADD_INTO_GROUP:
                String error = getHttpReturnMsg(msg.obj, "加入群组失败！");
                Utils.ToastS(error);
                break;
            case HttpArgs.GET_MY_GROUP_LIST:
                // Undo the footer's increment so the failed page is requested again; page 1 stays
                // 1.
                if (pageNum > 1) {
                    pageNum--;
                }
                // With rows already shown, the notice stays hidden and the list is kept; the
                // failure text only appears over an empty list.
                if (data.size() > 0) {
                    setNoticeLayout(View.GONE, R.string.load_failed);
                } else {
                    setNoticeLayout(View.VISIBLE, R.string.load_failed);
                }
                adapter.updateData(data);
                break;
            case BaseAPI.REQUEST_NET_ERROR:
                // A network error only changes the notice when nothing is shown yet.
                if (data.size() == 0) {
                    setNoticeLayout(View.VISIBLE, R.string.check_network);
                    adapter.updateData(data);

                }
                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        pageNum++;
        getDataFromServer(false);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pageNum = 1;
        getDataFromServer(false);
    }
}
