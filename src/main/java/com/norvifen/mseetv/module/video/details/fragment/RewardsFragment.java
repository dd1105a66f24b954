/*
 * Shows a short list of rewards for a video and opens a full reward list screen from its "more"
 * control. onViewCreated binds the views and requests page one through PresentApi with this
 * fragment's Handler. The success reply is turned into rewardsList, which drives the adapter and
 * the empty tip, and the load listener is notified. refrshData starts again from page index 0, and
 * loadMore moves targetPage forward, reporting completion instead of requesting once targetPage
 * reaches totalPage.
 */
package com.norvifen.mseetv.module.video.details.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseListResult;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.module.video.details.adapter.RewardsListAdapter;
import com.norvifen.mseetv.module.video.details.api.PresentApi;
import com.norvifen.mseetv.module.video.details.entity.Reward;
import com.norvifen.mseetv.module.video.details.interfaces.LoadDataComplete;
import com.norvifen.mseetv.module.video.details.ui.VideoRewardListActivity;
import com.norvifen.mseetv.utils.L;
import com.norvifen.mseetv.view.ScrollListView;

import java.util.ArrayList;
import java.util.List;

public class RewardsFragment extends Fragment {
    private final static String TAG = "RewardsFragment";

    /**
     * Request codes echoed back in msg.arg1; both are handled by the same code in handleMessage.
     */
    private final static int GET_REWARDSLIST = 0;
    private final static int GET_PERSONAL_REWARDSLIST = 1;

    private Handler handler;
    private Activity activity;
    private List<Reward> rewardsList;
    private PresentApi presentApi=new PresentApi();
    private RewardsListAdapter rewardsAdapter;
    private ScrollListView rewardslistView;
    private TextView nocontentTips;
    /**
     * Page index starting at 0; requests send targetPage + 1, so index 0 asks for page 1.
     */
    private int targetPage;
    private int totalPage;
    private int fromType;
    private LoadDataComplete loadCompleted;
    private String did;
    private int dtype;
    private String uuid;
    private String nvname;

    public RewardsFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.activity=this.getActivity();
        View view =inflater.inflate(R.layout.xq_fragment_rewards,null);
        // Arguments must be present and provide did, dtype, nvid and nvname; the "nvid" value is
        // stored as uuid and passed to the reward request and the full-list screen.
        Bundle bundle = getArguments();
        this.did = bundle.getString("did");
        this.dtype = bundle.getInt("dtype");
        this.uuid = bundle.getString("nvid");
        this.nvname = bundle.getString("nvname");
        initBaseData();
        initHandler();
        return view;
    }

    private void initBaseData(){
        rewardsList=new ArrayList<Reward>();
        getArguments();
        // fromType is set to 0 here, so both request and formatting go through the fromType == 0
        // branches.
        fromType=0;
        if (fromType!=0) {

        }
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only REQUEST_SUCCESS messages are acted on, and each one formats the list and
                // then notifies the listener.
                switch (msg.what) {
                    case BaseAPI.REQUEST_SUCCESS:
                        switch (msg.arg1) {
                            case GET_REWARDSLIST:
                                formateRewardsData((BaseResult<BaseListResult<Reward>>) msg.obj);
                                callBack();
                                break;
                            case GET_PERSONAL_REWARDSLIST:
                                formateRewardsData((BaseResult<BaseListResult<Reward>>) msg.obj);
                                callBack();
                                break;
                        }

                }
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViewResources(view);
        // The request is sent after the views and adapter are bound, so the reply handler has a
        // list view to fill.
        getRewardsList();
    }

    public void setViewResources(View contentView) {
        nocontentTips = (TextView) contentView.findViewById(R.id.no_rewardslist_tips);
        TextView xq_commenttitle_more=(TextView)contentView.findViewById(R.id.xq_commenttitle_more);
        xq_commenttitle_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent=new Intent(activity, VideoRewardListActivity.class);
                intent.putExtra("did", did);
                intent.putExtra("dtype",dtype);
                intent.putExtra("uuid", uuid);
                intent.putExtra("nvname", nvname);
                activity.startActivity(intent);

            }
        });

        rewardslistView = (ScrollListView) contentView.findViewById(R.id.rewards_list);
        rewardsAdapter = new RewardsListAdapter(activity.getApplicationContext());
        rewardslistView.setAdapter(rewardsAdapter);
    }

    private void getRewardsList() {
        targetPage = 0;
        getRewardsList(targetPage);
    }

    private void getRewardsList(int targetPageNum) {
        if (fromType == 0) {
            // The page number sent is taken from the targetPage field plus one, not from the
            // targetPageNum argument.
            presentApi.rewardListRequest(handler, GET_REWARDSLIST,uuid,did, dtype, targetPage + 1,3);
        } else if (fromType == 1) {
            presentApi.rewardListRequest(handler, GET_REWARDSLIST,uuid,did, dtype, targetPage + 1,3);
        }
    }

    private void formateRewardsData(BaseResult<BaseListResult<Reward>> baseData) {
        List<Reward> tempRewardsList = null;
        if (fromType == 0) {
            BaseListResult<Reward> rewardsData = baseData.result;
            tempRewardsList = rewardsData.getList();

        } else if (fromType == 1) {
            BaseListResult<Reward> rewardsData = baseData.result;
            tempRewardsList = rewardsData.getList();
        }
        // On page index 0 the old list is replaced by a new empty one, so a refresh shows only the
        // new page; later pages are appended.
        if (targetPage == 0) {
            rewardsList.clear();
            rewardsList = new ArrayList<Reward>();
        }
        if (tempRewardsList != null) {
            for (Reward reward : tempRewardsList) {
                rewardsList.add(reward);
            }
        }
        // An empty result hides the list and shows the tip, and in that case the adapter is not
        // updated.
        if (rewardsList.size() == 0) {
            rewardslistView.setVisibility(View.GONE);
            nocontentTips.setVisibility(View.VISIBLE);
        } else {
            nocontentTips.setVisibility(View.GONE);
            rewardslistView.setVisibility(View.VISIBLE);
            rewardsAdapter.updateRewardsList(rewardsList);
        }
    }


    public void refrshData() {
        getRewardsList();
    }

    public void loadMore() {
        // targetPage is raised before the check. With totalPage at 2 and targetPage at 1, the call
        // reaches 2, requests nothing and just notifies the listener.
        targetPage++;
        if (targetPage>=totalPage) {
            L.v(TAG,"loadMore","loadAllData");
            callBack();
        }
        else
            getRewardsList(targetPage);
    }

    public void setLoadCompletedListener(LoadDataComplete loadCompleted) {
        this.loadCompleted = loadCompleted;
    }

    /**
     * Notifies the listener only when one has been set.
     */
    private void callBack(){
        if(loadCompleted!=null)
            loadCompleted.loadComplete();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes queued replies so no response is handled after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
