/*
 * Shows the detail screen for one album or one video, as picked by the dtype extra, and lets the
 * viewer like, vote, follow, comment, share and give gifts. Every network result and local event
 * comes back to one main-thread handler. Request results arrive as REQUEST_SUCCESS or
 * REQUEST_FAILED with the request code in arg1, while local events such as a sent comment, a
 * chosen gift or a finished animation use msg.what directly. Loading runs in a fixed chain: the
 * detail request, then the author profile once the video content or the first picture has loaded,
 * then initFragment, which adds the rewards and comment fragments, wires the header, starts the
 * video helper and downloads the remaining pictures. Giving a gift checks the locally stored gift
 * count and balance, plays an animation, posts the request, and on success lowers the stored count
 * or balance. onDestroy sets isDestroy so late messages are dropped, and cancels pending requests
 * by the did tag.
 */
package com.norvifen.mseetv.module.video.details.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvifen.mseetv.MseeApplication;
import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.http.RequestManager;
import com.norvifen.mseetv.module.beautyhome.api.BeautyApi;
import com.norvifen.mseetv.module.beautyhome.interfaces.CallBack;
import com.norvifen.mseetv.module.beautyhome.view.RechargeDialog;
import com.norvifen.mseetv.module.im.utils.PresentUtils;
import com.norvifen.mseetv.module.user.entity.UserInfo;
import com.norvifen.mseetv.module.user.ui.AccountRechargeActivity;
import com.norvifen.mseetv.module.video.details.api.DetailsApi;
import com.norvifen.mseetv.module.video.details.api.PresentApi;
import com.norvifen.mseetv.module.video.details.entity.Meimei;
import com.norvifen.mseetv.module.video.details.entity.Picture;
import com.norvifen.mseetv.module.video.details.entity.Pictures;
import com.norvifen.mseetv.module.video.details.entity.Present;
import com.norvifen.mseetv.module.video.details.entity.Video;
import com.norvifen.mseetv.module.video.details.fragment.CommentFragment;
import com.norvifen.mseetv.module.video.details.fragment.RewardsFragment1;
import com.norvifen.mseetv.module.video.details.interfaces.LoadDataComplete;
import com.norvifen.mseetv.module.video.details.view.CommentSendView;
import com.norvifen.mseetv.module.video.details.view.GivePresentPopup;
import com.norvifen.mseetv.module.video.details.view.RightDialog;
import com.norvifen.mseetv.module.video.details.view.ShareDialog;
import com.norvifen.mseetv.utils.NetUtils;
import com.norvifen.mseetv.utils.StringUtils;
import com.norvifen.mseetv.utils.UIUtils;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.FavorLayout;
import com.norvifen.mseetv.view.PullToRefreshView;
import com.norvifen.mseetv.wxapi.ShareEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the pull-to-refresh listeners so a drag can be forwarded to the comment fragment, and
 * LoadDataComplete so that fragment can stop the refresh spinners when its load ends.
 */
public class VideoDetailsActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		LoadDataComplete {
	/**
	 * 打开图片详情界面
	 */
	public static final int GET_PICTURE_DETAILINFO = 1;
	/**
	 * 显示底部栏
	 */
	public static final int SHOW_BOTTOM_VIEW = 2;
	/**
	 * 对评论进行点赞或踩
	 */
	public static final int PRAISE_COMMENT = 13;
	/**
	 * These codes share one value space: each serves as msg.what for a local event, as msg.arg1
	 * naming the request that a REQUEST_SUCCESS or REQUEST_FAILED message answers, or both. A new
	 * code must not collide with these, with the literal 10001, 10002 and 101 used below, or with
	 * the BaseAPI result codes.
	 */
	public static final int STEP_COMMENT = 14;
	/**
	 * 删除自己的评论
	 */
	public static final int DELETE_COMMENT = 16;
	/**
	 * 删除当前视频
	 */
	private static final int DELETE_CURRENT_VIDEO = 23;
	/**
	 * 充值礼物
	 */
	public static final int CHARGE = 7;
	/**
	 * 礼物列表请求成功
	 */
	public static final int GET_PRESENTLIST = 9;
	/**
	 * 赠送礼物
	 */
	public static final int GIVE_PRESENT = 4;
	/**
	 * 赠送鲜花
	 */
	public static final int SEND_FLOWER = 10;
	/**
	 * The value 11 equals the initial selectedType, which the refresh callbacks compare as a
	 * literal.
	 */
	private static final int STICKY_COMMENT = 11;
	private static final int STICKY_REWARDS = 12;
	
	/**
	 * 获取用户信息
	 */
	private static final int GET_USER_INFO = 22;
	/**
	 * 关注或取消关注
	 */
	private static final int JOIN_GROUP = 21;
	/**
	 * 发送评论
	 */
	public static final int SEND_COMMENT = 3;
	/**
	 * 隐藏动画控件
	 */
	private static final int HIDE_ANIMATION_VIEW = 18;
	/**
	 * 获取视频详情
	 */
	private static final int GET_VIDEO_DETAILINFO = 27;
	/**
	 * 投票
	 */
	private static final int GET_VIDEO_VOTE = 28;
	/**
	 * 点赞
	 */
	private static final int LICK_VIDEO = 29;
	/**
	 * 播放礼物音效
	 */
	private static final int PLAY_PRESENT_SOUND = 30;
	
	/**
	 * 已举报当前视频
	 */
	private static final int REPORT_VIDEO_SUCCESS = 26;
	private static final String TAG = "VideoDetailsActivity";
	private String nvid; // 当前艺人id
	private String did; // 相册或视频的id
	private int dtype; // dtype = 1 普通相册或图片；dtype = 2 视频
	private int category = 1;                //1 普通视频，2收费视频
	/**
	 * Share service whose SSO handler receives the authorization results routed through
	 * onActivityResult.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	/**
	 * Both pull-refresh callbacks act only while this is 11, and nothing in this class assigns it
	 * another value.
	 */
	private int selectedType = 11;
	private RelativeLayout parentView;
	/**
	 * Non-null only in album mode. setOnclickAndSome and initFragment test it before currVideo, so
	 * it decides which header data is used.
	 */
	public Pictures<Picture> currPic; // 当前图片
	/**
	 * Set in initVideoContent. vote() and the no-argument givePresent() do nothing without it, and
	 * its empty video URL makes the screen close as deleted.
	 */
	private Video currVideo; // 当前视频

	private LinearLayout videoRootlayout;
	private RelativeLayout animationLayout;
	private ImageView presentAnimPre;
	private ImageView presentFlash;
	private PullToRefreshView pullRefresh;
	private LinearLayout picturesRootlayout;
	/** 视频头部数据信息 */
	private ImageView anchorIcon;// 艺人头像
	private TextView anchorNickname;// 艺人昵称
	private TextView createTime;// 投稿时间
	private TextView praiseNum;// 喜欢次数
	private TextView xq_nv_gz_tv;//关注
	private ImageButton xq_ql_ib;//送礼
	private TextView xq_tpnum_tv;//投票数量
	private TextView xq_desc_tv;//视频描述
	private ImageButton xq_tp_ib;//投票
	
	private TextView xq_nv_xx_tv;//姓名及年龄
	private RelativeLayout anchorInfoLayout;
	private ImageView praiseOrStepTips;// 点赞或者踩后的提示信息
	/** 评论发送窗口 */
	private CommentSendView commentSendView;
	private Present choosedPresent;//礼物动画显示时动态绑定本次动画对应的礼物
	private RechargeDialog rechargeDialog;
	/**
	 * Built once in initDialog. Its two buttons reach onClick through the left_btn and right_btn
	 * ids.
	 */
	private AlertDialog chargeDialog;
	private Present presentInfo;
	private FragmentManager manager;
	private FragmentTransaction transaction;
	private RewardsFragment1 rewardsfragment;
	private CommentFragment commentFragment;
	// 自定义dialog
	private RightDialog rightDialog;
	/** 分享控制 */
	private ShareDialog shareDialog;
	/** 礼物 */
	private GivePresentPopup givePresentPopup;
	private FavorLayout xqFavorLayout;
	/**
	 * Three dollar images, indexed 0 to 2 by gift size in showSendPresentAnimation and filled in
	 * initView.
	 */
	private Drawable[] drawables = new Drawable[3];
	// 主线程handler
	private Handler handler;
	/* 请求类 */
	private DetailsApi detailsApi = new DetailsApi();
	private PresentApi presentApi = new PresentApi();
	private BeautyApi beautyApi = new BeautyApi();
	public UserInfo userInfo; // 当前用户信息
	// 界面是否已销毁
	private boolean isDestroy = false;
	// true表示通知信息传过来的
	private boolean isfromHi = false;
	// 当前艺人的信息
	public Meimei meimei;
	//对于视频是否点赞了
	public boolean iszan = false;
	//对于视频喜欢个数
	public int likeCount = 0;
	// 0 未关注
	public int isGuanZhu = 0;

	/**
	 * Built in onCreate and shared by every image display here, with memory and disk caching on.
	 * RGB_565 uses two bytes per pixel instead of four, and scaling reduces by integer sample
	 * sizes.
	 */
	public DisplayImageOptions options;
	/**
	 * One view per picture, created in list order, so index i always pairs with plist index i.
	 */
	private List<ImageView> imageViews;

	private List<Picture> plist;
	/**
	 * Placeholder decoded once and used to size every placeholder view. It is recycled in
	 * onDestroy.
	 */
	private Bitmap defaultBmp;
	
	/**
	 * Created only for video content in initMediaHolder, so it stays null in album mode and every
	 * use checks for null.
	 */
	private VideoDetailsHelp videoDetailsHelp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and the intent extras are set before super.onCreate, so they are in place for
		// anything the base class runs during creation. dtype and category each default to 1 when
		// the extra is absent.
		setContentView(R.layout.activity_video_details);
		nvid = getIntent().getStringExtra("nvid");
		did = getIntent().getStringExtra("did");
		dtype = getIntent().getIntExtra("dtype", 1);
		category = getIntent().getIntExtra("category", 1);
		
		isfromHi = getIntent().getBooleanExtra("isfromHi", false);
		super.onCreate(savedInstanceState);
		
		// The user is read from the local database here and read again in onRestart.
		userInfo = mDatabaseHelper.getUserInfo();
		 options = builder
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		setTitleName(dtype == 1 ? "图片详情" : "视频详情");
		settingBtn.setBackgroundResource(R.drawable.right_menu);
		// All three request helpers are tagged with did so that onDestroy can cancel every pending
		// request by that tag.
		if (!Utils.checkString(did)) {
			detailsApi.setTag(did);
			presentApi.setTag(did);
			beautyApi.setTag(did);
		}

		// The handler must exist before the detail request is sent and before the gift popup is
		// given it, so initHandler runs first.
		initHandler();
		initBaseData();
		initDialog();
		initPresentPop();
	}
	private void initPresentPop(){
		// The popup is built up front only for category 2, and showGivePersentPopup replaces it
		// with a new one each time.
		if(category == 2){
			givePresentPopup = new GivePresentPopup(this, handler);
		}
	}
	/**
	 * The dialog is created once and reused. Its buttons are handled by this activity's onClick
	 * rather than by listeners on the dialog.
	 */
	private void initDialog(){
		View dialogview = LayoutInflater.from(this).inflate(
				R.layout.charge_alertdialog_layout, null);
		dialogview.findViewById(R.id.left_btn).setOnClickListener(this);
		dialogview.findViewById(R.id.right_btn).setOnClickListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialogview);
		builder.setCancelable(true);
		chargeDialog = builder.create();
	}

	/**
	 * The comment bar is attached to the root only on the first call and pinned to the bottom. The
	 * refresh view is then laid out above xq_sendComment_ll, and requestLayout applies the changed
	 * rule. Every call re-shows the bar with the reply target from the replyUuid and replyName
	 * extras, which are null when the intent has none.
	 */
	private void initIntentData() {
		// 显示评论弹出框
		if (commentSendView == null) {
			commentSendView = new CommentSendView(getApplicationContext(), handler);

			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			parentView.addView(commentSendView.getCommentSendView(), rlp);

			((RelativeLayout.LayoutParams) pullRefresh.getLayoutParams())
					.addRule(RelativeLayout.ABOVE, R.id.xq_sendComment_ll);
			pullRefresh.requestLayout();
		}
		String replayUUID = getIntent().getStringExtra("replyUuid");
		String replayName = getIntent().getStringExtra("replyName");
		commentSendView.show(replayUUID, replayName);
	}
	/**
	 * For gift id "17", the price field holds the stock count (see updatePresentCount). The method
	 * returns true only for that gift with a count above zero, so "5" gives true and "0" gives
	 * false.
	 */
	private boolean isFlowerAndEnough(){
		if(choosedPresent.getGiftId().equals("17")){
			String price = choosedPresent.getGiftPrice();

			Integer intPrice =Integer.valueOf(price);
			if(intPrice>0){
				return true;
			}
			
		}
		return false;
	}
	/**
	 * Runs after a gift request succeeds. If the stored gift has no stock and is not a flower with
	 * a count, the price is charged to the balance. Otherwise one unit of stock is used up. For
	 * example, a stock of 0 with price 50 and balance 120 leaves a balance of 70.
	 */
	private void refreshCoinsOrNumber(){
		if(choosedPresent!=null){
			Present pc = mDatabaseHelper.getPresent(choosedPresent.getGiftId());
			if(pc.getGiftNum()<=0 && !isFlowerAndEnough()){
				updateUserCoins();
			}else{
				updatePresentCount(pc);
			}
		}
	}
	/**
	 * Lowers the stored count by one, and only when it is at least 1, so the count never goes
	 * below zero. A flower whose price field is "3" is written back with 2.
	 */
	private void updatePresentCount(Present p){
		int number;
		// 鲜花的数量记录在价格字段中
		if("17".equals(p.getGiftId())){
			String price = p.getGiftPrice();
			Integer intPrice =Integer.valueOf(price);
			number = intPrice;
		
		}else{
			 number  = p.getGiftNum();
		}
		if(number>=1){
			 number = number-1;
		 mDatabaseHelper.updatePresentCount(p,number );
		}
	
	}
	private void hidePresentWindow(){
		if(null != givePresentPopup ){
			givePresentPopup.dismiss();
		}
	}
	
	/**
	 * The handler is created without a looper argument on the UI thread during onCreate, so every
	 * message is handled on the main thread in the order it was posted.
	 */
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Drops anything that arrives after onDestroy, such as a delayed message or the
				// reply to a request already in flight.
				if (isDestroy) {
					return;
				}
				String str = "";
				switch (msg.what) {
				// Posted by CommentSendView. That view is created only in initIntentData, after
				// initFragment has built commentFragment, so the fragment exists here.
				case SEND_COMMENT:
					Bundle bundle = msg.getData();
					String commentContent = bundle.getString("commentContent");
					String replayUUID = bundle.getString("replayUUID");
					String replayName = bundle.getString("replayName");
					commentFragment.sendComment(commentContent, userInfo, replayUUID, replayName);
					sendGiveCommentStatistic();
					break;
				// 举报当前视频
				case 10001:
					reportCurrentVideo();
					break;
				// 删除当前视频
				case 10002:
					showProgressDialog();
					// The outcome returns as a REQUEST_SUCCESS or REQUEST_FAILED message with
					// DELETE_CURRENT_VIDEO in arg1.
					detailsApi.delete(handler, DELETE_CURRENT_VIDEO, dtype, did);
					break;
				case REPORT_VIDEO_SUCCESS:
					dismissProgressDialog();
					reportResult();
					break;
				case PRAISE_COMMENT:
					praiseOrStepComment(PRAISE_COMMENT);
					break;
				case STEP_COMMENT:
					praiseOrStepComment(STEP_COMMENT);
					break;
				case DELETE_COMMENT:
					deleteSelfComment();
					break;

				// The order matters: the popup closes, choosedPresent is recorded because the
				// success branch reads it later, the preview image is set before the animation
				// uses it, and then the request is sent.
				case SEND_FLOWER:
					hidePresentWindow();
					//显示礼物赠送动画
					choosedPresent = (Present) msg.obj;
					initPresentView(choosedPresent);
					sendFlowers(choosedPresent);
					sendGivePresentStatistic(choosedPresent);
					break;
				case GIVE_PRESENT:
					hidePresentWindow();
					//显示礼物赠送动画
					choosedPresent = (Present) msg.obj;
					initPresentView(choosedPresent);
					givePresent(choosedPresent);
					sendGivePresentStatistic(choosedPresent);
					break;
				case HIDE_ANIMATION_VIEW:
					// Both animations use fillAfter, so their final state stays until cleared.
					// They are cleared before the views are hidden so the next gift starts fresh.
					presentFlash.clearAnimation();
					animationLayout.clearAnimation();
					presentFlash.setVisibility(View.GONE);
					animationLayout.setVisibility(View.GONE);
					break;
				// 接口调用成功
				case BaseAPI.REQUEST_SUCCESS:
					// arg1 carries the code this activity passed when it made the request.
					switch (msg.arg1) {
					case GET_PICTURE_DETAILINFO:
						initPicContent((BaseResult<Pictures<Picture>>) msg.obj);
						break;
					case GET_USER_INFO:
						initHeaderViewAndFragment((BaseResult<Meimei>) msg.obj);
						break;
					case JOIN_GROUP:
						dismissProgressDialog();
						Toast.makeText(VideoDetailsActivity.this,isGuanZhu == 0 ? "关注成功" : "取消关注成功",
								Toast.LENGTH_SHORT).show();
						guanZhuResult(true);
						break;
					case DELETE_CURRENT_VIDEO:
						dismissProgressDialog();
						Utils.ToastN("删除成功");
						finish();
						break;
					case DELETE_COMMENT:
						commentFragment.deletedSelfComment();
						break;
					// Both gift paths share this success step. It adjusts the local stock or
					// balance through choosedPresent, then reloads the rewards list.
					case SEND_FLOWER:		
					case GIVE_PRESENT:
						refreshCoinsOrNumber();
						rewardsfragment.refrshData(5);
						break;
					case GET_VIDEO_DETAILINFO:
						initVideoContent((BaseResult<Video>) msg.obj);
						break;
					// Adds one to the count shown on screen rather than re-reading it. For
					// example, "12" becomes "13". xq_tpnum_tv is bound only for category-4 videos.
					// The button stays unclickable after a successful vote because vote() disabled
					// it.
					case GET_VIDEO_VOTE:
						dismissProgressDialog();

						// 投票数加一
						if (xq_tpnum_tv != null && currVideo != null) {
							xq_tpnum_tv.setText(String.valueOf(Integer.parseInt(xq_tpnum_tv.getText().toString()) + 1));
						}
						xq_tp_ib.setBackgroundResource(R.drawable.xq_btm_tp3);

						break;
					// lickResult flips iszan and enables the like button again.
					case LICK_VIDEO:
						dismissProgressDialog();
						lickResult(true);
						break;
					case PRAISE_COMMENT:
						commentFragment.praiseOrStepComment(PRAISE_COMMENT);
						praiseOrStepSucc(PRAISE_COMMENT);
						break;
					case STEP_COMMENT:
						commentFragment.praiseOrStepComment(STEP_COMMENT);
						praiseOrStepSucc(STEP_COMMENT);
						break;
					}
					break;
				// 接口调用错误
				case BaseAPI.REQUEST_FAILED:
					switch (msg.arg1) {
					// iszan still holds the state from before the request, so the toast names the
					// action that was tried. lickResult(false) then undoes the early count change.
					case LICK_VIDEO:
						dismissProgressDialog();
						Toast.makeText(VideoDetailsActivity.this, iszan ? "取消点赞失败" : "点赞失败", Toast.LENGTH_SHORT).show();
						lickResult(false);
						break;
					case JOIN_GROUP:
						dismissProgressDialog();
						Toast.makeText(VideoDetailsActivity.this,isGuanZhu == 0 ? "关注失败" : "取消关注失败",
								Toast.LENGTH_SHORT).show();
						guanZhuResult(false);
						break;
					case GET_USER_INFO:
						dismissProgressDialog();
						Toast.makeText(VideoDetailsActivity.this, "获取美女信息失败。", Toast.LENGTH_SHORT).show();
						break;
					case DELETE_CURRENT_VIDEO:
						dismissProgressDialog();
						Utils.ToastN("删除失败");
						break;
					case DELETE_COMMENT:
						// For these failures msg.obj carries the text to show.
						Toast.makeText(VideoDetailsActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
						break;
					case PRAISE_COMMENT:
						Toast.makeText(VideoDetailsActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
						break;
					case GIVE_PRESENT:
						 // The resource string is passed to getHttpReturnMsg as the fallback text
						 // for the toast.
						 str = getHttpReturnMsg(msg.obj,getString(R.string.send_present_failed));
						Utils.ToastS(str);
						break;
					case SEND_FLOWER:
						 str = getHttpReturnMsg(msg.obj,getString(R.string.send_flower_failed));
						Utils.ToastS(str);
						break;
					case GET_PICTURE_DETAILINFO:
						dismissProgressDialog();
						Toast.makeText(VideoDetailsActivity.this, "获取图片详情失败", Toast.LENGTH_SHORT).show();
						break;

					case GET_VIDEO_DETAILINFO:
						dismissProgressDialog();
						Toast.makeText(VideoDetailsActivity.this, "获取视频详情失败", Toast.LENGTH_SHORT).show();
						break;
					// 投票失败
					case GET_VIDEO_VOTE:
						dismissProgressDialog();
						// vote() disabled the button before the request, so it is enabled again
						// only when the request fails.
						xq_tp_ib.setClickable(true);
						Toast.makeText(VideoDetailsActivity.this, getHttpReturnMsg(msg.obj, "投票失败"), Toast.LENGTH_SHORT).show();
						break;
					}
					break;
				case PLAY_PRESENT_SOUND:
					// 礼物音效暂未启用
					break;
				}
				
				super.handleMessage(msg);
			}

		};
	}
	/**
	 * A flower is logged with price 0 and every other gift with its listed price. num is always
	 * "1" because each send gives one unit.
	 */
	private void sendGivePresentStatistic(Present present){
		String eventName;
		if(dtype == 2){
			eventName = "works_detail_video_give_present";
		}else{
			eventName = "works_detail_pictures_give_present";
		}
		Map<String,String> param = new HashMap<String,String>();
		if(present.getGiftId().equals("17")){
			param.put("price", "0");
			param.put("num", "1");
		}else{
			param.put("price", present.getGiftPrice());
			param.put("num", "1");
		}
		MobclickAgent.onEvent(this, eventName,param);
	}
	private void sendGiveCommentStatistic(){
		String eventName;	
		if(dtype == 2){
			eventName = "works_detail_video_comment";
		}else{
			eventName = "works_detail_pictures_comment";
		}	
		MobclickAgent.onEvent(this, eventName);
	}	
	private void sendLikeStatistic(){
		String eventName;	
		if(dtype == 2){
			eventName = "works_detail_video_like";
		}else{
			eventName = "works_detail_pictures_like";
		}	
		MobclickAgent.onEvent(this, eventName);
		
	}
	/**
	 * Logged only for a category-2 video. Picture albums and other categories record nothing.
	 */
	private void sendSatisfyStatistic(){
		String eventName;	
		if(dtype == 2 && category == 2){
			eventName = "works_detail_video_satisfy_her";
			MobclickAgent.onEvent(this, eventName);
		}	
	}
	public void sendShareStatistic(){
		String eventName;
		if(dtype == 2){
			eventName = "works_detail_video_share";
		}else{
			eventName = "works_detail_pictures_share";
		}	
		MobclickAgent.onEvent(this, eventName);
	}
	/**
	 * The toast depends only on connectivity at the moment the delayed message arrives.
	 */
	private void reportResult() {
		if (NetUtils.isNetworkConnected(this)) {
			Toast.makeText(this, R.string.report_success, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.report_failed, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the stored user every time the activity comes back, for example after the
		// recharge screen opened by goToCharge.
		userInfo = mDatabaseHelper.getUserInfo();
	}


	@Override
	protected void onPause() {

		// Stops playback when the screen leaves the foreground. In album mode the helper is null
		// and this step is skipped.
		if(videoDetailsHelp != null){
			videoDetailsHelp.stop();
		}
		super.onPause();

	}


	/**
	 * 初始化数据
	 */
	private void initBaseData() {
		getDetailsInfo(dtype);
	}

	/**
	 * Deprecated calls appear below (toLocaleString and getDrawable without a theme), hence the
	 * suppression.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void initView() {
		parentView = (RelativeLayout) findViewById(R.id.xq_rootlayout);
		picturesRootlayout = (LinearLayout) findViewById(R.id.xq_pictures_rootlayout);
		videoRootlayout = (LinearLayout) findViewById(R.id.xq_video_rootlayout);
		xqFavorLayout = (FavorLayout) findViewById(R.id.xq_favor_layout);
		anchorInfoLayout = (RelativeLayout) findViewById(R.id.xq_video_top_rootlayout);
		anchorNickname = (TextView) findViewById(R.id.xq_nv_name_tv);
		anchorIcon = (ImageView) findViewById(R.id.xq_nv_icon);
		createTime = (TextView) findViewById(R.id.xq_nv_sr_tv);
		xq_nv_xx_tv = (TextView) findViewById(R.id.xq_nv_xx_tv);
		xq_desc_tv = (TextView) findViewById(R.id.xq_desc_tv);
		praiseNum = (TextView) findViewById(R.id.xq_nv_xh_tv);//喜欢
		xq_nv_gz_tv = (TextView) findViewById(R.id.xq_nv_gz_tv);//关注
 		
		praiseOrStepTips = (ImageView) findViewById(R.id.praise_step_tips);
		animationLayout = (RelativeLayout) findViewById(R.id.presentanim_layout);//礼物布局
		presentAnimPre = (ImageView) findViewById(R.id.presentanim_preview);//聚光预览图
		presentFlash = (ImageView) findViewById(R.id.present_flash);//聚光灯
		// 设置浏览更新监听
		pullRefresh = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);//上下滚动
		pullRefresh.setOnHeaderRefreshListener(this);
		pullRefresh.setOnFooterRefreshListener(this);
		pullRefresh.setLastUpdated(new Date().toLocaleString());

		xq_ql_ib = (ImageButton) findViewById(R.id.xq_ql_ib);
		xq_tp_ib = (ImageButton) findViewById(R.id.xq_tp_ib);

		drawables[0] = getResources().getDrawable(R.drawable.present_dollar_icon);
		drawables[1] = getResources().getDrawable(R.drawable.present_dollars_icon);
		drawables[2] = getResources().getDrawable(R.drawable.present_dollarss_icon);
		// Treats objects[5] as the remaining round count and re-adds the same favor with one less
		// round while that stays above zero. When it reaches zero, the layout is hidden and made
		// unclickable again, which undoes what showSendPresentAnimation set.
		xqFavorLayout.setCallBack(new CallBack() {
			@Override
			public boolean callBack(Object... objects) {
				int repeat = (Integer) objects[5] - 1;
				if (repeat > 0) {
					xqFavorLayout.addFavor((Drawable) objects[0], (Integer) objects[1], (Integer) objects[2], (Integer) objects[3],
							(Integer) objects[4], repeat);
				} else {
					xqFavorLayout.setVisibility(View.INVISIBLE);
					xqFavorLayout.setClickable(false);
				}
				return true;
			}
		});
	}

	/**
	 * 获取资源数据
	 * 
	 * @param dtype
	 *            dtype = 1 普通相册或图片；dtype = 2 视频
	 */
	private void getDetailsInfo(int dtype) {
		// The progress dialog opened here is dismissed by the failure branches, by initFragment,
		// or by a failed first-picture load.
		showProgressDialog();
		if (dtype == 1) {
			detailsApi.pictureListRequest(handler, GET_PICTURE_DETAILINFO, nvid, did);
		} else if (dtype == 2) {
			// The category extra is sent as a decimal string, so 2 becomes "2".
			detailsApi.videoDetailRequest(handler, GET_VIDEO_DETAILINFO, did,category+"");
		}
	}

	/**
	 * 初始化图片内容
	 */
	private void initPicContent(BaseResult<Pictures<Picture>> obj) {
		videoRootlayout.setVisibility(View.GONE);
		picturesRootlayout.setVisibility(View.VISIBLE);
		if (obj.result != null) {
			initNvPictures(obj.result);
		}
	}

	/**
	 * 初始化视频
	 * 
	 * @param obj
	 */
	private void initVideoContent(BaseResult<Video> obj) {
		// Both layouts are toggled first so the video area is visible even when the result is
		// empty.
		videoRootlayout.setVisibility(View.VISIBLE);
		picturesRootlayout.setVisibility(View.GONE);

		if (obj.result != null) {
			currVideo = obj.result;	
			Video video =  obj.result;
			initMediaHolder(video);
			//判断礼物
			int videoCategory = Integer.parseInt(video.getVideoCategory());
			if(2==videoCategory){
				RelativeLayout xq_dongtai_ql_rl = (RelativeLayout) findViewById(R.id.xq_dongtai_ql_rl);
				xq_dongtai_ql_rl.setVisibility(View.VISIBLE);
				ImageView xq_ql_iv = (ImageView) findViewById(R.id.xq_ql_iv);
				TextView xq_ql_tv = (TextView) findViewById(R.id.xq_ql_tv);
				if (!StringUtils.isEmpty(video.getGiftPhotoUrl())) {
					xq_ql_iv.setBackgroundResource(0);
					xq_ql_iv.setTag(video.getGiftPhotoUrl());
					imageLoader.displayImage(video.getGiftPhotoUrl(), xq_ql_iv, options);
				}
				xq_ql_tv.setText(StringUtils.isEmpty(video.getGiftPrice()) ? "--" : video.getGiftPrice());
			}else if(4==videoCategory){
				RelativeLayout xq_dongtai_tp_rl = (RelativeLayout) findViewById(R.id.xq_dongtai_tp_rl);
				xq_dongtai_tp_rl.setVisibility(View.VISIBLE);
				xq_tpnum_tv = (TextView) findViewById(R.id.xq_tpnum_tv);
				TextView xq_pmnum_tv = (TextView) findViewById(R.id.xq_pmnum_tv);
				xq_tpnum_tv.setText(""+video.getVote());
				xq_pmnum_tv.setText(""+video.getScore());
			}
		}
		// A loaded video with an empty URL is treated as deleted and closes the screen. Otherwise,
		// including when the result was null, the chain goes on to the author's profile.
		if(currVideo != null && StringUtils.isEmpty(currVideo.getVideoUrl())){
			Utils.ToastN("该视频已删除");
			finish();
		}else{
			getUserInfo();
		}
		
	

	}

	//初始化相册图片
	private void initNvPictures(Pictures<Picture> pResult) {
		// Builds one placeholder per picture but downloads only the first now. The others load at
		// the end of initFragment. An empty or missing list is treated as a deleted album and
		// closes the screen.
		picturesRootlayout.removeAllViews();
		currPic = pResult;
		plist = pResult.getList();
		if (imageViews == null) {
			imageViews = new ArrayList<ImageView>();
		}
		if (plist != null && plist.size() > 0) {
			for (Picture picture : plist) {
				createImageView(picture);
			}
			downPictures(true,plist.get(0),imageViews.get(0));
		}else{
			Utils.ToastN("该相册已删除");
			finish();
		}
	}

	/**
	 * The placeholder is screen width wide, with the default bitmap's aspect ratio. For example, a
	 * 400x300 default at Common.WIDTH 1080 gives a height of 300*1080/400 = 810.
	 */
	private void createImageView(Picture picture) {
		if (defaultBmp == null) {
			defaultBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.list_image_default);
		}
		ImageView iv = new ImageView(getApplicationContext());	
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				defaultBmp.getHeight() * Common.WIDTH / defaultBmp.getWidth());
		iv.setLayoutParams(llp);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		picturesRootlayout.addView(iv);
		iv.setImageBitmap(defaultBmp);
		imageViews.add(iv);
		
	}
	

	/**
	 * 下载图片
	 * @param isFirst
	 * @param picture
	 * @param iv
	 */
	private void downPictures(final boolean isFirst, Picture picture, ImageView iv) {
		// The URL is stored as the tag before the display call, the same pattern used for the
		// other image views in this class.
		iv.setTag(picture.getPhotoUrl());
		imageLoader.displayImage(picture.getPhotoUrl(), iv, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// A failed load only dismisses the dialog and shows a toast. It does not
						// request the profile, even for the first picture.
						dismissProgressDialog();
						Utils.ToastS("加载图片失败。");
					}

					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						
						view.setBackgroundResource(0);
						// Resizes the view to full width, keeping the loaded image's ratio. For
						// example, an 800x1200 image at width 1080 becomes 1200*1080/800 = 1620
						// high.
						view.getLayoutParams().width = Common.WIDTH;
						view.getLayoutParams().height = loadedImage.getHeight()
								* Common.WIDTH / loadedImage.getWidth();
						// Only the first picture continues the loading chain, so the profile
						// request waits until that image is shown.
						if (isFirst) {
							getUserInfo();
						}

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

	/**
	 * 初始化fragment
	 */
	private void initFragment() {
		// One Bundle holds the arguments for both fragments. commentNum is added after the rewards
		// fragment has been given it.
		Bundle bundle = new Bundle();
		bundle.putString("nvid", nvid);
		bundle.putString("did", did);
		bundle.putInt("dtype", dtype);
		bundle.putString("nvname", meimei == null ? "--" : meimei.getUsername());
		rewardsfragment = new RewardsFragment1();
		rewardsfragment.setArguments(bundle);
		if (currPic != null) {
			int commentNum = 0;
			if (currPic.getList() != null && currPic.getList().size() > 0) {
				// For an album, the comment count is taken from the first picture. An empty list
				// gives 0.
				commentNum = currPic.getList().get(0).getIscommentNumber();
			}
			bundle.putInt("commentNum", commentNum);
		} else if (currVideo != null) {
			bundle.putInt("commentNum", currVideo.getIscommentNumber());
		}
		commentFragment = new CommentFragment();

		commentFragment.setArguments(bundle);
		commentFragment.setLoadCompletedListener(this);
		manager = getSupportFragmentManager();
		transaction = manager.beginTransaction();
		// Both fragments go into the same container in this order: rewards first, then comments.
		transaction.add(R.id.xq_fragment_ll, rewardsfragment).add(R.id.xq_fragment_ll, commentFragment);
		transaction.show(rewardsfragment).show(commentFragment).commit();
		// The header can be filled in only now, because meimei and the content have both arrived.
		setOnclickAndSome();
		anchorInfoLayout.setFocusableInTouchMode(true);
		anchorInfoLayout.requestFocus();
		dismissProgressDialog();
		// 初始化视频，当走这个时currVideo肯定不是空
		if (!isDestroy && dtype == 2&&videoDetailsHelp!=null) {
			
			// The second stage of the video helper. init ran earlier in initMediaHolder, and init2
			// waits until the fragments and header are in place.
			videoDetailsHelp.init2();
			
		}
		// 初始化传过来的intent数据
		initIntentData();
		// Indexes 1 to n-1 only, since picture 0 was already downloaded. isDestroy is checked on
		// every loop pass.
		if (!isDestroy && dtype == 1 && plist != null && plist.size() > 1) {
			for (int i = 1; i < plist.size(); i++) {
				if (!isDestroy) {
					downPictures(false, plist.get(i), imageViews.get(i));
				}
			}
		}
	}

	/**
	 * 初始化头部view并初始化fragment
	 * 
	 * @param obj
	 */
	private void initHeaderViewAndFragment(BaseResult<Meimei> obj) {
		// Even when the profile is null, initFragment still runs, so the page opens with default
		// header text and "--" as the name.
		if (obj.result != null) {
			meimei = obj.result;
			if (!StringUtils.isEmpty(meimei.getUsername())) {
				anchorNickname.setText(meimei.getUsername());
			}
			anchorIcon.setTag(meimei.getHeaderBig());
			imageLoader.displayImage(meimei.getHeaderBig(), anchorIcon, options);

			// 0 means not followed. guanzhu and guanZhuResult toggle between 0 and 1 after this.
			isGuanZhu = meimei.getIsAttention();
			if (isGuanZhu == 0) {
				xq_nv_gz_tv.setText("关注");//未关注
				xq_nv_gz_tv.setBackgroundResource(R.drawable.subscribe_btn_bg);
			} else {
				xq_nv_gz_tv.setText("取消关注");
				xq_nv_gz_tv.setBackgroundResource(R.drawable.subscribe_cancel_btn_bg);
			}
		}
		if (!isDestroy) {
			initFragment();
		}
	}

	/**
	 * 设置头部view值并绑定点击事件
	 */
	@SuppressLint("SimpleDateFormat")
	private void setOnclickAndSome() {
		if (currPic != null) {
			// 设置投稿时间
			createTime.setText(StringUtils.getFriendlyTimeDiff2(currPic.getCtime() * (long) 1000, new Date().getTime()));
			likeCount = currPic.getLikeCount();
			if (currPic.getList() != null && currPic.getList().size() > 0) {
				// For an album, the liked state comes from the first picture.
				iszan = currPic.getList().get(0).isIszan();
				String describe = currPic.getAlbumIntro();
				if (!StringUtils.isEmpty(describe)) {
					xq_desc_tv.setText(describe);
				} else {
					xq_desc_tv.setVisibility(View.GONE);
				}
			}
		} else if (currVideo != null) {
			// 设置投稿时间
			createTime.setText(StringUtils.getFriendlyTimeDiff2(currVideo.getCtime() * (long) 1000, new Date().getTime()));
			likeCount = currVideo.getLikeCount();
			iszan = currVideo.isIszan();
			String describe = currVideo.getVideoIntro();
			if (!StringUtils.isEmpty(describe)) {
				xq_desc_tv.setText(describe);
			} else {
				xq_desc_tv.setVisibility(View.GONE);
			}

		}
		praiseNum.setText("" + likeCount);
		xq_nv_gz_tv.setOnClickListener(this);
		anchorIcon.setOnClickListener(this);
		xq_ql_ib.setOnClickListener(this);
		// Hides the follow button when isSelf reports that the page belongs to the current user.
		if (isSelf(Integer.parseInt("2"), nvid, userInfo)) {
			xq_nv_gz_tv.setVisibility(View.GONE);
		}
		if(currVideo != null){
			// When the video was already voted on today, no click listener is attached, so vote()
			// can only be reached before voting.
			if(currVideo.getTodayIsVoted()==1){
				xq_tp_ib.setBackgroundResource(R.drawable.xq_btm_tp3);
			}else{
				xq_tp_ib.setBackgroundResource(R.drawable.xq_tp_btn);
				xq_tp_ib.setOnClickListener(this);
			}
		}
	}

	/**
	 * 初始化视频容器
	 * 
	 * @param video
	 */
	private void initMediaHolder(Video video) {
		// Autoplay applies when the screen was opened from a notification (isfromHi) or when the
		// device is on wifi. Otherwise the helper starts without playing.
		boolean autoPlay = false;
		boolean isWifi = NetUtils.isWifiConnected(getApplicationContext());
		if (isfromHi) {
			autoPlay = true; // 直接播放。通知识别过来
		} else if (isWifi) {
			autoPlay = true; // 自动播放。 连接wifi
		}
		videoDetailsHelp = new VideoDetailsHelp(video, videoRootlayout, options, autoPlay);
		videoDetailsHelp.init();
     
	}
	/*
     * 投票
     */
	private void vote() {
		if (currVideo != null) {
			showProgressDialog();
			// The button stays disabled until the reply comes. Only the failure branch enables it
			// again.
			xq_tp_ib.setClickable(false);
			presentApi.vote(handler, GET_VIDEO_VOTE, currVideo.getMatchId()+"", nvid);
		}
	}
	
	/**
	 * 获取艺人信息
	 */
	private void getUserInfo() {
		if (!isDestroy) {
			// Skipped once the activity is destroyed. Its result feeds initHeaderViewAndFragment
			// through GET_USER_INFO.
			detailsApi.meinvDetailRequest(handler, GET_USER_INFO, nvid);
		}
	}

	/**
	 * 去充值界面
	 */
	private void goToCharge() {
		Intent intent = new Intent(this, AccountRechargeActivity.class);
		startActivity(intent);
	}

	/** 展示充值框 */
	private void showChargeDialog() {
		// Both helpers check that the dialog exists and is in the right state, so calling either
		// one twice does nothing.
		if (chargeDialog != null) {
			if(!chargeDialog.isShowing()){
				chargeDialog.show();
			}
		}
	}
	/** 隐藏充值框 */
	private void dismissChargeDialog() {
		if (chargeDialog != null) {
			if(chargeDialog.isShowing()){
				chargeDialog.dismiss();
			}
		}
	}

	/**
	 * The flower count comes from the stored copy's price field. A price that cannot be parsed
	 * counts as 0 and shows the not-enough toast. The animation starts before the request, so it
	 * plays whatever the server answers.
	 */
	public void sendFlowers(Present flowerInfo) {
		int price =0;
		Present present = mDatabaseHelper.getPresent(flowerInfo.getGiftId());
		try{
			price = Integer.parseInt(present.getGiftPrice());
		}catch (Exception e) {
			e.printStackTrace();
		}	
	    if(price<=0){
			Utils.ToastS(getString(R.string.flower_not_enough));
		}else{
			//礼物赠送动画
			showSendPresentAnimation(flowerInfo);
			presentApi.sendPresent(handler, SEND_FLOWER, flowerInfo.getGiftId()+"", did, dtype, nvid, "1");
		}
	}
	/** 给 TA 发送礼物 */
	private void givePresent(Present presentInfo) {
		//判断账户是否充足
		int balance = mDatabaseHelper.getUserInfo().getBalance();
		int price;
		try {
			price = Integer.parseInt(presentInfo.getGiftPrice());
		} catch (Exception e) {
			e.printStackTrace();
			price = Integer.MAX_VALUE;
		}
	
		int num = mDatabaseHelper.getPresent(presentInfo.getGiftId()).getGiftNum();
		if(num >0||price<=balance ){
			//礼物赠送动画
			showSendPresentAnimation(presentInfo);
			presentApi.sendPresent(handler, GIVE_PRESENT, presentInfo.getGiftId()+"", did, dtype, nvid, "1");
		}else{		
			showChargeDialog();
			dismissProgressDialog();
		}
	}
	/**
	 * Builds a Present from the video's own gift fields and sends it. It returns false when there
	 * is no video or no gift id, and onClick then reports the gift as offline.
	 */
	private boolean givePresent(){
		boolean isGo = false;
		if(currVideo != null&&StringUtils.isNotEmpty(currVideo.getGiftId())){
			Present present = new Present();
			present.setGiftId(currVideo.getGiftId());
			present.setGiftName(currVideo.getGiftName());
			present.setGiftPhotoUrl(currVideo.getGiftPhotoUrl());
			present.setGiftPrice(currVideo.getGiftPrice());
			choosedPresent = present;
			initPresentView(present);
			givePresent(present);
			isGo = true;
		}
		return isGo;
	}
	/**喜欢或取消喜欢*/
	public void lick() {		
		if(NetUtils.isNetworkConnected(this)){
			commentFragment.getContentView().findViewById(R.id.xq_lick_menu_iv).setClickable(false);
			TextView xq_comment_xhnum_tv = (TextView)commentFragment.getContentView().findViewById(R.id.xq_comment_xhnum_tv);
			if (!iszan) {
				lickSet(xq_comment_xhnum_tv);
				detailsApi.lick(handler, LICK_VIDEO, did, dtype, "1", "1");
				sendLikeStatistic();
			} else {
				lickUnSet(xq_comment_xhnum_tv);
				detailsApi.lick(handler, LICK_VIDEO, did, dtype, "1", "0");
			}
		}
		
	}
	/*
	 * 点赞或取消点赞
	 */
	public void lickResult(boolean issucc) {
		
		TextView xq_comment_xhnum_tv = (TextView)commentFragment.getContentView().findViewById(R.id.xq_comment_xhnum_tv);
		if (iszan) {
			if (issucc) {
				iszan = false;
			} else {
				lickSet(xq_comment_xhnum_tv);
			}
		} else {
			
			if (issucc) {
				iszan = true;
			} else {
				lickUnSet(xq_comment_xhnum_tv);
			}

		}
		commentFragment.getContentView().findViewById(R.id.xq_lick_menu_iv).setClickable(true);

	}
	/**
	 * If a counter's text is not an integer, the exception is swallowed and the remaining counter
	 * updates are skipped.
	 */
	private void lickSet(TextView xq_comment_xhnum_tv){
		try{
			commentFragment.getContentView().findViewById(R.id.xq_lick_menu_iv)
			.setBackgroundResource(R.drawable.xq_btm_xihuan1_icon);
			praiseNum.setText(String.valueOf(Integer.parseInt(praiseNum.getText().toString()) + 1));
			xq_comment_xhnum_tv.setText(String.valueOf(Integer.parseInt(xq_comment_xhnum_tv.getText().toString()) + 1));
		}catch (Exception e) {
				
		}
	}
	/**
	 * The same as lickSet but subtracting one. Any parse failure is swallowed in the same way.
	 */
	private void lickUnSet(TextView xq_comment_xhnum_tv){
		try{
			commentFragment.getContentView().findViewById(R.id.xq_lick_menu_iv)
			.setBackgroundResource(R.drawable.xq_btm_xihuan_icon);
			praiseNum.setText(String.valueOf(Integer.parseInt(praiseNum.getText().toString()) - 1));
			xq_comment_xhnum_tv.setText(String.valueOf(Integer.parseInt(xq_comment_xhnum_tv.getText().toString()) - 1));
		}catch (Exception e) {
			
		}
	}
	/**
	 *  关注
	 */
	private void guanzhu() {
		showProgressDialog();
		String isguanzhu = "";
		// Sends "1" to follow and "2" to unfollow, chosen by the current isGuanZhu. meimei must
		// already be loaded for its role.
		if (isGuanZhu == 0) {
			isguanzhu = "1";
			beautyApi.follow(handler, JOIN_GROUP, isguanzhu, nvid, meimei.getRole());
		} else {
			isguanzhu = "2";
			beautyApi.follow(handler, JOIN_GROUP, isguanzhu, nvid, meimei.getRole());
		}
	}
	/*
	 *  取消关注或关注
	 */
	private void guanZhuResult(boolean issucc){
		// Toggles the state and the button only when the request succeeds. A failure leaves both
		// unchanged.
		if (issucc) {
			isGuanZhu = isGuanZhu == 0 ? 1 : 0;
			if (isGuanZhu == 0) {
				xq_nv_gz_tv.setText("关注");//未关注
				xq_nv_gz_tv.setBackgroundResource(R.drawable.subscribe_btn_bg);
			} else {
				xq_nv_gz_tv.setText("取消关注");
				xq_nv_gz_tv.setBackgroundResource(R.drawable.subscribe_cancel_btn_bg);
			}
		} 
	}

	/** 举报视频 */
	private void reportCurrentVideo() {
		showProgressDialog();
		handler.sendEmptyMessageDelayed(REPORT_VIDEO_SUCCESS, 1000);
	}
	public void showSendCommentPopup(String replayUUID, String replayName) {
		if (commentSendView != null) {
			commentSendView.show(replayUUID, replayName);
		}
	}
	/**
	 * onKeyDown uses this. A true result means the comment bar consumed the back press.
	 */
	public boolean resetCommentSendView() {
		return commentSendView == null ? false : commentSendView.resetView();
	}
	/** 显示礼物赠送弹出框 */
	public void showGivePersentPopup(){
		//收起键盘
		try{
			Utils.closeKeyboard(findViewById(R.id.comment_input));
		}catch (Exception e) {
		}
		// A new popup is created on each call and replaces any earlier one. It posts SEND_FLOWER
		// or GIVE_PRESENT through the handler.
		givePresentPopup = new GivePresentPopup(this,handler);
		givePresentPopup.show(parentView);
	}
	/** 删除自己的评论 */
	private void deleteSelfComment() {
	}

	/** 点赞或者踩评论 */
	private void praiseOrStepComment(int praiseOrStep) {
	}

	/** 点赞或者踩评论成功 */
	private void praiseOrStepSucc(int praiseOrStep) {
	}

	/** 初始化聚光灯动画预览图 */
	private void initPresentView(Present presentInfo) {
		// Only types 0 and 2 use the spotlight preview. Type 1 gifts animate through the dollar
		// layout instead.
		if (presentInfo.getType() == 0
				|| presentInfo.getType() == 2) {
			this.presentInfo = presentInfo;
			presentAnimPre.setTag(presentInfo.getGiftPhotoUrl());
			imageLoader.displayImage(presentInfo.getGiftPhotoUrl(), presentAnimPre, options);
		}
	}
	/**
	 * The rose is never enlarged. Other gifts are enlarged when PresentUtils counts their price as
	 * luxurious.
	 */
	private boolean shouldBigger(Present present){
		if(TextUtils.equals("玫瑰花",present.getGiftName())){
			return false;
		}else{
			return PresentUtils.isLuxuriousPresent(present.getGiftPrice());
		} 
	}
	/** 展示礼物赠送动画 */
	private void showSendPresentAnimation(Present present) {
		final float pivotValue = 0.5f;
		final int offset = 1;
		final int duration1 = 2500;
		final int duration2 = 2200;
		final int duration3 = 1500;
		final int duration4 = 500;
		if(present.getType() == 0
		|| present.getType() == 2 ){
			animationLayout.setVisibility(View.VISIBLE);
			float transWSize;
			float transHSize;
			float scaleSize;
			if(shouldBigger(present)){
				transWSize = -0.15f;
				transHSize = -0.2f;
				scaleSize = 2.8f;
			}else{
				transWSize = -0.25f;
				transHSize = -0.33f;
				scaleSize = 1.6f;
			}
			TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0,
					Animation.RELATIVE_TO_PARENT, transWSize,
					Animation.RELATIVE_TO_PARENT, 0,
					Animation.RELATIVE_TO_PARENT, transHSize);
			translateAnimation.setFillAfter(false);
			translateAnimation.setDuration(duration1);
			ScaleAnimation scaleAnimation = new ScaleAnimation(0, scaleSize, 0,
					scaleSize, Animation.RELATIVE_TO_SELF, pivotValue,
					Animation.RELATIVE_TO_SELF, pivotValue);
			scaleAnimation.setDuration(duration2);
			scaleAnimation.setInterpolator(new AccelerateInterpolator());
			AnimationSet animationSet = new AnimationSet(true);
			animationSet.addAnimation(translateAnimation);
			animationSet.addAnimation(scaleAnimation);
			animationSet.setFillAfter(true);

			presentFlash.setVisibility(View.VISIBLE);
			AlphaAnimation flashAnimation = new AlphaAnimation(0, 1);
			flashAnimation.setStartOffset(700);
			flashAnimation.setDuration(duration3);
			flashAnimation.setFillAfter(true);
			presentFlash.startAnimation(flashAnimation);

			animationSet.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The delay lets the final frame stay visible for 500 ms before
					// HIDE_ANIMATION_VIEW clears it.
					handler.sendMessageDelayed(handler.obtainMessage(HIDE_ANIMATION_VIEW), duration4);
				}
			});
			animationLayout.startAnimation(animationSet);

            playPresentSound(false ,offset);
         }
         else if(present.getType() == 1 ){
   		  final int dollarNumber = 3;
           int soundTime = offset; 
           xqFavorLayout.setVisibility(View.VISIBLE);
			xqFavorLayout.setClickable(true);   
        	if("一沓美金".equals(present.getGiftName().trim())){
        		xqFavorLayout.addFavor(drawables[0], 100, 0, 1500, 5, 1);
        		soundTime = 1; 
        	}else if("一箱美金".equals(present.getGiftName().trim())){
        		xqFavorLayout.addFavor(drawables[1], 100, 0, 1500, 5, 2);
        		soundTime = 2; 
        	}else if("一卡车美金".equals(present.getGiftName().trim())){
        		xqFavorLayout.addFavor(drawables[2], 100, 0, 1500, 5, 3);
        		soundTime = 3; 
        	}else{
        		 // Unknown cash gift names fall back to the largest image (index 3 - 1 = 2) and
        		 // three rounds.
        		 xqFavorLayout.addFavor(drawables[dollarNumber - 1], 100, 0, 1500, 5, 3);
        		 soundTime = 3; 
        	}
           playPresentSound(true,soundTime);
     }

	}
	/**
	 * A cash gift posts one message per round at 300, 2300, 4300 ms and so on. Other gifts post a
	 * single message at 1000 ms. arg1 is 1 for cash and 0 otherwise.
	 */
	private void playPresentSound(boolean isCash,int times){
		if(isCash){
			final int timeDelay = 2000;
			final int origion = 300;
			for(int i = 0; i< times; i++){
				Message msg1 = handler.obtainMessage();
				msg1.what = PLAY_PRESENT_SOUND;
				msg1.arg1 = 1;
				handler.sendMessageDelayed(msg1, i * timeDelay +origion);
			}
		}else{
			final int timeDelay = 1000;
			Message msg = handler.obtainMessage();
			msg.what = PLAY_PRESENT_SOUND;
			msg.arg1 = 0;
			handler.sendMessageDelayed(msg, timeDelay);
		}
	}
	/** 更新用户金币 */
	private void updateUserCoins() {
		UserInfo userInfo = mDatabaseHelper.getUserInfo();
		if(choosedPresent != null ){
			  Present present = mDatabaseHelper.getPresent(choosedPresent.getGiftId());
			  if(present.getGiftNum() <= 0){
				  try {
					  int currCoins = userInfo.getBalance() - Integer.parseInt(choosedPresent.getGiftPrice());
					  if (currCoins >= 0) {
						  userInfo.setBalance(currCoins);
						  mDatabaseHelper.updateUserinfo(userInfo);
					  } 
				  } catch (Exception e) {
				  }
			  }
		}
    
	  }

	@Override
	public void onClick(View v) {
		// The base class sees every click first. The cases below handle only this screen's ids.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_btn:
			dismissChargeDialog();
			break;
		case R.id.right_btn:
			goToCharge();
			dismissChargeDialog();
			break;
		case R.id.xq_nv_icon:
			UIUtils.startPersonalPageActivity(VideoDetailsActivity.this, nvid,2);
			// Opens the author's page and closes this screen.
			VideoDetailsActivity.this.finish();
			break;
		case R.id.xq_nv_gz_tv: // 关注
			guanzhu();

			break;

		case R.id.xq_tp_ib: // 投票
			vote();
			break;
		case R.id.xq_ql_ib://送礼
			// A user whose stored X-Auth-role is "2" is refused. Everyone else gives the video's
			// own gift, not one picked from the popup.
			if("2".equals(Utils.getData("X-Auth-role"))){
				 Toast.makeText(MseeApplication.getInstance(), "艺人暂时不能送礼", Toast.LENGTH_SHORT).show();
			}else{
				boolean isGo = givePresent();
				if(isGo){
					sendSatisfyStatistic();
				}else{
					Utils.ToastN("该礼物已下线");
				}
			}
			break;
		default:
			break;

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first tries to collapse the comment bar. The activity closes only when
		// resetView reports nothing to collapse.
		if (keyCode == KeyEvent.KEYCODE_BACK && resetCommentSendView()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		/** 根据不同状态的评论上拉加载数据 */
		if (selectedType == 11) {
			// Before the fragment exists, the spinner is ended at once so the drag does not leave
			// it running.
			if (commentFragment != null) {
				commentFragment.loadMore();
			}else{
				loadComplete();
			}
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		/** 根据不同状态的评论下拉刷新数据 */
		if (selectedType == 11) {
			/** 当前状态的评论下拉刷新 */
			if (commentFragment != null) {
				commentFragment.refrshData();
			}else{
				loadComplete();
			}
		}

	}

	/** 设置主标题右边按钮的dialog */
	@Override
	public void setActionBarRight() {
		// The menu is rebuilt on each tap and told whether the page belongs to the current user.
		// Its choices come back as 10001 and 10002.
		rightDialog = new RightDialog(this, handler, isSelf(nvid, "2"));
		rightDialog.show();
	}

	/*
	 * 显示分享对话框
	 */
	public void showShareDialog() {
		// Needs meimei to be loaded. The share link is built from did, with one path for albums
		// and another for videos. Any other dtype leaves both the link and the content unset.
		String shareContent =meimei.getShareContent();
		ShareEntity shareEntity=new ShareEntity();
		shareEntity.setShareTitle("美兮！");
		shareEntity.setShareImageUrl(meimei.getHeaderSmall());
		if(dtype==1){
			shareEntity.setShareContent(shareContent);
			shareEntity.setShareUrl("http://www.videoshare.example/share/android_photo?t="+did);
		}else if(dtype==2){
			shareEntity.setShareContent(shareContent);
			shareEntity.setShareUrl("http://www.videoshare.example/share/android_video?t="+did);
		}
		shareDialog = new ShareDialog(this,shareEntity);
		shareDialog.show();
	}

	//分享完成后调用完成任务接口
	public void sendTask(){
		// The reply carries code 101.
		detailsApi.sendTASKRequest(handler, 101, 2);
	}
	/*
	 * 关闭下拉刷新效果
	 */
	@Override
	public void loadComplete() {
		// Ends both the header and footer spinners, whichever one was active. The comment fragment
		// calls this through LoadDataComplete.
		if (pullRefresh != null) {
			pullRefresh.onHeaderRefreshComplete();
			pullRefresh.onFooterRefreshComplete();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the share SSO handler registered for this request code, if there is
		// one.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

	@Override
	protected void onStop() {

		super.onStop();

	}

	@Override
	protected void onDestroy() {

		// Set first, so anything delivered while teardown runs is ignored by the handler.
		isDestroy = true;
		RequestManager.getRequestQueue().cancelAll(detailsApi.getTag());
		RequestManager.getRequestQueue().cancelAll(presentApi.getTag());
		RequestManager.getRequestQueue().cancelAll(beautyApi.getTag());
		// Removes every pending message, including delayed animation-hide, sound and report
		// messages.
		handler.removeCallbacksAndMessages(null);
		if (imageViews != null && imageViews.size() > 0) {
			for (ImageView imageView : imageViews) {
				if (imageView != null) {
					imageLoader.cancelDisplayTask(imageView);
				}
			}
			imageViews.clear();
		}
		if (plist != null) {
			plist.clear();
		}
		if(videoDetailsHelp!=null){
			videoDetailsHelp.uninit();
		}
		if (givePresentPopup != null) {
			givePresentPopup.dismiss();
			givePresentPopup = null;
		}
		if (rightDialog != null) {
			rightDialog.cancel();
			rightDialog = null;
		}
		if (shareDialog != null) {
			shareDialog.cancel();
			shareDialog = null;
		}
		if (rechargeDialog != null) {
			rechargeDialog.cancel();
			rechargeDialog = null;
		}
		// Clears the favor callback so a running round cannot re-add favors after teardown.
		xqFavorLayout.setCallBack(null);
		if (defaultBmp != null) {
			defaultBmp.recycle();
			defaultBmp = null;
		}
		super.onDestroy();
	}

}
