/*
 * Shows one profile screen, loaded by the uuid passed in the Intent. It rotates the profile's
 * images with animated transitions and offers follow, private chat, group chat, archive and bb
 * screens, plus a "hi" video play that is limited by a five-unit stamina meter. A single Handler
 * created on the main thread receives every API reply (what is REQUEST_SUCCESS or REQUEST_FAILED,
 * arg1 is the request code) and the switcher ticks. The calls therefore run in order: the detail
 * request, then initValue, then the stamina sync, after which the hi button becomes clickable.
 * Stamina lives in the "HiInfo" SharedPreferences, where KEY_HEARTNUM holds the current count and
 * each other key written here is a recovery timestamp in seconds; hiPlayResult and initHiInfoData
 * add these keys, and countDownTime and the one-second runnable consume them.
 */
package com.norvifen.mseetv.module.beautyhome.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.module.beautyhome.api.BeautyApi;
import com.norvifen.mseetv.module.beautyhome.entity.HiInfo;
import com.norvifen.mseetv.module.beautyhome.entity.HiPlay;
import com.norvifen.mseetv.module.beautyhome.entity.HiPlayResult;
import com.norvifen.mseetv.module.beautyhome.view.BuyDialog;
import com.norvifen.mseetv.module.beautyhome.view.MyImageSwitcher;
import com.norvifen.mseetv.module.im.api.HXApi;
import com.norvifen.mseetv.module.im.utils.HXUtils;
import com.norvifen.mseetv.module.video.details.api.DetailsApi;
import com.norvifen.mseetv.module.video.details.entity.Meimei;
import com.norvifen.mseetv.utils.UIUtils;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.RippleLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * Title: BeautyHomeActivity Description: 萌萌主页面 <br/>功能描述 :<br/>1.显示萌萌详细信息 <br/>
 * 
 */
public class BeautyHomeActivity extends BaseActivity implements ViewSwitcher.ViewFactory {

    /** 获取用户详情 */
    public static final int GET_USER_INFO = 1;

    /** 关注女生 */
    public static final int NV_GUANZHU = 2;

    /** 体力 */
    public static final int HI_INFO = 3;

    /** hi播放 */
    public static final int HI_PLAY = 4;
    
    /** 刷新图片 */
    public static final int UPDATE_SWITCHER = 5;
    

    // 萌萌详情
    private Meimei meimei;
    // 萌萌uuid
    private String uuid;
    // 查询萌萌详情
    private DetailsApi detailsApi = new DetailsApi();
    // 萌萌相关Api
    private BeautyApi beautyApi = new BeautyApi();
    /**
     * Built in onCreate around the inherited mGetDataHandler rather than this class's handler; the
     * ADD_INTO_GROUP outcome is read in getDataForView and getDataError.
     */
    private HXApi hxApi;

    // 是否关注 1 关注 0 没有关注
    private int isGuanZhu = 0;

    // 头像
    private MyImageSwitcher beauty_home_pic_is;
    // 昵称
    private TextView beauty_name;
    // 关注
    private TextView beauty_home_guanzhu;
    // hi播放
    private ImageView beauty_home_hi;
    // hi露水效果layout
    private RippleLayout beauty_home_hi_rootlayout;
    // 私信
    private LinearLayout beauty_home_menu_mail;
    // 群聊
    private LinearLayout beauty_home_menu_gc;
    // 个人档案
    private LinearLayout beauty_home_menu_save;
    // 查看bb
    private LinearLayout beauty_home_menu_bb;

    // 退出
    private ImageButton beauty_home_quit;

    // 体力
    private ImageView beauty_power_icon1, beauty_power_icon2,
            beauty_power_icon3, beauty_power_icon4, beauty_power_icon5;

    // 体力倒计时信息
    private TextView beauty_power_time;

    /**
     * Shared by every image load: memory and disk caching, EXIF orientation honoured, power-of-two
     * downsampling, and RGB_565, which uses two bytes per pixel instead of the four of ARGB_8888.
     */
    private DisplayImageOptions options;

    /**
     * Set by onStop and cleared after the next stamina sync. While it is true, a hi tap first
     * re-fetches stamina through runnableHiRequest and only then requests the video. hiPlayResult
     * opens the video screen only when it is false.
     */
    private boolean isExtraSync = false;
    /**
     * The one key in the preferences file that is not a timestamp; countDownTime skips it before
     * parsing keys with Long.parseLong, so any other key added to this file must be a decimal
     * number.
     */
    public static final String KEY_HEARTNUM = "heartNum";
    /**
     * Seconds needed for one stamina unit to recover (300). The runnable treats time and nowTime
     * as seconds, changing each by one every 1000 ms.
     */
    public static final int HI_RECOVER_TIME = 60 * 5;
    /**
     * Application-level "HiInfo" file, so the stamina state outlives this screen and is read again
     * by the next instance.
     */
    private SharedPreferences sharePreference;
    private SharedPreferences.Editor editor;

    // *************************数据存储 ************************
    private HiInfo hiInfo;

    /**
     * Switcher size, captured once in initValue. UPDATE_SWITCHER fits each bitmap to it, and
     * genAnimation derives its pan fractions from it.
     */
    private int picMeasuredWidth;
    private int picMeasuredHeight;

    /**
     * Clock in seconds, taken from the server in countDownTime or hiPlayResult and advanced by one
     * on each tick; the runnable looks up a timestamp key equal to it to recover a unit.
     */
    private long nowTime;
    /**
     * Seconds until every pending unit has recovered: summed in countDownTime, extended by 300 per
     * play, and reduced by one per tick.
     */
    private long time;
    /**
     * True while the one-second runnable is scheduled. hiPlayResult uses it to decide whether to
     * keep the running clock or restart it from the server's time.
     */
    private boolean isTiming = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_beauty_home);
        getActionBar().hide();
        super.onCreate(savedInstanceState);

        // Key for every detail, follow, play and archive request; getStringExtra yields null when
        // the extra is absent.
        uuid = getIntent().getStringExtra("uuid");

        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        sharePreference = getApplicationContext().getSharedPreferences(
                "HiInfo", MODE_PRIVATE);
        editor = sharePreference.edit();
        hxApi = new HXApi(mGetDataHandler);
        // Starts the chain: the GET_USER_INFO reply runs initValue and then sendHiRequest.
        sendRequest();

    }

    /**
     * 
     * 初始化view
     * 
     * 
     */
    @Override
    public void initView() {
        // Only looks views up. The quit button and all click listeners are wired later in
        // initValue, so no button reacts before the profile has loaded.
        super.initView();
        beauty_home_pic_is = (MyImageSwitcher) findViewById(R.id.beauty_home_pic_is);
        beauty_home_hi_rootlayout = (RippleLayout) findViewById(R.id.beauty_home_hi_rootlayout);
        beauty_name = (TextView) findViewById(R.id.beauty_name);
        beauty_power_time = (TextView) findViewById(R.id.beauty_power_time);
        beauty_home_guanzhu = (TextView) findViewById(R.id.beauty_home_guanzhu);
        beauty_home_hi = (ImageView) findViewById(R.id.beauty_home_hi);

        beauty_home_menu_mail = (LinearLayout) findViewById(R.id.beauty_home_menu_mail);
        beauty_home_menu_gc = (LinearLayout) findViewById(R.id.beauty_home_menu_gc);
        beauty_home_menu_save = (LinearLayout) findViewById(R.id.beauty_home_menu_save);
        beauty_home_menu_bb = (LinearLayout) findViewById(R.id.beauty_home_menu_bb);

        beauty_power_icon1 = (ImageView) findViewById(R.id.beauty_power_icon1);
        beauty_power_icon2 = (ImageView) findViewById(R.id.beauty_power_icon2);
        beauty_power_icon3 = (ImageView) findViewById(R.id.beauty_power_icon3);
        beauty_power_icon4 = (ImageView) findViewById(R.id.beauty_power_icon4);
        beauty_power_icon5 = (ImageView) findViewById(R.id.beauty_power_icon5);

    }

    /**
     * 
     * 重写onStart方法
     * 
     */
    @Override
    public void onStart() {
        super.onStart();
        // Cleared here so that a group join completing while the screen is visible opens the chat;
        // onStop sets it again.
        isStopped = false;
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * 发起请求
     * 
     * 
     */
    private void sendRequest() {
        // The dialog stays up through the detail reply and the stamina sync that follows it. It is
        // dismissed on the HI_INFO reply, on any REQUEST_FAILED reply, or when a null detail
        // result finishes the screen.
        showProgressDialog();
        detailsApi.meinvDetailRequest(handler, GET_USER_INFO, uuid);
    }

    private void sendHiRequest() {
        // The reply arrives as HI_INFO. This runs after the details load and again through
        // runnableHiRequest when a hi tap follows a stop.
        beautyApi.hiInfoRequest(handler, HI_INFO);
    }

    /**
     * 初始化值
     * 
     * 
     */
    private void initValue() {
        // Must come before any switch: makeView supplies the ImageViews that UPDATE_SWITCHER
        // resizes and animates.
        beauty_home_pic_is.setFactory(this);

        beauty_name.setText(meimei.getUsername());// 设置名字

        // Read once, here after the detail reply, and not refreshed later; every fit and pan
        // calculation uses these values.
        picMeasuredWidth = beauty_home_pic_is.getMeasuredWidth();
        picMeasuredHeight = beauty_home_pic_is.getMeasuredHeight();

        String imgShow = meimei.getImgShow();
        List<String> urls = new ArrayList<String>();
        // The rotation source is either the single getHeaderBig value or imgShow split on "-",
        // selected by the two Utils.checkString tests; when neither branch matches, the list stays
        // empty and the switcher never starts.
        if (Utils.checkString(imgShow) && !Utils.checkString(meimei.getHeaderBig())) {
            urls.add(meimei.getHeaderBig());
        } else if (!Utils.checkString(imgShow)) {
            String[] us = imgShow.split("-");
            for (int i = 0; i < us.length; i++)
                urls.add(us[i]);
        }

        for (final String url : urls) {
            // Each URL is preloaded, and only URLs that produce a bitmap join the rotation. They
            // join in completion order, not in list order.
            imageLoader.loadImage(url, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                    super.onLoadingComplete(uri, view, bitmap);
                    // Locks on meimei so that the add and the size check happen together for
                    // concurrent completions. A size below 2 after the add holds for the first
                    // successful load, which clears the placeholder background and starts the
                    // timer; later URLs simply join the running rotation.
                    synchronized (meimei) {
                        if (bitmap != null && bitmaps != null) {
                            bitmaps.add(url);
                            if (bitmaps.size() < 2) {
                                beauty_home_pic_is.setBackgroundResource(0);
                                startSwitcher();
                            }
                        }
                    }
                }

            });
        }

        // 设置关注
        isGuanZhu = meimei.getIsAttention();

        // isGuanZhu 1 shows the cancel label and pressed background, and any other value shows the
        // add label; guanZhuResult switches between the same two looks.
        if (isGuanZhu == 1) {
            beauty_home_guanzhu.setText("取消关注");// 设置关注状态
            beauty_home_guanzhu
                    .setBackgroundResource(R.drawable.attention_btn_clicked_bg);
        } else {
            beauty_home_guanzhu.setText("＋关注");// 设置关注状态
            beauty_home_guanzhu
                    .setBackgroundResource(R.drawable.attention_btn_bg);
        }

        // 退出
        beauty_home_quit = (ImageButton) findViewById(R.id.beauty_home_quit);
        ImageView beauty_home_menu_gc_iv = (ImageView) findViewById(R.id.beauty_home_menu_gc_iv);
        // The group icon is chosen by whether a non-blank group id exists, the same test
        // goToGroupChat applies before joining.
        if (meimei.getGroupId() != null
                && !"".equals(meimei.getGroupId().trim())) {
            beauty_home_menu_gc_iv
                    .setBackgroundResource(R.drawable.bh_menu_gc_icon);
        } else {
            beauty_home_menu_gc_iv
                    .setBackgroundResource(R.drawable.bh_menu_gc_icon0);
        }

        // *************************** 设置监听器
        beauty_home_quit.setOnClickListener(this);
        // Listeners are attached only once meimei is set, because the click paths read its fields.
        beauty_home_hi.setOnClickListener(this);
        beauty_home_guanzhu.setOnClickListener(this);
        beauty_home_menu_mail.setOnClickListener(this);
        beauty_home_menu_gc.setOnClickListener(this);
        beauty_home_menu_save.setOnClickListener(this);
        beauty_home_menu_bb.setOnClickListener(this);
    }
    
    private Timer switcherTimer;
    private TimerTask switcherTask;
    
    /**
     * The first run fires at once (the start date is now) and then every 7450 ms, slightly less
     * than the 7500 ms of animation in genAnimation. The TimerTask runs on the Timer's own thread,
     * so it only posts UPDATE_SWITCHER and leaves view work to the handler.
     */
    private void startSwitcher(){
        // 添加循环切换
        switcherTimer = new Timer();
        switcherTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(UPDATE_SWITCHER);
            }
        };
        switcherTimer.schedule(switcherTask, new Date(), 7450);
    }

    /**
     * Recomputes stamina from the preferences and restarts the countdown, returning the current
     * count (0 to 5). Any pending tick is cancelled first, so two tick chains do not run side by
     * side.
     */
    private int initTiming() {
        handler.removeCallbacks(runnable);
        // Waits while a tick is inside its body, so that time and nowTime are not recomputed
        // halfway through an update.
        while (isRunning) {
            try {
                Thread.sleep(60);
            } catch (Exception e) {
            }
        }
        isTiming = false;
        int cruuHeartNum = countDownTime();
        // Ticking resumes only when some units are missing and time remains. For example, 3 units
        // with time 400 show "00:01:40" and post the runnable; 5 units, or a time of 0, show
        // "00:00:00" and stay idle.
        if (cruuHeartNum >= 0 && cruuHeartNum < 5) {
            if (time > 0) {
                beauty_power_time.setText(countDown(time));
                if (handler != null && runnable != null) {
                    handler.postDelayed(runnable, 1000);
                    isTiming = true;
                }
            } else {
                beauty_power_time.setText(countDown(0));
            }
        } else {
            beauty_power_time.setText(countDown(0));
        }
        return cruuHeartNum;
    }

    private int countDownTime() {
        // Derives the count and the total wait from the stored timestamps, measured against the
        // server time in hiInfo. Each future key counts as one missing unit and adds its remaining
        // seconds, capped at 300, to the total. Keys at or before the server time have already
        // recovered and are deleted.
        long timetemp = 0;
        long currTime = hiInfo.getNowTime();
        // -9999 marks a file that has never been written (or has been cleared). In that case the
        // server's getLastHeart is turned into pending timestamps before the keys are read.
        if (sharePreference.getInt(KEY_HEARTNUM, -9999) == -9999) {
            initHiInfoData(currTime, 5 - hiInfo.getLastHeart());
        }
        int noRecoveryNum = 0;// 未回复的体力值
        Set<String> keySet = sharePreference.getAll().keySet();
        List<String> expireList = new ArrayList<String>();

        for (String t : keySet) {
            if (!KEY_HEARTNUM.equals(t)) {
                long tt = Long.parseLong(t);
                // Example with currTime 1000 and keys "1100" and "1400": "1100" adds 100, "1400"
                // is 400 away and adds the cap of 300, so 2 units are missing, 3 remain, and time
                // becomes 400.
                if (tt - currTime <= 0) {
                    expireList.add(t);
                    continue;
                }
                if (tt - currTime < HI_RECOVER_TIME) {
                    timetemp = timetemp + (tt - currTime);
                } else {
                    timetemp = timetemp + HI_RECOVER_TIME;
                }
                noRecoveryNum++;
            }
        }
        // 清除过期时间
        for (String expire : expireList) {
            // Expired keys are removed so they neither count as missing nor get parsed again.
            editor.remove(expire);
            editor.commit();
        }

        nowTime = currTime;
        int cruuHeartNum = 5 - noRecoveryNum;
        time = timetemp;
        // Clamps the count to the 0..5 range. With more than five keys the count is 0 and time
        // becomes the full 1500 s; with no keys it is 5 and no countdown runs.
        if (cruuHeartNum < 0) {
            cruuHeartNum = 0;
            time = 5 * HI_RECOVER_TIME;
        }
        if (cruuHeartNum >= 5) {
            cruuHeartNum = 5;
            time = 0;
        }
        // The clamped count is persisted and drawn, so hiplay's tag check and the runnable start
        // from the same value.
        editor.putInt(KEY_HEARTNUM, cruuHeartNum);
        editor.commit();
        setHeart(cruuHeartNum);
        return cruuHeartNum;
    }

    /**
     * Upper bound enforced when the runnable recovers a unit.
     */
    public static final int MAX_HEARTNUM = 5;

    /**
     * 
     * hi播放
     * 
     * 1，检查体力
     * 
     * 2，请求视频
     * 
     * 
     */
    private void hiplay() {
        // setHeart tags the first icon 0 only when the count is 0, so an empty meter opens the
        // purchase dialog instead of playing.
        if (Integer.valueOf(0).equals(beauty_power_icon1.getTag())) {
            BuyDialog buyDialog = new BuyDialog(this);
            buyDialog.show();
        } else {
            // The button stays disabled, and the ripple runs, until hiPlayResult or a failed or
            // empty sync re-enables it. The request itself is delayed 3000 ms, and onStop removes
            // it if it has not yet fired.
            beauty_home_hi.setClickable(false);
            beauty_home_hi_rootlayout.startRippleAnimation();
            
            // After a stop the stamina is synced first, and the HI_INFO branch then issues the
            // play request; otherwise the video is requested directly.
            if(isExtraSync) {
                if (runnableHiRequest != null) {
                    handler.postDelayed(runnableHiRequest, 3000);
                }
            } else {
                if (runnablePlayRequest != null) {
                    handler.postDelayed(runnablePlayRequest, 3000);
                }
            }
        }
    }

    private void hiPlayResult(BaseResult<HiPlayResult<HiPlay>> obj) {
        // Handles both outcomes of a play request. A null obj (request failed) or a zero or
        // missing video id only shows a message; a real video spends one unit. Every path ends by
        // stopping the ripple and re-enabling the button.
        if (obj != null) {

            HiPlay hiplay = obj.result.getCallVideo();

            if (hiplay != null && hiplay.getVideoId() != 0) {
                // Uses the same class lock as the runnable and resetHeart, so spending a unit
                // cannot interleave with a tick's recovery or a full reset.
                synchronized (BeautyHomeActivity.class) {
                    // The count drops by one but never below 0. A missing count reads as -1 and is
                    // written back as -1, which setHeart ignores.
                    int currNum = sharePreference.getInt("heartNum", -1);
                    if (currNum > 0) {
                        currNum--;
                    }
                    editor.putInt(KEY_HEARTNUM, currNum);
                    editor.commit();
                    setHeart(currNum);

                    // Each play adds one full recovery period. For example, with nowTime 1000 and
                    // time 0, time becomes 300 and the key "1300" is stored, so the runnable
                    // recovers the unit when nowTime reaches 1300.
                    time += HI_RECOVER_TIME;
                    
                    if (isTiming) {
                        long recoverTime = nowTime + time;
                        editor.putLong("" + recoverTime, recoverTime);
                        editor.commit();
                    } else {
                        // Without a running clock, nowTime is rebased on the server's time from
                        // the play reply before the key is written and the countdown is started.
                        nowTime = hiplay.getNowTime();
                        long recoverTime = nowTime + time;
                        editor.putLong("" + recoverTime, recoverTime);
                        editor.commit();
                        beauty_power_time.setText(countDown(time));
                        if (runnable != null) {
                            handler.postDelayed(runnable, 1000);
                            isTiming = true;
                        }
                    }
                }
                if (!isExtraSync) {
                    // The video screen receives the video id as a string, with dtype 2 and
                    // category 1.
                    String did = new StringBuilder(
                            String.valueOf(hiplay.getVideoId())).toString();
                    int dtype = 2;
                    int category = 1;
                    UIUtils.startVideoDetailsActivity(this, uuid, did, dtype,
                            category);
                }
            } else {
                Utils.Toast("暂无日常视频可看哈，已召唤美人去发视频啦。");
            }
        } else {
            Utils.Toast("获取数据失败，请稍后再试");
        }
        beauty_home_hi_rootlayout.stopRippleAnimation();
        beauty_home_hi.setClickable(true);
    }

    /**
     * 
     * 关注动作
     * 
     * 
     */
    private void guanzhu() {
        showProgressDialog();
        // The button is disabled until guanZhuResult runs. "1" is sent when not yet following and
        // "2" when following, together with the profile's role.
        beauty_home_guanzhu.setClickable(false);
        // 关注或者取消关注
        if (isGuanZhu == 0) {
            beautyApi.follow(handler, NV_GUANZHU, "1", uuid, meimei.getRole());
        } else {
            beautyApi.follow(handler, NV_GUANZHU, "2", uuid, meimei.getRole());
        }
    }

    /**
     * 
     * 关注的结果
     * 
     * @param issucc
     * 
     */
    private void guanZhuResult(boolean issucc) {
        // On success the state flips between 0 and 1 together with its label and background. On
        // failure the state stays as it was, and the message is picked from that unchanged state.
        dismissProgressDialog();
        beauty_home_guanzhu.setClickable(true);

        if (issucc) {
            if (isGuanZhu == 0) {
                Utils.Toast("关注成功");
                isGuanZhu = 1;
                beauty_home_guanzhu.setText("取消关注");// 设置关注状态
                beauty_home_guanzhu
                        .setBackgroundResource(R.drawable.attention_btn_clicked_bg);
            } else {
                Utils.Toast("取消关注成功");
                isGuanZhu = 0;
                beauty_home_guanzhu.setText("＋关注");// 设置关注状态
                beauty_home_guanzhu
                        .setBackgroundResource(R.drawable.attention_btn_bg);
            }

        } else {
            if (isGuanZhu == 0) {
                Utils.Toast("关注失败");
            } else {
                Utils.Toast("取消关注失败");
            }
        }
    }

    /**
     * 
     * 重写点击监听方法
     * 
     * 
     */
    @Override
    public void onClick(View v) {

        // Each case maps one view id to its action. Any id not listed falls through to the base
        // class only.
        switch (v.getId()) {

        // 退出
        case R.id.beauty_home_quit:
            finish();
            break;

        // 关注
        case R.id.beauty_home_guanzhu:
            guanzhu();
            break;

        // hi播放
        case R.id.beauty_home_hi:
            hiplay();
            break;

        // 私聊
        case R.id.beauty_home_menu_mail:
            // Opens the one-to-one chat with the profile's uuid, small header image, username and
            // the literal "2".
            HXUtils.startPrivateChatActivity(this, meimei.getUuid(),
                    meimei.getHeaderSmall(), meimei.getUsername(), "2");
            break;

        // 群聊
        case R.id.beauty_home_menu_gc:
            goToGroupChat();
            break;

        // 个人档案
        case R.id.beauty_home_menu_save:
            Intent intent = new Intent(this, BeautyArchivesActivity.class);
            intent.putExtra("uuid", uuid);
            startActivity(intent);
            break;
        // 查看bb
        case R.id.beauty_home_menu_bb:
            UIUtils.startBeautyBybActivity(this, uuid);
            break;

        default:
            break;
        }

        // Runs after the switch for every click, including the quit case that has already called
        // finish.
        super.onClick(v);
    }

    /**
     * Blocks repeated join requests while one is in flight; getDataForView and getDataError reset
     * it whatever the reply.
     */
    private boolean isAddingGroup = false;
    /**
     * Set in onStop so that a join completing after the screen is hidden does not open the chat
     * screen.
     */
    private boolean isStopped = false;

    /**
     * 
     * 进入群聊，判断是否有群组，是否加入
     * 
     * 
     */
    private void goToGroupChat() {
        // Without a non-blank group id it only shows a toast. With one, membership is checked
        // against the chat SDK's local group list: members go straight to the group chat, and
        // non-members trigger one join request.
        if (meimei.getGroupId() != null
                && !"".equals(meimei.getGroupId().trim())) {

            boolean isMember = false;
            List<EMGroup> groups = EMGroupManager.getInstance().getAllGroups();
            for (EMGroup g : groups) {
                if (g.getGroupId().equals(meimei.getGroupId())) {
                    isMember = true;
                    break;
                }
            }

            if (isMember) {
                HXUtils.startGroupChatActivity(this, meimei.getGroupId(),
                        meimei.getHeaderSmall(), meimei.getGroupname(),
                        meimei.getGroupOwner(), meimei.getUsername());
            } else {
                if (!isAddingGroup) {
                    isAddingGroup = true;
                    showProgressDialog();
                    // The result comes back through getDataForView (success) or getDataError
                    // (failure), both keyed by HttpArgs.ADD_INTO_GROUP.
                    hxApi.addIntoGroup(meimei.getGroupId());
                }
            }
        } else {
            Utils.Toast("该美人还未创建聊吧。");
        }
    }

    /**
     * On a successful join, opens the group chat with the same arguments as the member path,
     * unless the screen has stopped. Every reply then clears the join guard and the dialog.
     */
    @Override
    public void getDataForView(Message msg) {
        super.getDataForView(msg);
        switch (msg.arg1) {
        case HttpArgs.ADD_INTO_GROUP:
            // 加入群组成功，进入聊天界面
            if (!isStopped)
                HXUtils.startGroupChatActivity(this, meimei.getGroupId(),
                        meimei.getHeaderSmall(), meimei.getGroupname(),
                        meimei.getGroupOwner(), meimei.getUsername());
            break;

        default:
            break;
        }
        isAddingGroup = false;
        dismissProgressDialog();
    }

    @Override
    public void getDataError(Message msg) {
        super.getDataForView(msg);
        switch (msg.arg1) {
        case BaseAPI.REQUEST_NET_ERROR:
            Utils.Toast(msg.obj.toString());
            break;
        case HttpArgs.ADD_INTO_GROUP:
            Utils.Toast(getHttpReturnMsg(msg.obj, "加入群组失败"));
            break;
        default:
            break;
        }
        isAddingGroup = false;
        dismissProgressDialog();
    }

    /**
     * 
     * 处理返回值
     * 
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

            /** 网络请求成功 */
            case BaseAPI.REQUEST_SUCCESS:
                switch (msg.arg1) {

                case GET_USER_INFO:
                    // 如果没有拿到数据就结束页面
                    if ((((BaseResult<?>) msg.obj).result) == null) {
                        dismissProgressDialog();
                        finish();
                        return;
                    }

                    meimei = (Meimei) ((BaseResult<?>) msg.obj).result;

                    // 构造view
                    initValue();
                    // The hi button stays off until the stamina sync has run initTiming, so a play
                    // cannot start from an unknown count.
                    beauty_home_hi.setClickable(false);
                    sendHiRequest();

                    break;
                case NV_GUANZHU:
                    dismissProgressDialog();
                    guanZhuResult(true);
                    break;
                case HI_INFO:
                    dismissProgressDialog();
                    // A null result keeps any earlier hiInfo. On the first sync a null result
                    // skips initTiming, because countDownTime needs hiInfo's server time.
                    if ((((BaseResult<?>) msg.obj).result) != null) {
                        hiInfo = (HiInfo) ((BaseResult<?>) msg.obj).result;
                    }
                    if (!isExtraSync) {
                        if (hiInfo != null) {
                            initTiming();
                        }
                        beauty_home_hi.setClickable(true);
                    } else {
                        // Stop-then-tap path: recount, clear the flag, and either offer a purchase
                        // when no units remain or continue with the play request that hiplay
                        // deferred.
                        int currNum = initTiming();
                        isExtraSync = false;
                        if (currNum <= 0) {
                            BuyDialog buyDialog = new BuyDialog(BeautyHomeActivity.this);
                            buyDialog.show();
                            beauty_home_hi_rootlayout.stopRippleAnimation();
                            beauty_home_hi.setClickable(true);
                            return;
                        }
                        beautyApi.hiPlayRequest(handler, HI_PLAY, uuid, null);
                    }
                    break;
                case HI_PLAY:
                    hiPlayResult((BaseResult<HiPlayResult<HiPlay>>) msg.obj);
                    break;
                }
                break;

            /** 网络请求失败 */
            case BaseAPI.REQUEST_FAILED:
                dismissProgressDialog();
                switch (msg.arg1) {
                case GET_USER_INFO:
                    Utils.Toast("获取数据失败。");
                    break;
                case NV_GUANZHU:
                    guanZhuResult(false);
                    break;
                case HI_INFO:
                    Utils.Toast("同步体力失败");
                    // Only the stop-then-tap path started the ripple and disabled the button
                    // before this sync, so only that path undoes them.
                    if(isExtraSync) {
                        beauty_home_hi_rootlayout.stopRippleAnimation();
                        beauty_home_hi.setClickable(true);
                    }
                    break;
                case HI_PLAY:
                    hiPlayResult(null);
                    break;
                }
                
                break;
            case UPDATE_SWITCHER:
                // The index wraps to 0 once it passes the end, so the rotation cycles through
                // every loaded URL. When the list is empty the load is skipped.
                if (currentSwitcherIndex >= bitmaps.size()) {
                    currentSwitcherIndex = 0;
                }
                if (currentSwitcherIndex < bitmaps.size()) {
                    imageLoader.loadImage(bitmaps.get(currentSwitcherIndex), options,
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String uri,
                                        View view, final Bitmap bitmap) {
                                    super.onLoadingComplete(uri, view, bitmap);
                                    if (isFinishing())
                                        return;
                                    ImageView nextView = (ImageView) beauty_home_pic_is
                                            .getNextView();
                                    AnimationSet animationSet = null;
                                    int bWidth = bitmap.getWidth();
                                    int bHeight = bitmap.getHeight();
                                    if (beauty_home_pic_is.getCurrentView() != null) {
                                        // 停止上个动画，开始下个动画
                                        beauty_home_pic_is.getCurrentView().clearAnimation();
                                    }
                                    // Compares aspect ratios without division. For example, with a
                                    // 400x600 box and an 800x1600 bitmap, 400*1600 = 640000 is at
                                    // least 600*800 = 480000, so the width is fixed at 400, the
                                    // height becomes 400*1600/800 = 800, and the 200 px overflow
                                    // is panned vertically.
                                    if (picMeasuredWidth * bHeight >= picMeasuredHeight
                                            * bWidth) {// 以宽为基准缩放
                                        nextView.getLayoutParams().width = picMeasuredWidth;
                                        nextView.getLayoutParams().height = picMeasuredWidth
                                                * bHeight / bWidth;
                                        animationSet = (AnimationSet) genAnimation(true, nextView,
                                                nextView.getLayoutParams().height
                                                        - picMeasuredHeight);
                                    } else {// 以高为基准缩放
                                        nextView.getLayoutParams().width = picMeasuredHeight
                                                * bWidth / bHeight;
                                        nextView.getLayoutParams().height = picMeasuredHeight;
                                        animationSet = (AnimationSet) genAnimation(false, nextView,
                                                nextView.getLayoutParams().width
                                                        - picMeasuredWidth);
                                    }
                                    // The view's size already follows the bitmap's aspect ratio,
                                    // so stretching the image to fill it does not distort it.
                                    nextView.setScaleType(ImageView.ScaleType.FIT_XY);

                                    // The load finishes asynchronously, so the activity may be
                                    // finishing by then; in that case the switch and the animation
                                    // are skipped.
                                    if (!isFinishing())
                                        beauty_home_pic_is.setImageBitmap(bitmap);
                                    if (!isFinishing())
                                        nextView.startAnimation(animationSet);
                                }
                            });
                }
                // Advances on every tick, even when nothing was loaded; the wrap check at the
                // start of the next tick keeps the index in range.
                currentSwitcherIndex++;
                break;

            }
            super.handleMessage(msg);
        };
    };

    /**
     * Posted 3000 ms after a hi tap. onStop removes it and onDestroy drops the reference.
     */
    Runnable runnableHiRequest = new Runnable() {
        @Override
        public void run() {
            sendHiRequest();
        }
    };

    /**
     * Same delay and cleanup as runnableHiRequest, for the case where no sync is needed first.
     */
    Runnable runnablePlayRequest = new Runnable() {
        @Override
        public void run() {
            beautyApi.hiPlayRequest(handler, HI_PLAY, uuid, null);
        }
    };

    /**
     * Holds URLs, not Bitmap objects. Each tick reloads its image through imageLoader, which can
     * serve it from the caches set in options.
     */
    private List<String> bitmaps = new ArrayList<String>();
    private int currentSwitcherIndex = 0;

    /**
     * Marks the next hi tap as needing a fresh sync, drops any delayed request, and restores the
     * button, since a pending request's reply may no longer be awaited.
     */
    @Override
    public void onStop() {
        super.onStop();
        isExtraSync = true;
        isStopped = true;
        handler.removeCallbacks(runnableHiRequest);
        handler.removeCallbacks(runnablePlayRequest);
        beauty_home_hi_rootlayout.stopRippleAnimation();
        beauty_home_hi.setClickable(true);
    }

    @Override
    public void onDestroy() {
        // Stops the rotation timer and clears the URL list, and stops the countdown. Setting
        // runnable to null also stops a tick that is already running from posting itself again,
        // because it checks the field before reposting.
        super.onDestroy();
        if(switcherTask != null) {
            switcherTask.cancel();
            switcherTask = null;
        }
        if(switcherTimer != null) {
            switcherTimer.cancel();
            switcherTimer = null;
        }
        beauty_home_pic_is.clearAnimation();
        if (bitmaps != null) {
            bitmaps.clear();
        }
        handler.removeCallbacks(runnable);
        isRunning = false;
        runnable = null;
        runnableHiRequest = null;
        runnablePlayRequest = null;
    }

    /**
     * True only inside a tick's body; initTiming polls it before recomputing.
     */
    private boolean isRunning = false;
    /**
     * Runs once per second on the handler. Each tick shortens time, advances nowTime, and, when a
     * stored key equals the new nowTime, removes that key and recovers one unit, up to
     * MAX_HEARTNUM. When time reaches 0 everything is reset to full; otherwise the tick posts
     * itself again.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            isRunning = true;
            synchronized (BeautyHomeActivity.class) {
                time--;
                nowTime++;
                beauty_power_time.setText(countDown(time));
                // Only exact matches count: a key skipped because the clock jumped is not found
                // here and is left for countDownTime to expire on the next sync.
                if (sharePreference.getLong("" + nowTime, 0) != 0) {
                    editor.remove("" + nowTime);
                    editor.commit();
                    int currNum = sharePreference.getInt(KEY_HEARTNUM, -1111);
                    if (currNum != -1111) {
                        currNum++;
                        if (currNum > MAX_HEARTNUM)
                            currNum = MAX_HEARTNUM;
                    }
                    editor.putInt(KEY_HEARTNUM, currNum);
                    editor.commit();
                    setHeart(currNum);
                }
                if (time <= 0) {
                    resetHeart();
                } else {
                    if (runnable != null)
                        handler.postDelayed(runnable, 1000);
                }
            }
            isRunning = false;
        }
    };

    private void setHeart(int num) {
        // Lights the first num icons and greys the rest, and tags the first icon 0 or 1 for
        // hiplay's check. Values outside 0..5 leave every icon and the tag unchanged.
        if (num == 0) {
            beauty_power_icon1.setBackgroundResource(R.drawable.bh_redstar_icon2);
            beauty_power_icon1.setTag(0);
            beauty_power_icon2.setBackgroundResource(R.drawable.bh_redstar_icon2);
            beauty_power_icon3.setBackgroundResource(R.drawable.bh_redstar_icon2);
            beauty_power_icon4.setBackgroundResource(R.drawable.bh_redstar_icon2);
            beauty_power_icon5.setBackgroundResource(R.drawable.bh_redstar_icon2);
        } else if (num == 1) {
            beauty_power_icon1.setBackgroundResource(R.drawable.bh_redstar_icon1);
            beauty_power_icon1.setTag(1);
            beauty_power_icon2.setBackgroundResource(R.drawable.bh_redstar_icon2);
            beauty_power_icon3.setBackgroundResource(R.drawable.bh_redstar_icon2);
            beauty_power_icon4.setBackgroundResource(R.drawable.bh_redstar_icon2);
            beauty_power_icon5.setBackgroundResource(R.drawable.bh_redstar_icon2);
        } else if (num == 2) {
            beauty_power_icon1.setBackgroundResource(R.drawable.bh_redstar_icon1);
            beauty_power_icon1.setTag(1);
            beauty_power_icon2.setBackgroundResource(R.drawable.bh_redstar_icon1);
            beauty_power_icon3.setBackgroundResource(R.drawable.bh_redstar_icon2);
            beauty_power_icon4.setBackgroundResource(R.drawable.bh_redstar_icon2);
            beauty_power_icon5.setBackgroundResource(R.drawable.bh_redstar_icon2);
        } else if (num == 3) {
            beauty_power_icon1.setBackgroundResource(R.drawable.bh_redstar_icon1);
            beauty_power_icon1.setTag(1);
            beauty_power_icon2.setBackgroundResource(R.drawable.bh_redstar_icon1);
            beauty_power_icon3.setBackgroundResource(R.drawable.bh_redstar_icon1);
            beauty_power_icon4.setBackgroundResource(R.drawable.bh_redstar_icon2);
            beauty_power_icon5.setBackgroundResource(R.drawable.bh_redstar_icon2);
        } else if (num == 4) {
            beauty_power_icon1.setBackgroundResource(R.drawable.bh_redstar_icon1);
            beauty_power_icon1.setTag(1);
            beauty_power_icon2.setBackgroundResource(R.drawable.bh_redstar_icon1);
            beauty_power_icon3.setBackgroundResource(R.drawable.bh_redstar_icon1);
            beauty_power_icon4.setBackgroundResource(R.drawable.bh_redstar_icon1);
            beauty_power_icon5.setBackgroundResource(R.drawable.bh_redstar_icon2);
        } else if (num == 5) {
            beauty_power_icon1.setBackgroundResource(R.drawable.bh_redstar_icon1);
            beauty_power_icon1.setTag(1);
            beauty_power_icon2.setBackgroundResource(R.drawable.bh_redstar_icon1);
            beauty_power_icon3.setBackgroundResource(R.drawable.bh_redstar_icon1);
            beauty_power_icon4.setBackgroundResource(R.drawable.bh_redstar_icon1);
            beauty_power_icon5.setBackgroundResource(R.drawable.bh_redstar_icon1);
        }
    }

    private String countDown(long second) {
        // Formats seconds as "00:MM:SS" with the minutes taken modulo 5. For example, 125 gives
        // "00:02:05". Zero, negative values and 3600 or more all give "00:00:00".
        if (second > 0 && second < 3600) {
            String s = "" + second % 60;
            if (s.length() < 2)
                s = "0" + s;
            String m = "00";
            long im = second / 60;
            if (im > 0) {
                im = im % 5;
                m = "" + im;
            }

            if (m.length() < 2)
                m = "0" + m;

            return "00:" + m + ":" + s;
        } else {
            return "00:00:00";
        }
    }

    private void initHiInfoData(long currTime, int heartNum) {
        // Seeds one timestamp per missing unit, spaced one recovery period apart and capped at
        // five. For example, with currTime 1000 and heartNum 2, it writes "1300" and "1600"; zero
        // or negative counts write nothing.
        if (heartNum > 0) {
            if (heartNum > 5)
                heartNum = 5;
            for (int i = 1; i <= heartNum; i++) {
                editor.putLong(""
                        + (currTime + i * HI_RECOVER_TIME), currTime
                        + i * HI_RECOVER_TIME);
            }
            editor.commit();
        }
    }

    public void resetHeart() {
        // Clears the whole preferences file, removing every pending timestamp, then stores and
        // shows a full meter. It also stops the countdown and zeroes the clock, so the next play
        // starts a fresh clock from the server time.
        synchronized (BeautyHomeActivity.class) {
            editor.clear();
            editor.putInt(KEY_HEARTNUM, 5);
            editor.commit();
            setHeart(5);
            beauty_power_time.setText(countDown(0));
            handler.removeCallbacks(runnable);
            isTiming = false;
            time = 0;
            nowTime = 0;
        }
    }

    @Override
    public View makeView() {
        ImageView imageView = new ImageView(getApplicationContext());
        FrameLayout.LayoutParams vsl = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(vsl);
        return imageView;
    }

    @SuppressWarnings("unused")
    private AnimatorSet genAnimator(boolean isUp, ImageView iv, int distance) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(iv, "alpha", 1f, 0.5f)
                .setDuration(2000);
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(iv, "alpha", 0.5f, 1f)
                .setDuration(2000);
        if (distance <= 100) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(iv, "scaleX",
                    new float[] { 1f });
            anim.setDuration(8000);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(iv, "scaleX",
                    new float[] { 1.2f });
            anim2.setDuration(8000);
            ObjectAnimator anim3 = ObjectAnimator.ofFloat(iv, "scaleY",
                    new float[] { 1f });
            anim3.setDuration(8000);
            ObjectAnimator anim4 = ObjectAnimator.ofFloat(iv, "scaleY",
                    new float[] { 1.2f });
            anim4.setDuration(8000);

            ObjectAnimator anim5 = ObjectAnimator.ofFloat(iv, "scaleX",
                    new float[] { 1.2f });
            anim.setDuration(8000);
            ObjectAnimator anim6 = ObjectAnimator.ofFloat(iv, "scaleX",
                    new float[] { 1f });
            anim2.setDuration(8000);
            ObjectAnimator anim7 = ObjectAnimator.ofFloat(iv, "scaleY",
                    new float[] { 1.2f });
            anim3.setDuration(8000);
            ObjectAnimator anim8 = ObjectAnimator.ofFloat(iv, "scaleY",
                    new float[] { 1f });
            anim4.setDuration(8000);

            AnimatorSet set1 = new AnimatorSet();
            AnimatorSet set2 = new AnimatorSet();

            set1.playTogether(anim, anim2, anim3, anim4);
            set2.playTogether(anim5, anim6, anim7, anim8);

            set.play(set2).after(alpha1).after(alpha).after(set1);
        }
        if (isUp) {
            ObjectAnimator moveOut = ObjectAnimator.ofInt(iv, "top",
                    new int[] { -distance }).setDuration(8000);
            ObjectAnimator moveIn = ObjectAnimator.ofInt(iv, "top",
                    new int[] { distance }).setDuration(8000);
            set.play(moveIn).after(alpha1).after(alpha).after(moveOut);
        } else {
            ObjectAnimator moveOut = ObjectAnimator.ofInt(iv, "left",
                    new int[] { -distance }).setDuration(8000);
            ObjectAnimator moveIn = ObjectAnimator.ofInt(iv, "left",
                    new int[] { distance }).setDuration(8000);
            set.play(moveIn).after(alpha1).after(alpha).after(moveOut);
        }
        return set;
    }

    private Animation genAnimation(boolean isUp, ImageView iv, int distance) {
        // Builds a 7500 ms timeline matched to the 7450 ms switch period: fade in from 0.5 over
        // the first second, zoom or pan from 1000 to 7000 ms, then dim to 0.8 from 7000 to 7500
        // ms. All parts keep their end state.
        AnimationSet set = new AnimationSet(false);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.8f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setStartOffset(7000);
        alphaAnimation.setFillAfter(true);
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(0.5f, 1f);
        alphaAnimation1.setDuration(1000);
        alphaAnimation1.setFillAfter(true);
        set.addAnimation(alphaAnimation1);
        set.addAnimation(alphaAnimation);

        // An overflow of 100 px or less is covered by a 1.2x zoom about the centre instead of a
        // pan.
        if (distance <= 100) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.2f, 1f,
                    1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(6000);
            scaleAnimation.setStartOffset(1000);
            scaleAnimation.setFillAfter(true);
            set.addAnimation(scaleAnimation);
        } else {
            if (isUp) {
                // The fraction is relative to the view's own height, which is box plus overflow.
                // With box 600 and overflow 200 it is -200/800 = -0.25, so the 800 px view moves
                // up 200 px and its bottom edge meets the box's bottom.
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF,
                        0f,
                        Animation.RELATIVE_TO_SELF,
                        0f,
                        Animation.RELATIVE_TO_SELF,
                        0f,
                        Animation.RELATIVE_TO_SELF,
                        -((float) distance / (picMeasuredHeight + distance)));
                translateAnimation.setDuration(6000);
                translateAnimation.setStartOffset(1000);
                translateAnimation.setFillAfter(true);
                set.addAnimation(translateAnimation);
            } else {
                // The same calculation along the width: an overflow d on a view of width box + d
                // moves left by exactly d, ending with the right edges aligned.
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF,
                        0f,
                        Animation.RELATIVE_TO_SELF,
                        -((float) distance / (picMeasuredWidth + distance)),
                        Animation.RELATIVE_TO_SELF,
                        0f,
                        Animation.RELATIVE_TO_SELF,
                        0f);
                translateAnimation.setDuration(6000);
                translateAnimation.setStartOffset(1000);
                translateAnimation.setFillAfter(true);
                set.addAnimation(translateAnimation);
            }
        }
        return set;
    }

}
