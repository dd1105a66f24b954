/*
 * Shows the profile page of the person named by the "uuid" intent extra: onCreate requests the
 * details, and the handler's success branch stores the Meimei result and calls initValue, which
 * fills in the name, two info pages and a rotating photo header. A Timer posts UPDATE_SWITCHER to
 * the handler, which loads the next URL from bitmaps and slides or zooms it across the image
 * switcher. The header's top margin, held in llp, is moved by genAnimation(boolean, float) through
 * up(), down() and the tab strip's touch callback; the slideshow stops when the header starts
 * collapsing and restarts when it is fully shown again. Buttons open profile editing, private
 * chat, a recharge prompt or the group chat, and join the group through HXApi first when needed.
 */
package com.norvifen.mseetv.module.beautyhome.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.module.beautyhome.adapter.BeautyPageAdapter;
import com.norvifen.mseetv.module.beautyhome.fragment.BeautyBybPicFragment;
import com.norvifen.mseetv.module.beautyhome.fragment.BeautyBybVideoFragment;
import com.norvifen.mseetv.module.beautyhome.fragment.BeautyGiftsFragment;
import com.norvifen.mseetv.module.beautyhome.fragment.BeautyInfosFragment1;
import com.norvifen.mseetv.module.beautyhome.fragment.BeautyInfosFragment2;
import com.norvifen.mseetv.module.beautyhome.interfaces.CallBack;
import com.norvifen.mseetv.module.beautyhome.view.MyImageSwitcher;
import com.norvifen.mseetv.module.im.api.HXApi;
import com.norvifen.mseetv.module.im.utils.HXUtils;
import com.norvifen.mseetv.module.im.view.PagerSlidingTabStrip;
import com.norvifen.mseetv.module.user.ui.AccountRechargeActivity;
import com.norvifen.mseetv.module.user.ui.EditAccountActivity;
import com.norvifen.mseetv.module.video.details.api.DetailsApi;
import com.norvifen.mseetv.module.video.details.entity.Meimei;
import com.norvifen.mseetv.utils.DeviceUtils;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.InterceptLinearLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BeautyPageActivity extends BaseActivity implements ViewSwitcher.ViewFactory
{
    /**
     * Used as the arg1 tag of the details request and matched inside both the REQUEST_SUCCESS and
     * REQUEST_FAILED branches of handler.
     */
    public static final int GET_USER_INFO = 1;

    /**
     * These are message what values handled by handler: the switcher timer posts UPDATE_SWITCHER,
     * and UP_SWITCHER and DOWN_SWITCHER each repost themselves every 10 ms until the header margin
     * reaches its limit.
     */
    public static final int UPDATE_SWITCHER = 5;

    public static final int UP_SWITCHER = 6;

    public static final int DOWN_SWITCHER = 7;

    private RelativeLayout meimei_page_info_rl;

    private RelativeLayout meimei_page_title_rl;

    private LinearLayout meimei_page_info_ll;

    private InterceptLinearLayout meimei_page_tabs_ll;

    private MyImageSwitcher meimei_page_pic_is;

    private ViewPager memei_pageinfo_pager;

    private ViewPager memei_page_pager;

    private ImageButton meimei_page_quit;

    private TextView meimei_page_name;

    private PagerSlidingTabStrip memei_page_indicator;

    private ImageButton meimei_page_msg;

    private ImageButton meimei_page_edit;

    private TextView memei_page_liaosao;

    /**
     * The same object as meimei_page_info_rl's layout params. Its topMargin stays between
     * -meimeiPageInfoRl_Hight (collapsed) and 0 (fully shown), and every header move edits it and
     * then assigns it back to the view.
     */
    private LinearLayout.LayoutParams llp;

    private BeautyBybVideoFragment fragment1;

    private BeautyBybPicFragment fragment2;

    private BeautyGiftsFragment fragment3;

    /**
     * How far the header can slide up, set in initView to five sixths of the header height plus 2
     * pixels.
     */
    private int meimeiPageInfoRl_Hight;

    private String uuid;

    public boolean isMySelf = false;

    /**
     * Index of the selected bottom tab, 0 to 2. The touch callback reads it to decide which
     * fragment's isGoDown flag applies.
     */
    private int curr_Fragment = 0;

    private List<Fragment> beautyFragments = new ArrayList<Fragment>();

    public Meimei meimei;

    private DetailsApi detailsApi = new DetailsApi();

    /**
     * Blocks a second join request while one is still pending. Both getDataForView and
     * getDataError reset it, so a failed join can be retried.
     */
    private boolean isAddingGroup = false;

    private HXApi hxApi;

    /**
     * Index in bitmaps of the next photo to show. It wraps back to 0 once it passes the end of the
     * list.
     */
    private int currentSwitcherIndex = 0;

    /**
     * Despite the name, it holds image URLs. A URL is added only after it has loaded once with a
     * bitmap, so entries appear in the order their loads complete.
     */
    private List<String> bitmaps = new ArrayList<String>();

    /**
     * Whether the header is expanded. up() and down() only act when it changes.
     */
    private boolean isHeaderShow = true;

    /**
     * Kept so that the recharge prompt's positive button can dismiss it before opening the
     * recharge screen.
     */
    private Dialog dialog;

    private DisplayImageOptions options;

    /**
     * Runs on the thread that created the activity, so timer ticks and request results touch views
     * on the main thread.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case BaseAPI.REQUEST_SUCCESS:
                dismissProgressDialog();
                switch (msg.arg1)
                {
                case GET_USER_INFO:
                    // A null result means there is no profile to show, so the page closes instead
                    // of rendering empty fields.
                    if (((BaseResult) msg.obj).result == null)
                    {
                        finish();
                        return;
                    }
                    meimei = (Meimei) ((BaseResult) msg.obj).result;
                    initValue();
                    // These branches return early and skip the super call at the end of the
                    // method, so they call it here.
                    super.handleMessage(msg);
                    return;
                default:
                    break;
                }
                break;
            case BaseAPI.REQUEST_FAILED:
                dismissProgressDialog();
                switch (msg.arg1)
                {
                case GET_USER_INFO:
                    Utils.Toast("获取数据失败。");
                    super.handleMessage(msg);
                    return;
                default:
                    break;
                }
                break;
            case UPDATE_SWITCHER:
                // Wraps the rotation. With 3 URLs, index 3 resets to 0. When the list is empty the
                // index resets, nothing loads, and it becomes 1 only to reset again on the next
                // tick.
                if (currentSwitcherIndex >= bitmaps.size())
                {
                    currentSwitcherIndex = 0;
                }
                if (currentSwitcherIndex < bitmaps.size())
                {
                    // Each tick reloads the image through the imageLoader options, and the memory
                    // and disk cache usually serve it.
                    imageLoader.loadImage(bitmaps.get(currentSwitcherIndex), options, new SimpleImageLoadingListener()
                    {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap)
                        {
                            super.onLoadingComplete(imageUri, view, bitmap);

                            Animation genAnimation = null;
                            if (!isFinishing())
                            {
                                if (meimei_page_pic_is.getCurrentView() != null)
                                {
                                    meimei_page_pic_is.getCurrentView().clearAnimation();
                                }
                                ImageView next = (ImageView) meimei_page_pic_is.getNextView();
                                int bWidth = bitmap.getWidth();
                                int bHeight = bitmap.getHeight();
                                // Compares aspect ratios by cross-multiplying, so no
                                // floating-point division is needed. Example: a 1080x820 box and a
                                // 600x800 bitmap give 864000 >= 492000. The image is then fitted
                                // to width 1080 and height 1080*800/600 = 1440, and the 620 px
                                // overflow becomes the upward pan distance.
                                if (picMeasuredWidth * bHeight >= picMeasuredHeight * bWidth)
                                {
                                    next.getLayoutParams().width = picMeasuredWidth;
                                    next.getLayoutParams().height = picMeasuredWidth * bHeight / bWidth;
                                    genAnimation = genAnimation(true, next, next.getLayoutParams().height - picMeasuredHeight);
                                }
                                else
                                {
                                    // A wider image is fitted to the box height instead, and its
                                    // horizontal overflow becomes the pan distance.
                                    next.getLayoutParams().width = picMeasuredHeight * bWidth / bHeight;
                                    next.getLayoutParams().height = picMeasuredHeight;
                                    genAnimation = genAnimation(false, next, next.getLayoutParams().width - picMeasuredWidth);
                                }

                                // FIT_XY stretches the bitmap to exactly the computed size, and
                                // that size already keeps the bitmap's aspect ratio.
                                next.setScaleType(ImageView.ScaleType.FIT_XY);
                                if (!isFinishing())
                                {
                                    meimei_page_pic_is.setImageBitmap(bitmap);
                                }
                                if (!isFinishing())
                                {
                                    next.startAnimation(genAnimation);
                                }
                            }
                        }
                    });
                }
                // Advances right away, even though the load is asynchronous. The next tick always
                // targets the following URL, whether or not this one has finished.
                currentSwitcherIndex++;
                break;
            case UP_SWITCHER:
                // Each step collapses the header by another third of the slide distance. With a
                // distance of 600, the margin goes to -200, then -400, then 600 is no longer below
                // 600 and the margin clamps to -600.
                int tempH1 = -llp.topMargin + meimeiPageInfoRl_Hight / 3;

                if (tempH1 < meimeiPageInfoRl_Hight)
                {
                    llp.topMargin = -tempH1;
                    meimei_page_info_rl.setLayoutParams(llp);
                    sendEmptyMessageDelayed(UP_SWITCHER, 10);
                }
                else
                {
                    llp.topMargin = -meimeiPageInfoRl_Hight;
                    meimei_page_info_rl.setLayoutParams(llp);
                }
                break;
            case DOWN_SWITCHER:
                // Expands in thirds in the same way: from -600 it goes to -400, then -200, then 0,
                // which clamps and restarts the slideshow.
                int tempH = llp.topMargin + meimeiPageInfoRl_Hight / 3;

                if (tempH < 0)
                {
                    llp.topMargin = tempH;
                    meimei_page_info_rl.setLayoutParams(llp);

                    sendEmptyMessageDelayed(DOWN_SWITCHER, 10);
                }
                else
                {
                    llp.topMargin = 0;
                    meimei_page_info_rl.setLayoutParams(llp);
                    startSwitcher();
                }
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_beauty_page);
        getActionBar().hide();
        // uuid is read before super.onCreate. initView puts it into the tab fragments' arguments,
        // so it has to be set by the time initView runs.
        uuid = getIntent().getStringExtra("uuid");
        super.onCreate(savedInstanceState);
        // Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
        // pixel instead of four. Large images are also downsampled by a whole-number factor.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();
        // HXApi is given the base class's mGetDataHandler. Join results are read in getDataForView
        // and getDataError under HttpArgs.ADD_INTO_GROUP.
        hxApi = new HXApi(mGetDataHandler);
        isMySelf = isSelf(uuid, "2");
        // The details are requested once. handler calls initValue when they arrive.
        sendRequest();
    }

    /**
     * Size of the image switcher, captured once in initValue. Every slide uses it for both fitting
     * and pan fractions.
     */
    private int picMeasuredWidth;

    private int picMeasuredHeight;

    @Override
    public void initView()
    {
        super.initView();
        meimei_page_title_rl = (RelativeLayout) findViewById(R.id.meimei_page_title_rl);
        meimei_page_info_ll = (LinearLayout) findViewById(R.id.meimei_page_info_ll);
        meimei_page_info_rl = (RelativeLayout) findViewById(R.id.meimei_page_info_rl);
        meimei_page_tabs_ll = (InterceptLinearLayout) findViewById(R.id.meimei_page_tabs_ll);
        meimei_page_tabs_ll.setLeftToRight(false);
        meimei_page_pic_is = (MyImageSwitcher) findViewById(R.id.meimei_page_pic_is);
        memei_pageinfo_pager = (ViewPager) findViewById(R.id.memei_pageinfo_pager);
        memei_page_indicator = (PagerSlidingTabStrip) findViewById(R.id.memei_page_indicator);
        memei_page_pager = (ViewPager) findViewById(R.id.memei_page_pager);
        meimei_page_name = (TextView) findViewById(R.id.meimei_page_name);
        memei_page_liaosao = (TextView) findViewById(R.id.memei_page_liaosao);
        meimei_page_quit = (ImageButton) findViewById(R.id.meimei_page_quit);
        meimei_page_quit.setOnClickListener(this);
        meimei_page_msg = (ImageButton) findViewById(R.id.meimei_page_msg);
        meimei_page_edit = (ImageButton) findViewById(R.id.meimei_page_edit);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The header height is 16/21 of the screen width. On a screen 1080 wide that gives 822, a
        // title bar of 137 and a slide distance of 822*5/6+2 = 687, so about the title bar's
        // height stays visible when collapsed.
        meimei_page_info_rl.getLayoutParams().height = metric.widthPixels * 16 / 21;
        meimei_page_title_rl.getLayoutParams().height = meimei_page_info_rl.getLayoutParams().height / 6;
        meimeiPageInfoRl_Hight = meimei_page_info_rl.getLayoutParams().height * 5 / 6 + 2;
        // The cast requires the header's parent to be a LinearLayout.
        llp = (LinearLayout.LayoutParams) meimei_page_info_rl.getLayoutParams();
        // All three tab fragments receive this same Bundle, which holds only the uuid.
        Bundle bundle = new Bundle();
        bundle.putString("uuid", uuid);
        fragment1 = new BeautyBybVideoFragment();
        fragment2 = new BeautyBybPicFragment();
        fragment3 = new BeautyGiftsFragment();

        fragment1.setArguments(bundle);
        fragment2.setArguments(bundle);
        fragment3.setArguments(bundle);

        beautyFragments.add(fragment1);
        beautyFragments.add(fragment2);
        beautyFragments.add(fragment3);

        BeautyPageAdapter beautyPageAdapter = new BeautyPageAdapter(getSupportFragmentManager(), BeautyPageActivity.this, beautyFragments);

        memei_page_pager.setAdapter(beautyPageAdapter);
        // Keeps the neighbouring tab fragments alive, so the isGoDown flag of whichever tab is
        // selected can still be read.
        memei_page_pager.setOffscreenPageLimit(3);
        memei_page_indicator.setViewPager(memei_page_pager);
        memei_page_indicator.notifyDataSetChanged();
        // Only page selection matters here: it records the tab index for the touch callback.
        memei_page_indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                curr_Fragment = position;
            }

            @Override
            public void onPageScrolled(int index, float arg1, int arg2)
            {

            }

            @Override
            public void onPageScrollStateChanged(int index)
            {

            }
        });

        meimei_page_tabs_ll.setCallBack(new CallBack()
        {
            @Override
            public boolean callBack(Object... params)
            {
                // params[0] is a MotionEvent action. On ACTION_DOWN the callback returns true
                // unless the header is fully collapsed. For any other action it returns true only
                // when the selected tab's fragment has isGoDown set and the header is not fully
                // shown (topMargin != 0). In every other case it returns false.
                return (((Integer) params[0]) == MotionEvent.ACTION_DOWN) ? llp.topMargin != -meimeiPageInfoRl_Hight : curr_Fragment == 0
                                                                                                                                         && fragment1.isGoDown
                                                                                                                                         || curr_Fragment == 1
                                                                                                                                         && fragment2.isGoDown
                                                                                                                                         || curr_Fragment == 2
                                                                                                                                         && fragment3.isGoDown ? llp.topMargin != 0
                        : false;
            }
        });
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onRestart()
    {
        super.onRestart();

    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

    }

    private void sendRequest()
    {
        showProgressDialog();
        // The result comes back to handler with arg1 set to GET_USER_INFO.
        detailsApi.meinvDetailRequest(handler, GET_USER_INFO, uuid);
    }

    private void initValue()
    {
        meimei_page_name.setText(meimei.getUsername());

        // The info pager is built only after the data has arrived, because these pages show that
        // data.
        BeautyInfosFragment1 beautyInfosFragment1 = new BeautyInfosFragment1();
        BeautyInfosFragment2 beautyInfosFragment2 = new BeautyInfosFragment2();
        List<Fragment> infoFragments = new ArrayList<Fragment>();
        infoFragments.add(beautyInfosFragment1);
        infoFragments.add(beautyInfosFragment2);
        BeautyPageAdapter infoAdapter = new BeautyPageAdapter(getSupportFragmentManager(), BeautyPageActivity.this, infoFragments);
        memei_pageinfo_pager.setAdapter(infoAdapter);
        final ImageView meimei_pageinfos_dot1 = (ImageView) findViewById(R.id.meimei_pageinfos_dot1);
        final ImageView meimei_pageinfos_dot2 = (ImageView) findViewById(R.id.meimei_pageinfos_dot2);
        memei_pageinfo_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // The selected page's dot gets banner_dot2 and the other dot gets banner_dot1.
                if (position == 0)
                {
                    meimei_pageinfos_dot1.setBackgroundResource(R.drawable.banner_dot2);
                    meimei_pageinfos_dot2.setBackgroundResource(R.drawable.banner_dot1);
                }
                else if (position == 1)
                {
                    meimei_pageinfos_dot1.setBackgroundResource(R.drawable.banner_dot1);
                    meimei_pageinfos_dot2.setBackgroundResource(R.drawable.banner_dot2);
                }
            }

            @Override
            public void onPageScrolled(int index, float arg1, int arg2)
            {
            }

            @Override
            public void onPageScrollStateChanged(int index)
            {

            }
        });
        // setFactory creates the switcher's two ImageViews through makeView.
        meimei_page_pic_is.setFactory(this);
        // Read once here and reused for every slide and pan fraction afterwards.
        picMeasuredWidth = meimei_page_pic_is.getMeasuredWidth();
        picMeasuredHeight = meimei_page_pic_is.getMeasuredHeight();
        String imgShow = meimei.getImgShow();
        List<String> urls = new ArrayList<String>();
        // A single big-header URL is used when Utils.checkString is true for imgShow and false for
        // the big header. When it is false for imgShow, the comma-separated list is split into
        // URLs. Otherwise urls stays empty and no slideshow starts.
        if (Utils.checkString(imgShow) && !Utils.checkString(meimei.getHeaderBig()))
        {
            urls.add(meimei.getHeaderBig());
        }
        else if (!Utils.checkString(imgShow))
        {
            String[] urlArray = imgShow.split(",");
            for (int i = 0; i < urlArray.length; i++)
            {
                urls.add(urlArray[i]);
            }
        }

        // Every URL is preloaded. Only the ones that load with a bitmap enter bitmaps, so the
        // rotation skips failed images.
        for (final String url : urls)
        {
            imageLoader.loadImage(url, options, new SimpleImageLoadingListener()
            {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap)
                {
                    super.onLoadingComplete(imageUri, view, bitmap);
                    // Locking on meimei makes each callback append and check the size as one step.
                    synchronized (meimei)
                    {
                        if (bitmap == null || bitmaps == null || isFinishing())
                        {
                            return;
                        }
                        bitmaps.add(url);
                        // Only the first successful load clears the placeholder background and
                        // starts the timer. Later URLs are simply appended and picked up by the
                        // running rotation.
                        if (bitmaps.size() < 2)
                        {
                            meimei_page_pic_is.setBackgroundResource(0);
                            startSwitcher();
                        }
                    }
                }
            });
        }
        if (isPageSelf())
        {
            meimei_page_edit.setVisibility(View.VISIBLE);
            meimei_page_msg.setVisibility(View.GONE);
        }
        else
        {
            meimei_page_edit.setVisibility(View.GONE);
            meimei_page_msg.setVisibility(View.VISIBLE);
        }
        meimei_page_msg.setOnClickListener(this);
        meimei_page_edit.setOnClickListener(this);
        memei_page_liaosao.setOnClickListener(this);

    }

    private boolean isPageSelf()
    {
        // Compares the logged-in user's uuid with the uuid of the profile being shown.
        String uuid = mDatabaseHelper.getUserInfo().getUuid();
        return meimei.getUuid().equals(uuid);
    }

    private TimerTask switcherTask;

    private Timer switcherTimer;

    /**
     * Each call cancels any previous timer and creates a new one. The first tick fires
     * immediately, then one every 7450 ms.
     * That is just under the 7500 ms slide animation, so the next image starts while the last one
     * fades.
     */
    private void startSwitcher()
    {
        if (switcherTimer != null)
        {
            switcherTimer.cancel();
        }
        switcherTimer = new Timer();
        switcherTask = new TimerTask()
        {
            @Override
            public void run()
            {
                handler.sendEmptyMessage(UPDATE_SWITCHER);
            }
        };
        // The Timer runs the task on its own thread, so the task only posts a message and all view
        // work stays in handler.
        switcherTimer.schedule(switcherTask, new Date(), 7450);
    }

    @Override
    public void onClick(View v)
    {
        // The message and edit buttons share onRightClick, which decides what to do from
        // isPageSelf.
        switch (v.getId())
        {
        case R.id.meimei_page_quit:
            finish();
            break;
        case R.id.meimei_page_msg:
            onRightClick();
            break;
        case R.id.meimei_page_edit:
            onRightClick();
            break;// 编辑个人信息
        case R.id.memei_page_liaosao:
            MobclickAgent.onEvent(this, "beauty_page_click_group_chat");
            goToGroupChat();
            break;
        default:
            break;
        }
        super.onClick(v);
    }

    private void onRightClick()
    {
        // On your own page this opens the account editor. On someone else's page it either opens
        // private chat or shows the recharge prompt.
        if (isPageSelf())
        {
            Intent intent = new Intent(BeautyPageActivity.this, EditAccountActivity.class);
            startActivity(intent);
        }
        else
        {
            if (!isLevelEnoughForPrivateChat() && !isSelfAnchor())
            {
                // 粉丝等级不够，私聊
                showAlertDialog();
            }
            else
            {
                // 粉丝等级够或自己是主播，跳转到私聊
                toPrivateChat();
            }
        }
    }

    /**
     * 粉丝等级是否高于二级
     */
    private boolean isLevelEnoughForPrivateChat()
    {
        return mDatabaseHelper.getUserInfo().getFansLevel() > 2;
    }

    /**
     * 请求私聊聊天页面
     */
    private void toPrivateChat()
    {
        String uuid = meimei.getUuid();
        String userIcon = meimei.getHeaderSmall();
        String name = meimei.getUsername();
        HXUtils.startPrivateChatActivity(this, uuid, userIcon, name, "2");
    }

    private boolean isSelfAnchor()
    {
        // 当前登录用户是否是主播
        return "2".equals(Utils.getData("X-Auth-role"));
    }

    /**
     * 粉丝等级不够时弹出充值提示。
     */
    private void showAlertDialog()
    {
        // Reuses the nickname dialog layout with its input hidden, showing only a centred tip 20
        // dp below the top.
        View dialogView = inflater.inflate(R.layout.edit_nick_name_dialog, null);
        dialogView.findViewById(R.id.input_layout).setVisibility(View.GONE);
        String tipTxt = getString(R.string.recharge_tip);
        TextView tip = (TextView) dialogView.findViewById(R.id.edit_nick_tip);
        tip.setText(tipTxt);
        tip.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tip.getLayoutParams();
        layoutParams.topMargin = DeviceUtils.dipToPX(this, 20);
        tip.setLayoutParams(layoutParams);
        tip.setVisibility(View.VISIBLE);
        View.OnClickListener positveOnclick = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                }
                rechargeClick();
            }
        };
        String title = getString(R.string.recharge_title);
        // Stored so that the positive click listener can dismiss it.
        dialog = Utils.newRechargeDialog(this, title, dialogView, positveOnclick);
    }

    private void rechargeClick()
    {
        Intent intent = new Intent(BeautyPageActivity.this, AccountRechargeActivity.class);
        intent.putExtra("type", 100021);
        startActivity(intent);
    }

    /**
     * 进入美人的聊吧（群聊），未入群时先申请加入
     */
    private void goToGroupChat()
    {
        // A null or blank group id means there is no group to open.
        if (meimei.getGroupId() == null || "".equals(meimei.getGroupId().trim()))
        {
            Utils.Toast("该美人还未创建聊吧。");
            return;
        }
        boolean isMember = false;
        // Membership is checked against the groups EMGroupManager holds locally, not through a
        // server call.
        List<EMGroup> groups = EMGroupManager.getInstance().getAllGroups();
        for (EMGroup group : groups)
        {
            if (group.getGroupId().equals(meimei.getGroupId()))
            {
                // 已经在群里
                isMember = true;
                break;
            }
        }
        if (isMember)
        {
            // Falls back to the small profile header when the group has no header of its own.
            String groupHeader = TextUtils.isEmpty(meimei.getGroupHeader()) ? meimei.getHeaderSmall() : meimei.getGroupHeader();
            HXUtils.startGroupChatActivity(this, meimei.getGroupId(), groupHeader, meimei.getGroupname(), meimei.getGroupOwner(), meimei.getUsername());
        }
        else
        {
            // While a join is pending, further taps do nothing. The progress dialog stays up until
            // a result callback arrives.
            if (!isAddingGroup)
            {
                isAddingGroup = true;
                showProgressDialog();
                hxApi.addIntoGroup(meimei.getGroupId());
            }
        }
    }

    @Override
    public void getDataForView(Message msg)
    {
        super.getDataForView(msg);
        switch (msg.arg1)
        {
        // A successful join opens the chat with the same arguments as the member path in
        // goToGroupChat.
        case HttpArgs.ADD_INTO_GROUP:
            String groupHeader = TextUtils.isEmpty(meimei.getGroupHeader()) ? meimei.getHeaderSmall() : meimei.getGroupHeader();
            HXUtils.startGroupChatActivity(this, meimei.getGroupId(), groupHeader, meimei.getGroupname(), meimei.getGroupOwner(), meimei.getUsername());
            break;
        default:
            break;
        }
        isAddingGroup = false;
        dismissProgressDialog();
    }

    @Override
    public void getDataError(Message msg)
    {
        super.getDataForView(msg);
        switch (msg.arg1)
        {
        // A network error shows the text carried in msg.obj. A failed join shows the server's
        // message, or a default text when there is none.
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

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        // Cancels both the task and the timer so no more UPDATE_SWITCHER ticks are posted.
        // Clearing the URL list also makes any later tick find nothing to load.
        super.onDestroy();
        if (switcherTask != null)
        {
            switcherTask.cancel();
            switcherTask = null;
        }
        if (switcherTimer != null)
        {
            switcherTimer.cancel();
            switcherTimer = null;
        }
        meimei_page_pic_is.clearAnimation();
        if (bitmaps != null)
        {
            bitmaps.clear();
        }
    }

    @Override
    public View makeView()
    {
        // Built with the application context and wrap_content params. The UPDATE_SWITCHER branch
        // overwrites the width and height before each slide.
        ImageView imageView = new ImageView(getApplicationContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    private Animation genAnimation(boolean isUp, ImageView imageView, int distance)
    {
        // The timeline is: 0–1000 ms fade from 0.5 to 1; 1000–7000 ms zoom or pan; 7000–7500 ms
        // fade to 0.8. With fillAfter set, each image keeps its final position.
        AnimationSet animationSet = new AnimationSet(false);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.8f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setStartOffset(7000);
        alphaAnimation.setFillAfter(true);

        AlphaAnimation alphaAnimation2 = new AlphaAnimation(0.5f, 1.0f);
        alphaAnimation2.setDuration(1000);
        alphaAnimation2.setFillAfter(true);
        animationSet.addAnimation(alphaAnimation2);
        animationSet.addAnimation(alphaAnimation);
        // An overflow of 100 px or less is too small to pan, so the image zooms to 1.2x around its
        // centre instead.
        if (distance <= 100)
        {
            ScaleAnimation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(6000);
            animation.setStartOffset(1000);
            animation.setFillAfter(true);
            animationSet.addAnimation(animation);
        }
        else if (isUp)
        {
            // The pan distance is given as a fraction of the view's own height, which is
            // picMeasuredHeight plus the overflow. In the 1440-high example, 620/(820+620) ≈ 0.43
            // moves the image 620 px up, so its bottom edge lines up with the box.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -(float) distance / (picMeasuredHeight + distance));
            translateAnimation.setDuration(6000);
            translateAnimation.setStartOffset(1000);
            translateAnimation.setFillAfter(true);
            animationSet.addAnimation(translateAnimation);
        }
        else
        {
            // Pans left in the same way, using a fraction of the fitted width.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    -(float) distance / (picMeasuredWidth + distance), Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            translateAnimation.setDuration(6000);
            translateAnimation.setStartOffset(1000);
            translateAnimation.setFillAfter(true);
            animationSet.addAnimation(translateAnimation);
        }
        return animationSet;
    }

    /**
     * Passes a distance of 0, so the margin stays put. What changes is the stored flag; the
     * slideshow stops and the fragments' setAnyTag(false) is called.
     */
    public void up()
    {
        if (isHeaderShow)
        {
            isHeaderShow = false;
            genAnimation(true, 0);
        }
    }

    /**
     * Also passes a distance of 0. The slideshow restarts only if the margin is already 0 after
     * being negative, which cannot happen with a zero step.
     */
    public void down()
    {
        if (!isHeaderShow)
        {
            isHeaderShow = true;
            genAnimation(false, 0);
        }
    }

    /**
     * Adds distanceY to the header's top margin and clamps the result to the range in llp.
     * Example: with a slide distance of 687 and a margin of -600, collapsing by -100 gives -700.
     * That clamps to -687, and the title bar gets a solid colour and becomes clickable. Always
     * returns true.
     */
    public boolean genAnimation(boolean isUp, float distanceY)
    {
        if (isUp)
        {
            // Collapsing stops the slideshow and the running pan first, so no new slide starts
            // while the header moves.
            meimei_page_pic_is.clearAnimation();
            if (switcherTask != null)
            {
                switcherTask.cancel();
            }
            if (switcherTimer != null)
            {
                switcherTimer.cancel();
            }
            fragment1.setAnyTag(false);
            fragment2.setAnyTag(false);
            int tempH1 = llp.topMargin + (int) distanceY;
            if (-tempH1 < meimeiPageInfoRl_Hight)
            {
                llp.topMargin = tempH1;
                meimei_page_info_rl.setLayoutParams(llp);
            }
            else
            {
                // This check lets the collapse work (colour, clickability, flag) run once, when
                // the limit is first reached.
                if (llp.topMargin != -meimeiPageInfoRl_Hight)
                {
                    llp.topMargin = -meimeiPageInfoRl_Hight;
                    meimei_page_info_rl.setLayoutParams(llp);
                    meimei_page_title_rl.setBackgroundColor(getResources().getColor(R.color.xq_text_color2));
                    meimei_page_title_rl.setClickable(true);
                    isHeaderShow = false;
                }
            }
        }
        else
        {
            fragment1.setAnyTag(false);
            fragment2.setAnyTag(false);
            // Any downward move makes the title bar transparent and unclickable again.
            meimei_page_title_rl.setBackgroundColor(getResources().getColor(R.color.transparent));
            meimei_page_title_rl.setClickable(false);
            int tempH2 = llp.topMargin + (int) distanceY;
            if (tempH2 < 0)
            {
                llp.topMargin = tempH2;
                meimei_page_info_rl.setLayoutParams(llp);
            }
            else
            {
                // The slideshow restarts only at the moment the margin first reaches 0, not on
                // every move after that.
                if (llp.topMargin != 0)
                {
                    llp.topMargin = 0;
                    meimei_page_info_rl.setLayoutParams(llp);
                    isHeaderShow = true;
                    startSwitcher();
                }
            }
        }
        return true;
    }
}
