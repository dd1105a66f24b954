/*
 * Shows a paged list of gifts for the user given by uuid, fetched through UserApi.getMyGiftList.
 * Replies reach getDataForView or getDataError through the base fragment's mGetDataHandler.
 * pageNum, from the base class, is reset to 1 by the header pull and by taps on the no-data
 * notice, and the footer pull advances it. Page 1 replaces the list and later pages append to it.
 * The notice text tells apart empty results, load failures and network errors, and rows have no
 * click handling.
 */
package com.norvifen.mseetv.module.personalpage.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseFragment;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.module.personalpage.adapter.MyPresentAdapter;
import com.norvifen.mseetv.module.personalpage.entity.MyPresentEntity;
import com.norvifen.mseetv.module.user.api.UserApi;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class PersonalPresentFragment extends BaseFragment {
    /**
     * Read from the arguments or, failing that, from the saved state, and saved again in
     * onSaveInstanceState.
     */
    private String uuid;

    private View rootView;

    private ListView listView;

    private UserApi userApi;

    private MyPresentAdapter adapter;
    /**
     * Shared with the adapter through updateData and cleared only when a page-1 reply arrives.
     */
    private List<MyPresentEntity.MyPresent> data;

    private TextView noDataText;
    private LinearLayout loadLayout;

    public static PersonalPresentFragment newInstance(String uuid) {
        PersonalPresentFragment fragment = new PersonalPresentFragment();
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
        // data and userApi must exist before the first fetch, since its reply writes into data.
        data = new ArrayList<MyPresentEntity.MyPresent>();
        userApi = new UserApi(mGetDataHandler);
        getDataFromServer(true);
    }

    @Override
    public void initView() {
        View headerView = LayoutInflater.from(activity).inflate(R.layout.personal_page_tab_header, null);
        TextView headerTextView = (TextView) headerView.findViewById(R.id.personal_page_header_text);
        headerTextView.setText(R.string.recent_send_present);
        listView = (ListView) rootView.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // The header takes list position 0, ahead of the gift rows.
        listView.addHeaderView(headerView);
        adapter = new MyPresentAdapter(activity);
        listView.setAdapter(adapter);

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

    private void getDataFromServer(boolean showLoading) {
        if (showLoading)
            loadLayout.setVisibility(View.VISIBLE);
        // Hides the notice before each request so an old empty or error text is not left on
        // screen.
        setNoticeLayout(View.GONE, R.string.nodata_fornow);
        userApi.getMyGiftList(uuid, pageNum);
    }

    private void setNoticeLayout(int visibility, int id) {
        noDataText.setText(id);
        noDataText.setVisibility(visibility);
    }

    @Override
    public void getDataForView(Message msg) {
        super.getDataForView(msg);
        dismissProgressDialog();
        loadLayout.setVisibility(View.GONE);
        loadComplete();
        // Every reply first clears the dialog, the loading layout and the pull-refresh state.
        switch (msg.arg1) {
            case HttpArgs.LOAD_GET_MY_GIFT_LIST:
                BaseResult result = (BaseResult) msg.obj;
                MyPresentEntity mpe = (MyPresentEntity) result.result;
                List<MyPresentEntity.MyPresent> list = mpe.list_content;
                // Page 1 replaces the list, so a header pull or retry drops older rows.
                if (pageNum == 1) {
                    data.clear();
                }
                if (list != null && list.size() > 0) {
                    data.addAll(list);
                    adapter.updateData(data);
                } else if ((pageNum > 1 && (list == null || list.size() == 0))) {
                    Utils.ToastS(R.string.no_more_data);
                }
                // Checked after both branches, so an empty first page shows the notice and gives
                // the adapter the cleared list.
                if (data.size() == 0) {
                    setNoticeLayout(View.VISIBLE, R.string.nodata_fornow);
                    adapter.updateData(data);
                }
                break;
        }

    }

    @Override
    public void getDataError(Message msg) {
        super.getDataError(msg);
        dismissProgressDialog();
        loadLayout.setVisibility(View.GONE);
        loadComplete();
        switch (msg.arg1) {
            case HttpArgs.LOAD_GET_MY_GIFT_LIST:
                // Undo the footer's increment so the failed page is requested again; page 1 stays
                // 1.
                if (pageNum > 1) {
                    pageNum--;
                }
                // A failure over existing rows keeps them and hides the notice; only an empty list
                // shows the failure text.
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
