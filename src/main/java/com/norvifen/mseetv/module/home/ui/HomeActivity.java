/*
 * Hosts the app's main screen: one ViewPager whose fragment set and tab titles change when the
 * bottom buttons are pressed, plus the background work around it. onCreate wires things in a fixed
 * order: the window feature, the saved conflict state, the layout, the handler and then the base
 * setup. After that it starts a once-a-day update check, the network and upload receivers, the
 * upload service binding, push registration and several server requests, whose replies come back
 * through getDataForView and getDataError. Chat events from EMChatManager and a polling thread
 * share the static Common.isHaveMSG flag, which drives the heartbeat animation on homeBtn4.
 * Account conflict or removal is tracked in flags that are saved to the instance state and shown
 * as dialogs, and it ends in a handler message that finishes this screen and opens LoginActivity.
 */
package com.norvifen.mseetv.module.home.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.igexin.sdk.PushManager;
import com.norvifen.mseetv.MseeApplication;
import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.module.act.ui.ActDetailActivity;
import com.norvifen.mseetv.module.beautydom.entity.BannerEntity;
import com.norvifen.mseetv.module.beautydom.fragment.ActivitiesFragment;
import com.norvifen.mseetv.module.beautydom.fragment.BeautyFragment;
import com.norvifen.mseetv.module.beautydom.fragment.GroupChatListFragment;
import com.norvifen.mseetv.module.beautydom.fragment.HotFragment;
import com.norvifen.mseetv.module.beautyheart.fragment.BeautyMessageFragment;
import com.norvifen.mseetv.module.beautyheart.fragment.MyBeautyFragment;
import com.norvifen.mseetv.module.beautyheart.ui.BeautyConversationActivity;
import com.norvifen.mseetv.module.beautyheart.ui.CommentReplyActivity;
import com.norvifen.mseetv.module.beautyheart.ui.NotificationActivity;
import com.norvifen.mseetv.module.beautyhome.ui.BeautyHomeActivity;
import com.norvifen.mseetv.module.home.adapter.BeautydomAdapter;
import com.norvifen.mseetv.module.im.chatutils.DemoHXSDKHelper;
import com.norvifen.mseetv.module.im.db.ConversationManager;
import com.norvifen.mseetv.module.im.entity.ChatEntity;
import com.norvifen.mseetv.module.im.entity.Conversation;
import com.norvifen.mseetv.module.im.utils.HXUtils;
import com.norvifen.mseetv.module.im.view.AccountConflictRemovedDialog;
import com.norvifen.mseetv.module.login.ui.LoginActivity;
import com.norvifen.mseetv.module.search.ui.SearchActivity;
import com.norvifen.mseetv.module.user.api.FreeGiftTaskApi;
import com.norvifen.mseetv.module.user.api.UserApi;
import com.norvifen.mseetv.module.user.entity.FreeGiftResult;
import com.norvifen.mseetv.module.user.entity.FreeGiftTask;
import com.norvifen.mseetv.module.user.entity.UserInfo;
import com.norvifen.mseetv.module.user.entity.UserInfoResult;
import com.norvifen.mseetv.module.user.fragment.MyFragment;
import com.norvifen.mseetv.module.video.details.api.DetailsApi;
import com.norvifen.mseetv.module.video.details.ui.VideoDetailsActivity;
import com.norvifen.mseetv.module.web.WebActivity;
import com.norvifen.mseetv.utils.L;
import com.norvifen.mseetv.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.viewpagerindicator.TabPageIndicator;
import com.yixia.upload.service.UploaderService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends BaseActivity implements View.OnClickListener, EMEventListener {
    //////防止多次重复检查版本更新
    private static final String KEY_LAST_UPDATE_TIME = "umeng_last_update_time";
    private static final String TAG = "HomeActivity";

    /**
     * 美人豆部分fragment
     */
    private List<Fragment> beautyFragments = new ArrayList<Fragment>();

    /**
     * 美人心部分fragment
     */
    private List<Fragment> msgFragments = new ArrayList<Fragment>();

    /**
     * 我的用户部分fragment
     */
    private List<Fragment> myFragments = new ArrayList<Fragment>();

    /**
     * Tab titles indexed in parallel with beautyFragments, so title 0 labels fragment 0 and so on;
     * msgTitleList pairs with msgFragments the same way.
     */
    private List<String> beautyTitleList = new ArrayList<String>();
    private List<String> msgTitleList = new ArrayList<String>();

    private ViewPager pager;

    /**
     * 用于美人豆部分 list列表
     */
    private BeautydomAdapter mBeautyAdapter;
    private NetReceiver mReceiver = new NetReceiver();          //网络状态监测广播
    private IntentFilter mFilter = new IntentFilter();
    /**
     * Read from the launch intent's "type" extra in initView; the value 6 opens
     * BeautyConversationActivity instead of building the first tab.
     */
    private int mSelectType = 0;//从哪里链接过来的

    /**
     * Public and reassigned by each style method from the same view id; onClick and the publish
     * popup use it, so it is null until a style method has run.
     */
    public TabPageIndicator indicator;
    private RelativeLayout indicatorRl;

    private ImageView searchBtn;

    /**
     * homeBtn4 gets no click listener here and only carries the heartbeat animation; freeGiftDot
     * is shown when a free gift task has status 1.
     */
    private ImageView homeBtn1, homeBtn2, homeBtn3, homeBtn4,freeGiftDot,home_dom_iconr,home_dom_search_btn;


    private MyBeautyFragment myBeautyFragment;

    /**
     * Last page selected on the first tab; only the first tab's page listener updates it, and
     * imageView1 reads it to decide whether to jump back to page 0.
     */
    private int currentPage = 0;

    private UserApi userApi;
    /**
     * Set in onDestroy; the polling thread from startHeader checks it once per two-second cycle
     * and stops when it is true.
     */
    private boolean isDestroy = false;

    private FreeGiftTaskApi freeGiftTaskApi;
    /**
     * Becomes true once any free gift task has status 1 and stays true until donotShowTaskTip
     * clears it, because checkIsFreeGiftTastGoing never sets it back to false.
     */
    private boolean shouldShowTaskTip = false;

    private ConversationManager cManager;

    /**
     * Receives the logout messages from the account dialogs; it must exist before checkChatLaunch
     * can build a dialog, which is why initHandler runs early in onCreate.
     */
    private Handler handler;

    /**
     * The conflict dialog is built with type 10111 and the removed dialog with 10112; the handler
     * compares msg.arg1 with these codes to know which dialog to dismiss.
     */
    private AccountConflictRemovedDialog conflictDialog;
    private AccountConflictRemovedDialog removedDialog;

    private DetailsApi detailsApi;
    public LinearLayout bottomLayout;

    /**
     * isConflict and isCurrentAccountRemoved are written to the saved instance state, so a
     * recreated activity goes straight to LoginActivity.
     */
    public boolean isConflict = false;
    private boolean isCurrentAccountRemoved = false;

    /**
     * Guard flags that keep checkChatLaunch from stacking a second dialog of the same kind; only
     * the handler clears them, when the user logs out.
     */
    private boolean isConflictDialogShow;
    private boolean isAccountRemovedDialogShow;

    /**
     * Null until the upload service connects, so uploadReceiver and onDestroy check it before use.
     */
    protected UploaderHelp uploaderHelp;//视频后台上传的帮助类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because the platform throws when a window feature is
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Runs before the layout is inflated so that a recreated screen whose account was removed
        // or in conflict finishes and opens LoginActivity; finish does not return, so the rest of
        // onCreate still runs.
        checkIsConflictOrRemoved(savedInstanceState);
        setContentView(R.layout.activity_main);
        initHandler();
        super.onCreate(savedInstanceState);
        ////检查版本跟新
        update(this, 1000 * 60 * 60 * 24);

        // mGetDataHandler comes from BaseActivity; replies to this api arrive in getDataForView or
        // getDataError, keyed by msg.arg1.
        userApi = new UserApi(mGetDataHandler);
        detailsApi = new DetailsApi();

        //获取会话管理者
        cManager = ConversationManager.getInstance(this);
        // Connectivity changes go to NetReceiver, which onDestroy unregisters.
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mReceiver, mFilter);

        // 监听上传广播
        IntentFilter filter = new IntentFilter();
        // Both upload actions share one receiver, and uploadReceiver chooses the handling by the
        // action string.
        filter.addAction("com.yixia.vcamera.upload.broadcast");
        filter.addAction("com.norvifen.mseetv.upload.pic.broadcast");
        registerReceiver(uploadReceiver, filter);
        bindUploadService();

        PushManager.getInstance().initialize(this);
        // Binds the push alias to the stored X-Auth-Token value, so pushes can be addressed to
        // this logged-in session.
        PushManager.getInstance().bindAlias(this, Utils.getData("X-Auth-Token"));

        // 查看用户信息数据库是否为空，如果为空从服务器拿新的用户信息
        checkUserInfo();

        // 进主页的时候检查免费礼物
        checkFreeGift();

        //发送报名任务
        sendGiftTaskReport();

        //检查消息列表最新消息指示器动画
        startHeader();

        //检查环信聊天功能启动
        checkChatLaunch(getIntent());
    }

    /**
     * Sends the task report through the local handler with code 101 and value 1, and only for
     * users whose role is not the beauty role.
     */
    private void sendGiftTaskReport(){
        //只有粉丝才发送任务报名
        if (!Utils.isSelfBeautyRole()) {
            detailsApi.sendTASKRequest(handler, 101, 1);
        }
    }

    private void checkFreeGift() {
        // The api is created for every user so that getDataForView can handle its reply, but the
        // request is sent only for users without the beauty role; for the others freeGiftDot stays
        // as the layout left it.
        freeGiftTaskApi = new FreeGiftTaskApi(mGetDataHandler);
        //只有粉丝才发送任务列表报名
        if (!Utils.isSelfBeautyRole()) {
            freeGiftTaskApi.getFreeGiftList();
        }
    }

    /**
     * 是否需要显示免费礼物任务提示
     */
    public boolean shouldShowTaskTip() {
        return shouldShowTaskTip;
    }

    /**
     * Clears only the flag; the dot view itself is not hidden here.
     */
    public void donotShowTaskTip(){
        shouldShowTaskTip = false;
    }

    private void checkUserInfo() {
        // 查看用户信息数据库是否为空，如果为空从服务器拿新的用户信息
        UserInfo userInfo = mDatabaseHelper.getUserInfo();
        // Only an empty local store triggers a fetch; getDataForView and getDataError both call
        // dismissProgressDialog first, so either reply closes the dialog opened here.
        if (userInfo == null) {
            showProgressDialog();
            userApi.sendGetUserInfo();
        }
    }

    private void initHandler() {
        // Created on the main thread inside onCreate, so messages from the dialogs are handled on
        // the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // 10113 is the only code acted on; every other msg.what falls through with no
                    // effect.
                    case 10113:
                        //登出环信账号
                        int type = msg.arg1;
                        // arg1 tells which dialog sent the message: 10111 for a conflict and 10112
                        // for a removal, matching the types passed to
                        // AccountConflictRemovedDialog. Both flags are reset so that a later
                        // screen can show the dialog again.
                        if (type == 10111) {
                            isConflict = false;
                            isConflictDialogShow = false;
                            if (null != conflictDialog) {//当退出app时 dialog还没被创建
                                conflictDialog.dismiss();
                            }
                        } else if (type == 10112) {
                            isCurrentAccountRemoved = false;
                            isAccountRemovedDialogShow = false;
                            if (null != removedDialog) {
                                removedDialog.dismiss();
                            }
                        }

                        // Any arg1 value still closes this screen and opens LoginActivity; only
                        // the dialog cleanup depends on the type.
                        finish();
                        Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        };
    }

    /**
     * 推送打开时，根据bannerEntity的类型跳转到各个界面
     */
    public void startPushActivity() {
        // Common.isPushOpen and Common.pushBannerEntity are static state; the flag is cleared
        // first so that the next onResume does not open the same target again.
        if (Common.isPushOpen) {// 判断是否带参数。如果带就打开对应的地址
            Common.isPushOpen = false;
            BannerEntity bannerEntity = Common.pushBannerEntity;
            Intent intent = new Intent();
            // Ad types map as follows: 1 opens WebActivity, 2 and 4 open VideoDetailsActivity with
            // dtype 1 or 2 (4 also passes the video category), 3 opens BeautyHomeActivity, 5 opens
            // the system browser, 6 opens a notification screen and 8 opens ActDetailActivity; any
            // other type starts nothing.
            switch (bannerEntity.getAdType()) {
                case 1:
                    intent.putExtra("webUrl", bannerEntity.getOuturl());
                    intent.putExtra("titleName", bannerEntity.getAd_name());
                    intent.setClass(this, WebActivity.class);
                    startActivity(intent);
                    break;
                case 2:
                    intent.setClass(this, VideoDetailsActivity.class);
                    intent.putExtra("nvid", bannerEntity.getAdId());
                    // did is turned into a string by concatenating it with an empty string.
                    intent.putExtra("did", bannerEntity.getAdOtherId() + "");
                    intent.putExtra("dtype", 1);
                    startActivity(intent);
                    break;
                case 3:
                    intent.setClass(this, BeautyHomeActivity.class);
                    intent.putExtra("uuid", bannerEntity.getAdId());
                    startActivity(intent);
                    break;
                case 4:

                    intent.setClass(this, VideoDetailsActivity.class);
                    intent.putExtra("nvid", bannerEntity.getAdId());
                    intent.putExtra("did", bannerEntity.getAdOtherId() + "");
                    intent.putExtra("dtype", 2);
                    intent.putExtra("category", bannerEntity.getVideoCategory());
                    startActivity(intent);
                    break;
                case 5://调用系统浏览器
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(bannerEntity.getOuturl());
                    intent.setData(content_url);
                    startActivity(intent);
                    break;
                case 6:
                    // The three static flags are copied from the entity and tested in order, so
                    // the last true one wins: with both a new comment and a new match, the intent
                    // ends on NotificationActivity with type 500003.
                    BannerEntity.IS_NEW_COMMENT = bannerEntity.getIs_new_comment();
                    BannerEntity.IS_NEW_GETGIFT = bannerEntity.getIs_new_getgift();
                    BannerEntity.IS_NEW_MATCH = bannerEntity.getIs_new_match();
                    if (BannerEntity.IS_NEW_COMMENT == 1) {
                        intent.setClass(this, CommentReplyActivity.class);
                    }
                    if (BannerEntity.IS_NEW_GETGIFT == 1) {
                        intent.setClass(this, NotificationActivity.class);
                        intent.putExtra("type", 500004);
                    }
                    if (BannerEntity.IS_NEW_MATCH == 1) {
                        intent.setClass(this, NotificationActivity.class);
                        intent.putExtra("type", 500003);
                    }
                    // When none of the flags equals 1, no class is set, so nothing is started.
                    if (intent.getComponent() != null) {
                        startActivity(intent);
                    }
                    break;

                case 8:
                    intent.setClass(this, ActDetailActivity.class);
                    intent.putExtra("matchId", bannerEntity.getMatch_id() + "");
                    intent.putExtra("imageUrl",bannerEntity.getBanurl());
                    intent.putExtra("outUrl", bannerEntity.getOuturl());
                    startActivity(intent);
                    break;
            }
        }

    }


    /**
     * 开启聊天列表改变的提示动画
     */
    public void startHeader() {
        // Polls every two seconds on a plain thread and posts to the UI thread so the animation
        // runs there; once isDestroy is set, the loop still finishes its current sleep and post
        // before it exits.
        new Thread() {
            @Override
            public void run() {
                while (!isDestroy) {
                    try {
                        Thread.sleep(2 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Common.isHaveMSG is set by onEvent and onResume and cleared by
                            // onResume and setGossipStyle; while it stays true, the heart pulses
                            // every two seconds.
                            if (Common.isHaveMSG) {
                                playHeartbeatAnimation();
                            }
                        }
                    });
                }
            }
        }.start();
    }

    private void checkIsConflictOrRemoved(Bundle bundle) {
        // Reads the keys written by onSaveInstanceState. The removed case logs out here, but the
        // conflict case does not, because showAccountConflictDialogSelf logged out before it set
        // isConflict.
        if (bundle != null && bundle.getBoolean("account_removed", false)) {
            MseeApplication.getInstance().logout();
            finish();
            startActivity(new Intent(HomeActivity.this, LoginActivity.class));
        } else if (bundle != null && bundle.getBoolean("isConflict", false)) {
            finish();
            startActivity(new Intent(HomeActivity.this, LoginActivity.class));
        }
    }

    //检查是否需要启动环信消息界面
    private void checkChatLaunch(Intent intent){
        // Called for the launch intent and again from onNewIntent. A true is_chat_launch extra
        // needs a chat_parameter bundle holding a ChatEntity; otherwise the cast and the field
        // reads throw.
        boolean isChatLauch = intent.getBooleanExtra("is_chat_launch", false);
        if (isChatLauch){//离线消息推送
            Bundle parameter = intent.getBundleExtra("chat_parameter");
            ChatEntity chatEntity = (ChatEntity) parameter.get("chat_entity");

            Conversation con = chatEntity.conversation;
            // 101 opens a group chat using the conversation's username as the group id, 102 opens
            // a private chat using it as the user id, 103 opens the conversation list, and 104 and
            // 105 show the account dialogs.
            switch (chatEntity.launchType){
            case 101:
                String groupID = con.username;
                String groupIcon = con.groupIcon;
                String groupName = con.groupName;
                String groupOwner = con.groupOwner;
                String ownerName = con.ownerName;
                HXUtils.startGroupChatActivity(this, groupID, groupIcon, groupName, groupOwner, ownerName);
                break;
            case 102:
                String uuid = con.username;
                String icon = con.personIcon;
                String name = con.personName;
                String role = con.personRole;
                HXUtils.startPrivateChatActivity(this, uuid, icon, name, role);
                break;
            case 103:
                goToBeautyConversationActivity(false);
                break;
            case 104:
                // The show flags stop a repeated intent from stacking another dialog of the same
                // kind.
                if (!isConflictDialogShow)
                    showAccountConflictDialogSelf();
                break;
            case 105:
                if (!isAccountRemovedDialogShow)
                    showAccountRemovedDialogSelf();
                break;
            }
        }

    }

    private void setConflictOrRemoved(Intent intent) {
        // Handles only launch types 104 and 105, and reads them from getIntent().
        boolean isChatLauch = getIntent().getBooleanExtra("is_chat_launch", false);
        if (isChatLauch){//离线消息推送
            Bundle parameter = getIntent().getBundleExtra("chat_parameter");
            ChatEntity chatEntity = (ChatEntity) parameter.get("chat_entity");

            switch (chatEntity.launchType){
                case 104:
                    if (!isConflictDialogShow)
                        showAccountConflictDialogSelf();
                    break;
                case 105:
                    if (!isAccountRemovedDialogShow)
                        showAccountRemovedDialogSelf();
                    break;
            }
        }
    }

    @Override
    public void sendRequest(int pageNum) {
        super.sendRequest(pageNum);
    }

    // 添加fragment
    public void initFragments() {
        // Must run only once, because each call appends another set of fragments and titles. The
        // indices here line up with beautyTitleList and with the hotcolumt switch in
        // setBeautyStyle.
        beautyFragments.add(new HotFragment());//主界面 热门

        beautyFragments.add(new GroupChatListFragment());//主界面 群聊

        beautyFragments.add(new BeautyFragment());//主界面 美人

        beautyFragments.add(new ActivitiesFragment());//主界面 活动


        myFragments.add(new MyFragment());

        // Kept in a field because the style methods show or dismiss its default popup.
        myBeautyFragment = new MyBeautyFragment();

        msgFragments.add(new BeautyMessageFragment());//我的-消息
        msgFragments.add(myBeautyFragment);//我的-美人



        beautyTitleList.add("热门");
        beautyTitleList.add("聊吧");
        beautyTitleList.add("艺人");
        beautyTitleList.add("活动");

        msgTitleList.add("美人来信");
        msgTitleList.add("我的美人");
    }

    @Override
    public void initView() {
        indicatorRl = (RelativeLayout) findViewById(R.id.indicator_rl);
        LinearLayout home_dom_iconl_ll=(LinearLayout) findViewById(R.id.home_dom_iconl_ll);
        LinearLayout home_dom_iconr_ll = (LinearLayout)findViewById(R.id.home_dom_iconr_ll);
        home_dom_iconl_ll.setOnClickListener(this);
        home_dom_iconr_ll.setOnClickListener(this);
         home_dom_iconr = (ImageView)findViewById(R.id.home_dom_iconr);
         home_dom_search_btn = (ImageView)findViewById(R.id.home_dom_search_btn);
        home_dom_search_btn.setOnClickListener(this);
        // Role "1" shows the search button and hides the publish button, and role "2" does the
        // reverse; any other value leaves both as the layout declares them.
        String X_Auth_role = Utils.getData("X-Auth-role");
        if("1".equals(X_Auth_role)){
            home_dom_iconr_ll.setVisibility(View.GONE);
            home_dom_search_btn.setVisibility(View.VISIBLE);
        }else if("2".equals(X_Auth_role)){
            home_dom_iconr_ll.setVisibility(View.VISIBLE);
            home_dom_search_btn.setVisibility(View.GONE);
        }


        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        // Must run before any style method, since those methods hand these lists to a new
        // BeautydomAdapter.
        initFragments();
        pager = (ViewPager) findViewById(R.id.pager);

        homeBtn1 = (ImageView) findViewById(R.id.imageView1);
        homeBtn2 = (ImageView) findViewById(R.id.imageView2);
        homeBtn3 = (ImageView) findViewById(R.id.imageView3);
        homeBtn4 = (ImageView) findViewById(R.id.imageView4);
        searchBtn = (ImageView) findViewById(R.id.search_btn);
        freeGiftDot = (ImageView) findViewById(R.id.free_gift_tip);

        changeHomeBtnBg(R.drawable.home_btn_beauty2,
                R.drawable.home_btn_my1);//初始化设置底bar下的图片

        homeBtn1.setOnClickListener(this);
        homeBtn2.setOnClickListener(this);
        homeBtn3.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

        //6.去美人心消息列表
        mSelectType = getIntent().getIntExtra("type", 0);
        // Type 6 opens BeautyConversationActivity instead of filling the pager, so no style method
        // runs and all isBtn flags stay false until a bottom button is pressed.
        if (mSelectType == 6) {
            goToBeautyConversationActivity(false);
        } else {
            setBeautyStyle();
        }
    }

    private void playHeartbeatAnimation() {
        // Two-stage pulse around the view's centre: 50 ms accelerating to 1.2x size and 0.4 alpha,
        // then, on its end, 300 ms decelerating back to 1.0 and full opacity. setFillAfter holds
        // each end state so the view does not snap back between the stages.
        AnimationSet animSet = new AnimationSet(true);
        ScaleAnimation sa = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.4f);
        animSet.addAnimation(sa);
        animSet.addAnimation(alpha);
        animSet.setDuration(50);
        animSet.setInterpolator(new AccelerateInterpolator());
        animSet.setFillAfter(true);

        animSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationSet animSet1 = new AnimationSet(true);
                ScaleAnimation sa2 = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                AlphaAnimation alpha2 = new AlphaAnimation(0.4f, 1.0f);
                animSet1.addAnimation(sa2);
                animSet1.addAnimation(alpha2);
                animSet1.setDuration(300);
                animSet1.setInterpolator(new DecelerateInterpolator());
                animSet1.setFillAfter(true);

                homeBtn4.startAnimation(animSet1);
            }
        });

        homeBtn4.startAnimation(animSet);
    }

    private void setBeautyStyle() {
        indicatorRl.setVisibility(View.VISIBLE);
        // Each style method builds a fresh adapter over the shared pager and rebinds the
        // indicator; the fragment lists are reused, not rebuilt.
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        changeHomeBtnBg(R.drawable.home_btn_beauty2,
                R.drawable.home_btn_my1);
        searchBtn.setVisibility(View.GONE);
        mBeautyAdapter = new BeautydomAdapter(getSupportFragmentManager(), this, beautyFragments);
        mBeautyAdapter.setTitleList(beautyTitleList);
        pager.setAdapter(mBeautyAdapter);
        indicator.setViewPager(pager);
        indicator.setCurrentItem(0);
        indicator.notifyDataSetChanged();

        // The default popup belongs to the message tab, so it is hidden when that tab is left.
        myBeautyFragment.dismissDefaultPop();

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                currentPage = i;

                // Maps the selected page to Common.hotcolumt: pages 0 and 2 give 2, page 1 gives 3
                // and page 3 gives 1. Selecting page 1 therefore leaves hotcolumt at 3 until
                // another page is picked.
                switch (i) {
                    case 0:
                        Common.hotcolumt = 2;
                        break;

                    case 1:
                        Common.hotcolumt = 3;
                        break;
                    case 2:

                        Common.hotcolumt = 2;
                        break;

                    case 3:
                        Common.hotcolumt = 1;
                        break;
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // After any style method, exactly one of isBtn1, isBtn2 and isBtn3 is true; onClick reads
        // them to ignore taps on the current tab.
        if (!isBtn1) {
            isBtn1 = true;
            isBtn2 = false;
            isBtn3 = false;
        }


    }

    private void setMyStyle() {
        // Hides the indicator bar and sets no titles for myFragments. The page listener is
        // removed, so the first tab's hotcolumt mapping and the popup handling stop firing.
        indicatorRl.setVisibility(View.GONE);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        changeHomeBtnBg(R.drawable.home_btn_beauty1,
                R.drawable.home_btn_my2);
        searchBtn.setVisibility(View.GONE);
        mBeautyAdapter = new BeautydomAdapter(getSupportFragmentManager(), this, myFragments);
        pager.setAdapter(mBeautyAdapter);
        indicator.setViewPager(pager);

        myBeautyFragment.dismissDefaultPop();
        indicator.setOnPageChangeListener(null);
        if (!isBtn3) {
            isBtn1 = false;
            isBtn2 = false;
            isBtn3 = true;
        }
    }

    private boolean isBtn1, isBtn2, isBtn3;

    private void setGossipStyle() {
        indicatorRl.setVisibility(View.VISIBLE);
        // Opening the message tab clears the new-message flag, which stops the heartbeat loop from
        // animating until onEvent or onResume sets the flag again.
        Common.isHaveMSG = false;

        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        changeHomeBtnBg(R.drawable.home_btn_beauty1,
                R.drawable.home_btn_my1);
        searchBtn.setVisibility(View.VISIBLE);
        mBeautyAdapter = new BeautydomAdapter(getSupportFragmentManager(), this, msgFragments);
        mBeautyAdapter.setTitleList(msgTitleList);
        pager.setAdapter(mBeautyAdapter);
        indicator.setVisibility(View.VISIBLE);
        indicator.setViewPager(pager);
        indicator.setCurrentItem(0);
        indicator.notifyDataSetChanged();
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Page 1 holds myBeautyFragment, whose default popup is shown only while that page
                // is selected.
                if (i == 0) {
                    myBeautyFragment.dismissDefaultPop();
                } else {
                    myBeautyFragment.showDefaultPop();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        if (!isBtn2) {
            isBtn1 = false;
            isBtn2 = true;
            isBtn3 = false;
        }
    }

    private void checkIsFreeGiftTastGoing(List<FreeGiftTask> freeGiftTasks) {
        // The list must be non-null. One task with status 1 is enough; an empty list leaves the
        // flag as it was, so a dot shown earlier stays shown.
        for (FreeGiftTask ft : freeGiftTasks) {
            if (ft.getTaskStatus() == 1) {
                shouldShowTaskTip = true;
                break;
            }
        }

        if (shouldShowTaskTip) {
            freeGiftDot.setVisibility(View.VISIBLE);
        } else {
            freeGiftDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void getDataForView(Message msg) {
        super.getDataForView(msg);
        dismissProgressDialog();
        switch (msg.arg1) {
            case HttpArgs.LOAD_GETUSERINFO:
                UserInfoResult userInfoResult = (UserInfoResult) ((BaseResult) msg.obj).result;
                UserInfo userInfo = userInfoResult.getUserInfo();
                // Sets a fixed id of 1 before storing, so every fetched user is saved under the
                // same id.
                userInfo.setId(1);
                mDatabaseHelper.updateUserinfo(userInfo);
                break;
            case FreeGiftTaskApi.LOAD_FREE_GIFT:
                FreeGiftResult freeGiftResult = (FreeGiftResult) ((BaseResult) msg.obj).result;
                List<FreeGiftTask> freeGiftTasks = freeGiftResult.getFreeGiftTasks();

                checkIsFreeGiftTastGoing(freeGiftTasks);
                break;
        }
    }

    @Override
    public void getDataError(Message msg) {
        super.getDataError(msg);
        dismissProgressDialog();
        // Code 90 is ignored silently; any code other than 90 and LOAD_GETUSERINFO shows the same
        // fallback toast, and that includes a failed free gift request.
        switch (msg.arg1) {
            case HttpArgs.LOAD_GETUSERINFO:
                Utils.ToastS("用户信息更新失败！");
                break;
            case 90:
                break;
            default:
                Utils.Toast("没有系统消息");
                break;
        }
    }

    /**
     * Static, so it outlives this instance; a Timer thread resets it to false 500 ms after the
     * first back press.
     */
    private static Boolean isExit = false;

    /**
     * Two back presses within 500 ms exit the app. The first press sets isExit and shows a toast;
     * a second press before the timer fires clears the isHxInit flag and exits. A second press at,
     * say, 700 ms finds isExit false again and only restarts the cycle.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            Utils.Toast("快速点击两次退出程序");
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {

                @Override
                public void run() {
                    isExit = false;
                }
            }, 500);
        } else {
            Utils.setData("isHxInit", "0");// 去掉本地的环信初始化登录标志
            MseeApplication.getInstance().exitApp();
        }

    }

    /**
     * 美人心的2级页面
     *
     * @param needAnim 是否使用切换动画
     */
    private void goToBeautyConversationActivity(boolean needAnim) {
        // Shared by the message button, launch type 103 and the type 6 extra; only the button
        // passes true for the slide-in transition.
        Intent intent = new Intent(this, BeautyConversationActivity.class);
        startActivity(intent);
        if (needAnim) {
            overridePendingTransition(R.anim.anim_move_top, R.anim.fake_out_center);
        }
    }

    /**
     * 总群聊
     */
    public void toMyChatBar() {
        // Expects user info in the database. An empty group header falls back to the small header,
        // and an empty nickname falls back to the username.
        UserInfo userInfo = mDatabaseHelper.getUserInfo();
        String header = TextUtils.isEmpty(userInfo.getGroupHeader()) ?
                userInfo.getHeaderSmall() :
                userInfo.getGroupHeader();

        String s = TextUtils.isEmpty(userInfo.getNicename()) ?
                userInfo.getUsername() :
                userInfo.getNicename();
        HXUtils.startGroupChatActivity(this, userInfo.getGroupId(), header, userInfo.getGroupName(),
                userInfo.getGroupOwner(), s);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView1:
                // On the first tab, a tap only returns to page 0; from another tab, it rebuilds
                // the first tab.
                if (isBtn1) {
                    if (currentPage != 0) {
                        indicator.setCurrentItem(0);
                    }
                } else {
                    setBeautyStyle();
                }
                break;
            case R.id.search_btn:
                Intent i=new Intent();
                i.setClass(this, SearchActivity.class);
                startActivity(i);
                break;
            case R.id.home_dom_iconl_ll://排行
                MobclickAgent.onEvent(this, "beauty_circle_click_sum_list");
                startActivity(new Intent(this,BangActivity.class));
                break;
            case R.id.home_dom_iconr_ll://选择发朋友圈，晒秀or悬赏
                // The popup is anchored to the indicator, so a style method must have run first;
                // the icon switches to its pressed image, and the icon view is handed to the
                // popup's dismiss listener.
                PublishPop  publishPop = new PublishPop(this);
                publishPop.show(indicator);
                home_dom_iconr.setBackgroundResource(R.drawable.home_dom_iconr1);
                publishPop.setOnDismissListener(home_dom_iconr);
                break;
            case R.id.home_dom_search_btn://搜索朋友圈
                startActivity(new Intent(this,SearchActivity.class));
                break;
            case R.id.imageView2:
                // Never rebuilds the pager; the message list opens as a separate activity.
                if (!isBtn2) {  //已经是当前界面时不再跳转
                    goToBeautyConversationActivity(true);
                }
                break;
            case R.id.imageView3:
                if (!isBtn3) {
                    setMyStyle();

                    // The dot is hidden on the my tab even when shouldShowTaskTip is true, and
                    // onResume hides it again while isBtn3 is set.
                    freeGiftDot.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Only the first and third bottom buttons change image; homeBtn2 and homeBtn4 keep theirs.
     */
    private void changeHomeBtnBg(int resId1, int resId3) {
        homeBtn1.setImageResource(resId1);
        homeBtn3.setImageResource(resId3);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back key goes to exitBy2Click, and the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Stops ImageLoader's pending loads before the default back handling.
        ImageLoader.getInstance().stop();
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        L.v(TAG,"onResume");

        // Resyncs the message flag with the SDK's unread count, since messages may have been read
        // on another screen while this one was paused.
        int count = EMChatManager.getInstance().getUnreadMsgsCount();
        if(count == 0){
            Common.isHaveMSG = false;
        }else{
            Common.isHaveMSG = true;
        }
        if (isBtn3) {
            freeGiftDot.setVisibility(View.GONE);
        }

        ((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).pushActivity(this);    //用于控制其他界面跳转，防止重复
        // Registered on every resume and removed in onStop, so events arrive only between those
        // two calls. onEvent handles only the new-message and offline-message events.
        EMChatManager.getInstance().registerEventListener(
                this,
                new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventDeliveryAck, EMNotifierEvent.Event.EventReadAck});

        MobclickAgent.onPageStart("HomeActivity");
        MobclickAgent.onResume(this);

        // Runs last so that a push opened while this screen was in the background opens its target
        // when the screen returns.
        startPushActivity();
    }

    @Override
    protected void onStop() {
        super.onStop();
        //移除监听
        EMChatManager.getInstance().unregisterEventListener(this);
        //如果此activity退出，pop出系栈
        ((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).popActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeActivity");
        MobclickAgent.onPause(this);
    }

    //销毁监听 否则内存泄露
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the startHeader loop after its current cycle.
        isDestroy = true;
        Utils.cancelToast();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The exception is swallowed here, and if the first call throws, the second is
        // skipped.
        try {
            unregisterReceiver(mReceiver);
            unregisterReceiver(uploadReceiver);
        } catch (Exception e) {
        }

        // Unbinds the connection made in bindUploadService; uploaderHelp is then cleared if the
        // connection ever delivered one.
        unbindService(uploaderConnection);
        if (uploaderHelp != null) {
            uploaderHelp.clear();
        }
    }


    /**
     * @param context
     * @param interval 检测时间间隔（单位长度为毫秒）
     */
    public void update(Context context, long interval) {
        Context mContext = context;
        if (mContext == null) {
            Log.i(TAG, "unexpected null Context");
            return;
        }
        // Checks at most once per interval. With 24 hours (86,400,000 ms), any call less than a
        // day after the stored timestamp is skipped; on the first run the stored 0 makes the
        // difference exceed the interval.
        SharedPreferences preference = getSharedPreferences("updateTime", 0);
        long lastUpdateTime = preference.getLong(KEY_LAST_UPDATE_TIME, 0);
        long curTime = System.currentTimeMillis();
        if ((curTime - lastUpdateTime) > interval) {
            // Allows the check on mobile data as well as Wi-Fi.
            UmengUpdateAgent.setUpdateOnlyWifi(false);
            UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

                @Override
                public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                    // Status 0 shows the update dialog, 1 and 2 are silent, 3 shows a timeout
                    // toast, and every other status, 7 included, shows the same ignore message.
                    switch (updateStatus) {
                        case 0: // has update
                            UmengUpdateAgent.showUpdateDialog(HomeActivity.this, updateInfo);
                            break;
                        case 1: // has no update
                            break;
                        case 2: // none wifi
                            break;
                        case 3: // time out
                            Toast.makeText(HomeActivity.this, "超时", Toast.LENGTH_SHORT).show();
                            break;
                        case 7://点击取消按钮或自动忽略提示
                            Toast.makeText(HomeActivity.this, "您已选择忽略此版本更新，如需更新请到应用市场！", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(HomeActivity.this, "您已选择忽略此版本更新，如需更新请到应用市场！", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            });
            UmengUpdateAgent.update(this);
            // The timestamp is saved when the check starts, not when it returns, so a timed-out
            // check still waits a full interval before the next one.
            preference.edit().putLong(KEY_LAST_UPDATE_TIME, curTime).commit();
        }
    }


    private boolean checkIsGroupBlocked(EMMessage message){
        // Only group messages can be blocked; the recipient of a group message is the group id
        // that ConversationManager looks up.
        if(message.getChatType() == EMMessage.ChatType.GroupChat){
            String groupId = message.getTo();
            return cManager.isBlocked(groupId);
        }

        return false;
    }

    public boolean getCurrentAccountRemoved() {
        return isCurrentAccountRemoved;
    }

    /**
     * Logs out before showing the dialog; the dialog later reaches the handler, which finishes
     * this screen.
     */
    private void showAccountConflictDialogSelf(){
        isConflictDialogShow = true;
        MseeApplication.getInstance().logout();
        conflictDialog = new AccountConflictRemovedDialog(this, 10111, handler);
        conflictDialog.show();
        isConflict = true;
    }

    private void showAccountRemovedDialogSelf(){
        isAccountRemovedDialogShow = true;
        MseeApplication.getInstance().logout();
        removedDialog = new AccountConflictRemovedDialog(this, 10112, handler);
        removedDialog.show();
        isCurrentAccountRemoved = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Read back by checkIsConflictOrRemoved when the activity is recreated.
        outState.putBoolean("isConflict", isConflict);
        outState.putBoolean("account_removed", isCurrentAccountRemoved);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A home screen that is already running receives chat launch intents here, so they take
        // the same path as in onCreate.
        checkChatLaunch(intent);
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            // A new message raises the flag only when the SDK reports unread messages and the
            // group is not blocked; nothing in this method lowers it.
            case EventNewMessage: {
                // 获取到message
                EMMessage message = (EMMessage) event.getData();
                boolean isGroupBlocked = checkIsGroupBlocked(message);
                if(!isGroupBlocked){
                    int count = EMChatManager.getInstance().getUnreadMsgsCount();
                    if(count > 0){
                        Common.isHaveMSG = true;
                    }
                }
            }
            break;
            case EventOfflineMessage: {
                EMMessage message = (EMMessage) event.getData();
                // Offline messages are null-checked and set the flag without consulting the unread
                // count.
                if(message != null){
                    boolean isGroupBlocked = checkIsGroupBlocked(message);
                    if(!isGroupBlocked){
                        Common.isHaveMSG = true;
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    //----------------------- 处理后台上传监听

    private void bindUploadService(){
        Intent intent = new Intent(this, UploaderService.class);
        // BIND_AUTO_CREATE starts the service if needed; uploaderHelp is built later, in
        // onServiceConnected.
        this.bindService(intent, uploaderConnection, BIND_AUTO_CREATE);
    }

    /**
     * onServiceDisconnected does nothing, so uploaderHelp keeps the last helper it was given.
     */
    private ServiceConnection uploaderConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            UploaderService.LocalBinder binder = (UploaderService.LocalBinder) service;
            UploaderService uploaderService = binder.getService();
            // A new helper is created on each connection and tied to the upload_state_rl view.
            uploaderHelp = new UploaderHelp(getApplicationContext(), findViewById(R.id.upload_state_rl), uploaderService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before the service connects are dropped, because uploaderHelp
            // is still null.
            if (context == null || intent == null || uploaderHelp == null)
                return;

            if ("com.yixia.vcamera.upload.broadcast".equals(intent.getAction())) {//走旧接口
                uploaderHelp.dealVideoUpload(intent);
            }else if("com.norvifen.mseetv.upload.pic.broadcast".equals(intent.getAction())){//晒秀和悬赏的以图片的形式上传
                // Picture uploads with type 100 go to newPicUpload; any other type, including a
                // missing extra read as 0, goes to dealPicUpload.
                int type = intent.getIntExtra("type", 0);
                if(type == 100){
                    uploaderHelp.newPicUpload(intent);
                }else {
                    uploaderHelp.dealPicUpload(intent);
                }
            }
        }
    };

}
