/*
 * Shows a chat group's contribution standings. It requests the list through HXApi for the chat
 * user stored in the fragment arguments, then handles the outcome in getDataForView or
 * getDataError. formateData splits the result: the first three entries fill the gold, silver and
 * bronze slots of a ListView header, and the rest become GroupContributionAdapter rows.
 * headerData, listData and allData are shared by the response handlers, the click listeners and
 * the refresh callbacks. initView must bind the views before onActivityCreated builds the adapter
 * and starts the first load, and both pull directions reload the whole list.
 */
package com.norvifen.mseetv.module.im.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseFragment;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.module.im.adapter.GroupContributionAdapter;
import com.norvifen.mseetv.module.im.api.HXApi;
import com.norvifen.mseetv.module.im.entity.ContributionEntity;
import com.norvifen.mseetv.module.im.entity.ContributionList;
import com.norvifen.mseetv.utils.UIUtils;
import com.norvifen.mseetv.view.PullToRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class GroupContributionFragment extends BaseFragment {

    private Activity activity;
    private PullToRefreshView refreshView;
    private ListView listView;
    private LayoutInflater inflater;
    private View rootView;
    private HXApi hxApi;
    private GroupContributionAdapter adapter;
    private LinearLayout loadingLayout;
    private View headerView;
    private RelativeLayout goldLayout, silverLayout, bronzeLayout;
    private ImageView goldIv, silverIv, bronzeIv;
    private TextView nodataTv;
    private DisplayImageOptions options;
    /**
     * Holds up to three leading entries of the latest list, shown in the header slots; onClick
     * reads it by index 0 to 2.
     */
    private List<ContributionEntity> headerData;
    /**
     * Holds the entries from the fourth onward; list row position p maps to index p - 1 because
     * the header occupies position 0.
     */
    private List<ContributionEntity> listData;
    /**
     * Holds the list from the most recent response that carried a result, or an empty list when it
     * carried none; the error handler checks its size to tell whether anything has been loaded.
     */
    private List<ContributionEntity> allData;
    private TextView goldName, goldDonate, silverName, silverDonate, bronzeName, bronzeDonate;
    /**
     * 环信聊天的用户
     */
    private String toChatUserName;

    /**
     * The chat user travels in the arguments Bundle, which the framework restores when it
     * re-creates the fragment.
     */
    public static GroupContributionFragment newInstance(String toChatUsername) {
        GroupContributionFragment f = new GroupContributionFragment();

        // Supply the chat user as an argument.
        Bundle args = new Bundle();
        args.putString("toChatUserName", toChatUsername);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument value takes priority; the saved state is only read when the argument is
        // missing.
        toChatUserName = getArguments().getString("toChatUserName");
        if (toChatUserName == null)
            toChatUserName = savedInstanceState.getString("toChatUserName");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("toChatUserName", toChatUserName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        this.inflater = inflater;
        // Inflated without a parent; initView later finds every child view through rootView.
        rootView = inflater.inflate(R.layout.group_contribution_layout, null);
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lists must exist before any response arrives, because getDataError reads
        // allData.size() without a null check.
        headerData = new ArrayList<ContributionEntity>();
        listData = new ArrayList<ContributionEntity>();
        allData = new ArrayList<ContributionEntity>();
        // HXApi receives mGetDataHandler, through which its request results are delivered.
        hxApi = new HXApi(mGetDataHandler);
        initOptions();
        adapter = new GroupContributionAdapter(activity);
        listView.setAdapter(adapter);
        adapter.updateData(listData);
        // The header stays hidden until setDataForView or setNoticeData decides what to show.
        headerView.setVisibility(View.GONE);
        getContributionList(true);
    }

    private void initOptions() {
        // Avatars are cached in memory and on disk, downsampled by power-of-two factors and
        // decoded as RGB_565 (two bytes per pixel, no alpha). RoundedBitmapDisplayer rounds them
        // with a 90 pixel corner radius, and a failed load or empty URI shows the default header
        // icon.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.header_icon_default)
                .showImageForEmptyUri(R.drawable.header_icon_default)
                .displayer(new RoundedBitmapDisplayer(90))
                .build();
    }

    private void loadImage(String url, ImageView iv) {
        imageLoader.displayImage(url, iv, options);
    }

    /**
     * 获取群贡献列表
     *
     * @param loadingAnim 是否播放加载动画
     */
    public void getContributionList(boolean loadingAnim) {
        // Only the first load and the tap-to-retry on nodataTv pass true; pull refreshes pass
        // false and leave these views as they are.
        if (loadingAnim) {
            nodataTv.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        }
        // Nothing is returned here; the result arrives later through the handler.
        hxApi.getContributionList(toChatUserName);
    }

    /**
     * Rebuilds both lists in place. For example, 5 entries put indexes 0 to 2 into headerData and
     * the entries at 3 and 4 into listData. A null result leaves the previous lists and views
     * untouched.
     */
    private void formateData(List<ContributionEntity> result) {
        if (result != null) {
            headerData.clear();
            listData.clear();
            for (int i = 0; i < result.size(); i++) {
                ContributionEntity entity = result.get(i);
                if (i < 3) {
                    headerData.add(entity);
                } else {
                    listData.add(entity);
                }
            }
            setDataForView();
        }
    }

    /**
     * All three slots start INVISIBLE rather than GONE, so hidden slots keep their space in the
     * header. The header size then decides what shows: 0 shows nodataTv, 1 shows gold only, 2
     * shows gold and silver, and 3 shows all three.
     */
    private void setDataForView() {
        int length = headerData.size();
        headerView.setVisibility(View.VISIBLE);
        nodataTv.setVisibility(View.GONE);
        goldLayout.setVisibility(View.INVISIBLE);
        silverLayout.setVisibility(View.INVISIBLE);
        bronzeLayout.setVisibility(View.INVISIBLE);
        adapter.updateData(listData);
        // A non-empty listData means headerData already holds three entries, so indexes 0 to 2
        // exist here.
        if (length > 3 || listData.size() > 0) {
            goldLayout.setVisibility(View.VISIBLE);
            silverLayout.setVisibility(View.VISIBLE);
            bronzeLayout.setVisibility(View.VISIBLE);
            setGoldData(headerData.get(0));
            setSilverData(headerData.get(1));
            setBronzeData(headerData.get(2));
        } else if (length == 0) {
            nodataTv.setVisibility(View.VISIBLE);
        } else if (length == 1) {
            goldLayout.setVisibility(View.VISIBLE);
            setGoldData(headerData.get(0));
        } else if (length == 2) {
            goldLayout.setVisibility(View.VISIBLE);
            silverLayout.setVisibility(View.VISIBLE);
            setGoldData(headerData.get(0));
            setSilverData(headerData.get(1));
        } else if (length == 3) {
            goldLayout.setVisibility(View.VISIBLE);
            silverLayout.setVisibility(View.VISIBLE);
            bronzeLayout.setVisibility(View.VISIBLE);
            setGoldData(headerData.get(0));
            setSilverData(headerData.get(1));
            setBronzeData(headerData.get(2));
        }
    }

    /**
     * Fills the first slot: the avatar loads with the shared options, the donation text gets a
     * fixed prefix, and a null username shows as an empty name. The silver and bronze setters do
     * the same for their slots.
     */
    private void setGoldData(ContributionEntity entity) {
        loadImage(entity.getHeaderUrl(), goldIv);
        goldDonate.setText("贡献" + entity.getPaymoneyval());
        String name = entity.getUsername() == null ? "" : entity.getUsername();
        goldName.setText(name);
    }

    private void setSilverData(ContributionEntity entity) {
        loadImage(entity.getHeaderUrl(), silverIv);
        silverDonate.setText("贡献" + entity.getPaymoneyval());
        String name = entity.getUsername() == null ? "" : entity.getUsername();
        silverName.setText(name);
    }

    private void setBronzeData(ContributionEntity entity) {
        loadImage(entity.getHeaderUrl(), bronzeIv);
        bronzeDonate.setText("贡献" + entity.getPaymoneyval());
        String name = entity.getUsername() == null ? "" : entity.getUsername();
        bronzeName.setText(name);
    }

    /**
     * 没有数据时 显示提示语
     */
    private void setNoticeData(int vis, int resId) {
        // vis is compared with 0, the value of View.VISIBLE. Passing 0 shows nodataTv and hides
        // the header, while passing View.GONE hides the notice and shows the header again.
        int state = vis == 0 ? View.GONE : View.VISIBLE;
        headerView.setVisibility(state);
        nodataTv.setVisibility(vis);
        // A zero resId means no specific message was given, so the default no-data text is used.
        if (resId == 0)
            resId = R.string.nodata_fornow;
        nodataTv.setText(resId);
    }

    @Override
    public void getDataForView(Message msg) {
        super.getDataForView(msg);
        // The loading layout and pull animations are cleared before the switch, so they stop for
        // every response kind.
        loadingLayout.setVisibility(View.GONE);
        loadComplete();
        switch (msg.arg1) {
            // group contribution list request
            case HttpArgs.GET_GROUP_CONTRIBUTION_LIST:
                BaseResult contributionResult = (BaseResult) msg.obj;
                // The casts assume that a contribution-list response stores a ContributionList in
                // BaseResult.result.
                ContributionList result = (ContributionList) contributionResult.result;
                if (result != null) {
                    // allData is replaced only when the response carries a result, so after a null
                    // result it keeps the earlier list.
                    allData = result.getListContent() != null ? result.getListContent() : new ArrayList<ContributionEntity>();
                    if (allData != null && allData.size() > 0) {
                        // An empty list takes the notice branch instead, so formateData never
                        // receives zero entries from here.
                        formateData(result.getListContent());
                    } else
                        setNoticeData(0, 0);
                } else
                    setNoticeData(0, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void getDataError(Message msg) {
        super.getDataError(msg);
        loadingLayout.setVisibility(View.GONE);
        loadComplete();
        switch (msg.arg1) {
            // network error
            case BaseAPI.REQUEST_NET_ERROR:
                // On a network failure, earlier data stays on screen; the check-network notice
                // only replaces it when nothing has been loaded.
                if (allData.size() == 0) {
                    setNoticeData(0, R.string.check_network);
                    adapter.updateData(listData);
                }
                break;
            // group contribution list request
            case HttpArgs.GET_GROUP_CONTRIBUTION_LIST:
                // When data is already shown, passing View.GONE hides the notice and brings the
                // header back; otherwise the load-failed text replaces the header.
                if (allData.size() == 0)
                    setNoticeData(0, R.string.load_failed);
                else
                    setNoticeData(View.GONE, 0);
                adapter.updateData(listData);
                break;
            default:
                break;
        }
    }

    @Override
    public void loadComplete() {
        // Ends both the header and footer animations, since either pull direction triggers the
        // same reload; pullRefresh is guarded against null.
        if (pullRefresh != null) {
            pullRefresh.onHeaderRefreshComplete();
            pullRefresh.onFooterRefreshComplete();
        }
    }

    @Override
    public void initView() {
        refreshView = (PullToRefreshView) rootView.findViewById(R.id.pull_refresh_view);
        listView = (ListView) rootView.findViewById(R.id.group_contribution_listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has a header view at position 0
                int pos = position - 1;
                // A tap on the header gives pos -1 and is ignored. A tap on position 1 opens
                // listData[0], the fourth entry overall.
                if (pos >= 0) {
                    ContributionEntity entity = listData.get(pos);
                    // Integer.valueOf throws NumberFormatException when fansRole is not a decimal
                    // integer string.
                    UIUtils.startPersonalPageActivity(activity, entity.getMemberUuid(), Integer.valueOf(entity.getFansRole()));
                }
            }
        });
        // This fragment receives both pull callbacks; see onHeaderRefresh and onFooterRefresh
        // below.
        refreshView.setOnFooterRefreshListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.load_layout);
        nodataTv = (TextView) rootView.findViewById(R.id.nodata_notice);
        // Tapping the no-data notice retries the load with the loading animation shown.
        nodataTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContributionList(true);
            }
        });
        // The header is inflated separately and added to the list, which shifts the adapter rows
        // down by one position.
        headerView = inflater.inflate(R.layout.group_contribution_header_layout, null);
        goldLayout = (RelativeLayout) headerView.findViewById(R.id.gold_layout);
        goldIv = (ImageView) headerView.findViewById(R.id.gold_avatar);
        // Avatar taps reach onClick, which opens the matching headerData entry.
        goldIv.setOnClickListener(this);
        goldName = (TextView) headerView.findViewById(R.id.gold_name);
        goldDonate = (TextView) headerView.findViewById(R.id.gold_donate);
        silverLayout = (RelativeLayout) headerView.findViewById(R.id.silver_layout);
        silverIv = (ImageView) headerView.findViewById(R.id.silver_avatar);
        silverIv.setOnClickListener(this);
        silverName = (TextView) headerView.findViewById(R.id.silver_name);
        silverDonate = (TextView) headerView.findViewById(R.id.silver_donate);
        bronzeLayout = (RelativeLayout) headerView.findViewById(R.id.bronze_layout);
        bronzeIv = (ImageView) headerView.findViewById(R.id.bronze_avatar);
        bronzeIv.setOnClickListener(this);
        bronzeName = (TextView) headerView.findViewById(R.id.bronze_name);
        bronzeDonate = (TextView) headerView.findViewById(R.id.bronze_donate);
        // This must run before listView.setAdapter in onActivityCreated, since Android versions
        // before API 19 only accept a header view added before the adapter is set.
        listView.addHeaderView(headerView);
    }

    @Override
    public void onClick(View v) {
        // Each avatar id maps to a fixed headerData index: gold to 0, silver to 1 and bronze to 2.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.gold_avatar:
                ContributionEntity goldEntity = headerData.get(0);
                UIUtils.startPersonalPageActivity(activity, goldEntity.getMemberUuid(), Integer.valueOf(goldEntity.getFansRole()));
                break;
            case R.id.silver_avatar:
                ContributionEntity silverEntity = headerData.get(1);
                UIUtils.startPersonalPageActivity(activity, silverEntity.getMemberUuid(), Integer.valueOf(silverEntity.getFansRole()));
                break;
            case R.id.bronze_avatar:
                ContributionEntity bronzeEntity = headerData.get(2);
                UIUtils.startPersonalPageActivity(activity, bronzeEntity.getMemberUuid(), Integer.valueOf(bronzeEntity.getFansRole()));
                break;

            default:
                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Pull-up does no paging; it reloads the full list exactly as pull-down does.
        onHeaderRefresh(view);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // No loading overlay during a pull refresh; loadComplete ends the pull animation once the
        // response or error arrives.
        getContributionList(false);
    }

}
