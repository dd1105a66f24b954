/*
 * Builds the signed-in user's profile page: avatar, name, level progress, coin balance, and
 * entries to settings, search, recharge, free gifts, subscriptions, fans, chat bar, income and
 * feedback. onCreateView inflates the layout, prepares the local handler and image options, then
 * asks UserApi for the profile. The response is saved to the database and redrawn by setView,
 * which onResume also runs from the stored copy. onActivityResult re-fetches the profile after the
 * recharge, edit and income screens. After the free gift screen it fetches the present list, which
 * the local handler writes to the database.
 */
package com.norvifen.mseetv.module.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseFragment;
import com.norvifen.mseetv.base.BaseListResult;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.module.home.ui.HomeActivity;
import com.norvifen.mseetv.module.im.utils.HXUtils;
import com.norvifen.mseetv.module.search.ui.SearchActivity;
import com.norvifen.mseetv.module.user.api.UserApi;
import com.norvifen.mseetv.module.user.entity.BeautyLevel;
import com.norvifen.mseetv.module.user.entity.UserInfo;
import com.norvifen.mseetv.module.user.entity.UserInfoResult;
import com.norvifen.mseetv.module.user.entity.WealthLevel;
import com.norvifen.mseetv.module.user.ui.AccountRechargeActivity;
import com.norvifen.mseetv.module.user.ui.AccountSetupActivity;
import com.norvifen.mseetv.module.user.ui.EditAccountActivity;
import com.norvifen.mseetv.module.user.ui.FreeGiftActivity;
import com.norvifen.mseetv.module.user.ui.IncomeManageActivity;
import com.norvifen.mseetv.module.user.ui.WealthLevelActivity;
import com.norvifen.mseetv.module.video.details.api.PresentApi;
import com.norvifen.mseetv.module.video.details.entity.Present;
import com.norvifen.mseetv.module.web.WebActivity;
import com.norvifen.mseetv.utils.L;
import com.norvifen.mseetv.utils.StringUtils;
import com.norvifen.mseetv.utils.UIUtils;
import com.norvifen.mseetv.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 我的，个人中心
 */
public class MyFragment extends BaseFragment {

	/**
	 * Used only as the log tag when the profile request fails in getDataError.
	 */
	private static final String TAG = "MyFragment";

	/**
	 * Inflated in onCreateView; initView looks up every child view from it, so it must exist
	 * before the superclass setup runs.
	 */
	private View rootView;
	private ImageView settingBtn; // 设置按钮
	private ImageView searchBtn; // 搜索按钮
	private ScrollView scrollView;

	/**
	 * Visible only for users who are not in the beauty role; checkRoleSetView hides it for that
	 * role.
	 */
	private LinearLayout taskRechargeLayout;// 任务领金币或充值视图
	
	private RelativeLayout accountRechargeLayout; // 余额充值
	private RelativeLayout mySubscriptionLayout; // 我的收藏
	private RelativeLayout myFansLayout; // 我的粉丝
	private RelativeLayout myChatbarLayout;// 美聊吧
	private RelativeLayout incomeManageLayout; // 收益管理

	private RelativeLayout editAccountLayout;
	private RelativeLayout freeGiftLayout;
	private RelativeLayout feedBackLayout;
	private ImageView becomeBeautifulBtn;
	/**
	 * lvlText1 holds the current level number, lvlText2 the next level number, and lvlText the
	 * current experience value, all filled by setLevel.
	 */
	private TextView lvlText1, lvlText, lvlText2;
	private ProgressBar progressBar;
	private RelativeLayout headerLayout;
	private LinearLayout levelProgressLayout, levelBalanceLayout, layout1;
	/**
	 * Toggled as a pair, so exactly one is visible: the tip while HomeActivity says the gift task
	 * tip should show, the arrow otherwise.
	 */
	private ImageView giftTaskTip, giftTaskArrow;

	/**
	 * Used only to fetch the present list after returning from the free gift screen.
	 */
	private PresentApi presentApi;

	/**
	 * Receives only the present list response; profile responses go through the base class's
	 * mGetDataHandler instead.
	 */
	private Handler handler;

	/**
	 * Cached in onCreateView; setView and hideTaskTip cast it to HomeActivity, so any other host
	 * activity would throw ClassCastException.
	 */
	private Activity activity;
	/**
	 * Holds the last profile, taken from the database in setView or from the network in
	 * getDataForView; toPersonalPage and showImageDialog read it.
	 */
	private UserInfo userInfo;
	private ImageView userIcon; // 用户头像
	private ImageView userLvlIcon;
	private TextView userNameText;
	private TextView userLvlText;
	private TextView balance;
	/**
	 * option1 draws rounded avatars with the header placeholder; option2 draws unrounded images
	 * with the list placeholder.
	 */
	private DisplayImageOptions option1, option2;

	private UserApi userApi;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		activity = getActivity();
		// Inflated with a null parent, so the root's layout params are not taken from the
		// container.
		rootView = inflater.inflate(R.layout.my_fragment, null);
		initHandler();
		initOptions();
		// rootView, handler and the image options are set up before this call, so anything the
		// superclass triggers can already use them.
		super.onCreateView(inflater, container, savedInstanceState);

		// LOAD_GETUSERINFO results are handled in getDataForView and getDataError below.
		userApi = new UserApi(mGetDataHandler);
		presentApi = new PresentApi();
		// A fresh profile is requested each time the view is created; until it arrives, setView
		// shows the database copy.
		userApi.sendGetUserInfo();
		
		return rootView;
	}

	/**
	 * Both use memory and disk caching, power-of-two downsampling and RGB_565, which uses half the
	 * memory of ARGB_8888. They differ only in placeholder and displayer: a corner radius of 90
	 * versus a plain bitmap.
	 */
	private void initOptions() {
		option1 = new DisplayImageOptions.Builder().cacheInMemory(true)// 缓存在内存
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.header_icon_default) // 加载失败显示的图片
				.showImageForEmptyUri(R.drawable.header_icon_default) // url为空时显示的图片
				.displayer(new RoundedBitmapDisplayer(90)).build();

		option2 = new DisplayImageOptions.Builder().cacheInMemory(true)// 缓存在内存
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.list_image_default) // 加载失败显示的图片
				.showImageForEmptyUri(R.drawable.list_image_default) // url为空时显示的图片
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	private void initHandler() {
		// Created with the no-argument constructor on the thread running onCreateView, so
		// handleMessage runs on that thread's looper, the UI thread.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case BaseAPI.REQUEST_SUCCESS:
					switch (msg.arg1) {
					// 9 is the tag passed to presentListRequest in onActivityResult, so this
					// branch handles exactly that request.
					case 9:
						BaseResult<BaseListResult<Present>> entity = (BaseResult<BaseListResult<Present>>) msg.obj;
						BaseListResult<Present> presentData = entity.result;
						List<Present> presents = presentData.getList();

						// Caches the downloaded presents in the local database; nothing in this
						// fragment displays them.
						mDatabaseHelper.createPresentEntities(presents);
						break;
					default:
						break;
					}
					break;

				// Failures of the present request are silently ignored.
				case BaseAPI.REQUEST_FAILED:
					switch (msg.arg1) {

					default:
						break;
					}
					break;
				}
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the analytics library times the visit to this page.
		MobclickAgent.onPageStart("MyFragment"); // 统计页面
		// Redraws from the database on every resume, so profile changes saved while another screen
		// was open show up here.
		setView();

		// Every return to the page starts from the top of the scroll view.
		scrollView.scrollTo(0, 0);
	}

	private void checkRoleSetView() {
		// 根据当前用户角色显示不同的入口
		becomeBeautifulBtn.setVisibility(View.GONE);
		// Beauty-role users get the chat bar and income entries; everyone else gets the task and
		// recharge block instead. The role is read only when initView runs, so a later change
		// shows only after the views are rebuilt.
		if (Utils.isSelfBeautyRole()) {
			myChatbarLayout.setVisibility(View.VISIBLE);
			incomeManageLayout.setVisibility(View.VISIBLE);
			taskRechargeLayout.setVisibility(View.GONE);
		} else {
			myChatbarLayout.setVisibility(View.GONE);
			incomeManageLayout.setVisibility(View.GONE);
			taskRechargeLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initView() {

		scrollView = (ScrollView) rootView.findViewById(R.id.root_view);
		headerLayout = (RelativeLayout) rootView
				.findViewById(R.id.header_layout);
		headerLayout.setOnClickListener(this);

		taskRechargeLayout = (LinearLayout) rootView
				.findViewById(R.id.task_recharge_layout);

		searchBtn = (ImageView) rootView.findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(this);
		settingBtn = (ImageView) rootView.findViewById(R.id.setting_btn);
		settingBtn.setOnClickListener(this);
		levelBalanceLayout = (LinearLayout) rootView
				.findViewById(R.id.user_lvl_balance_layout);
		levelBalanceLayout.setOnClickListener(this);
		levelProgressLayout = (LinearLayout) rootView
				.findViewById(R.id.user_lvl_progress_layout);
		levelProgressLayout.setOnClickListener(this);
		userIcon = (ImageView) rootView.findViewById(R.id.user_icon);
		userIcon.setOnClickListener(this);
		userLvlIcon = (ImageView) rootView.findViewById(R.id.user_lvl_icon);
		userNameText = (TextView) rootView.findViewById(R.id.username);
		userNameText.setOnClickListener(this);
		userLvlText = (TextView) rootView.findViewById(R.id.user_lvl_text);
		balance = (TextView) rootView.findViewById(R.id.user_balance);
		lvlText1 = (TextView) rootView.findViewById(R.id.lvl_text1);
		lvlText = (TextView) rootView.findViewById(R.id.lvl_text);
		lvlText2 = (TextView) rootView.findViewById(R.id.lvl_text2);
		layout1 = (LinearLayout) rootView.findViewById(R.id.layout1);
		layout1.setOnClickListener(this);
		userLvlText.setOnClickListener(this);
		balance.setOnClickListener(this);

		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

		giftTaskTip = (ImageView) rootView.findViewById(R.id.task_tip);
		giftTaskArrow = (ImageView) rootView.findViewById(R.id.imageView4);

		myChatbarLayout = (RelativeLayout) rootView
				.findViewById(R.id.my_chatbar_layout);
		myChatbarLayout.setOnClickListener(this);
		incomeManageLayout = (RelativeLayout) rootView
				.findViewById(R.id.income_manage_layout);
		incomeManageLayout.setOnClickListener(this);
		becomeBeautifulBtn = (ImageView) rootView
				.findViewById(R.id.become_beautiful_btn);
		becomeBeautifulBtn.setOnClickListener(this);

		freeGiftLayout = (RelativeLayout) rootView
				.findViewById(R.id.free_gift_layout);
		freeGiftLayout.setOnClickListener(this);
		accountRechargeLayout = (RelativeLayout) rootView
				.findViewById(R.id.account_recharge_layout);
		accountRechargeLayout.setOnClickListener(this);
		mySubscriptionLayout = (RelativeLayout) rootView
				.findViewById(R.id.my_subscription_layout);
		mySubscriptionLayout.setOnClickListener(this);
		myFansLayout = (RelativeLayout) rootView
				.findViewById(R.id.my_fans_layout);
		myFansLayout.setOnClickListener(this);
		editAccountLayout = (RelativeLayout) rootView
				.findViewById(R.id.edit_account_layout);
		editAccountLayout.setOnClickListener(this);
		feedBackLayout = (RelativeLayout) rootView
				.findViewById(R.id.feedback_layout);
		feedBackLayout.setOnClickListener(this);

		checkRoleSetView();
	}

	private void setPicToView(String imageUrl, ImageView imageView, boolean round) {
		// true selects the rounded avatar options, false the plain image options.
		if (round) {
			imageLoader.displayImage(imageUrl, imageView, option1);
		} else {
			imageLoader.displayImage(imageUrl, imageView, option2);
		}
	}

	private void setView() {
		// Replaces the userInfo field with the stored copy; with no stored profile it returns
		// early and leaves the views as they are.
		userInfo = mDatabaseHelper.getUserInfo();
		if (userInfo == null) {
			Log.e("", "userInfo null");
			return;
		}
		// 设置用户头像
		RelativeLayout.LayoutParams layoutp = (RelativeLayout.LayoutParams) userIcon
				.getLayoutParams();
		// Scales a 120-pixel size from a 720x1280 reference screen, e.g. on 1080x1920 the width is
		// 1080*120/720 = 180 and the height 1920*120/1280 = 180. Integer division truncates any
		// remainder.
		layoutp.height = Common.HIGHT * 120 / 1280;
		layoutp.width = Common.WIDTH * 120 / 720;

		builder.showImageOnLoading(R.drawable.list_image_default);
		builder.displayer(new RoundedBitmapDisplayer(180));
		setPicToView(userInfo.getHeaderSmall(), userIcon, true);
		userIcon.setOnClickListener(this);
		String name;
		// Shows the nickname, falling back to the username when the nickname is null or empty.
		if (TextUtils.isEmpty(userInfo.getNicename())) {
			name = userInfo.getUsername();
		} else {
			name = userInfo.getNicename();
		}
		userNameText.setText(StringUtils.getRealString(name));

		setLevel();
		// 用户余额
		balance.setText("余额：" + userInfo.getBalance() + "金币");

		// 检查用户是否显示过活动的对话框，没有则提示
		boolean giftTaskGoing = ((HomeActivity) activity).shouldShowTaskTip();
		// Shows the tip in place of the arrow while HomeActivity reports the gift task tip still
		// pending.
		if (giftTaskGoing) {
			giftTaskArrow.setVisibility(View.GONE);
			giftTaskTip.setVisibility(View.VISIBLE);
		} else {
			giftTaskArrow.setVisibility(View.VISIBLE);
			giftTaskTip.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Chooses the wealth level table when the stored role is "1", otherwise the beauty table. Both
	 * branches read the same fields: getFansLevel picks the current entry and the one after it,
	 * and getFansLevelRate is the progress. E.g. level 3 with rate 40 reads entries 3 and 4, and
	 * if entry 4 needs 100 the bar is 40 out of 100. The table must contain index level+1, or get
	 * throws IndexOutOfBoundsException.
	 */
	private void setLevel() {
		Drawable d;
		String lvlName;
		String lvltxt1;
		String lvltxt2;
		String lvltxt;
		int maxRate;
		int progress;

		if ("1".equals(Utils.getData("X-Auth-role"))) {
			// 粉丝

			// 当前等级与下一等级
			WealthLevel wl1 = Common.getWealthLevels().get(
					userInfo.getFansLevel());
			WealthLevel wl2 = Common.getWealthLevels().get(
					userInfo.getFansLevel() + 1);

			d = wl1.getLvlSmallIcon(); // 当前等级图标
			lvlName = wl1.getLvlName(); // 当前等级等级名
			lvltxt1 = wl1.getLvlNum(); // 当前等级
			lvltxt2 = wl2.getLvlNum(); // 下一等级
			lvltxt = userInfo.getFansLevelRate() + ""; // 当前经验值
			// The experience threshold is stored as a string; a non-numeric value makes
			// Integer.valueOf throw NumberFormatException.
			maxRate = Integer.valueOf(wl2.getLvlexperience()); // 下一等级需要经验值
			progress = userInfo.getFansLevelRate(); // 当前等级经验值
		} else {
			// 美少女

			// 当前等级与下一等级
			BeautyLevel bl1 = Common.getBeautyLevels().get(
					userInfo.getFansLevel());
			BeautyLevel bl2 = Common.getBeautyLevels().get(
					userInfo.getFansLevel() + 1);

			d = bl1.getLvlSmallIcon();// 当前等级图标
			lvlName = bl1.getLvlName(); // 当前等级名称
			lvltxt1 = bl1.getLvlnum(); // 当前等级
			lvltxt2 = bl2.getLvlnum(); // 下一等级
			lvltxt = userInfo.getFansLevelRate() + ""; // 当前经验值
			maxRate = Integer.valueOf(bl2.getLvlexperience());// 下一等级需要经验值
			progress = userInfo.getFansLevelRate(); // 当前等级经验值
		}
		
		userLvlIcon.setImageDrawable(d);
		userLvlText.setText(lvlName);

		userLvlIcon.setOnClickListener(this);

		lvlText1.setText(lvltxt1);
		lvlText2.setText(lvltxt2);
		lvlText.setText(lvltxt);
		// The max is set before the progress because ProgressBar clamps progress to the current
		// max.
		progressBar.setMax(maxRate);
		progressBar.setProgress(progress);
	}

	/**
	 * 点击礼物免费领取，隐藏TaskTip
	 */
	private void hideTaskTip() {
		// Acts only while the tip is showing, so donotShowTaskTip is called once per visible tip
		// and later clicks change nothing.
		if (giftTaskTip.getVisibility() == View.VISIBLE) {
			giftTaskTip.setVisibility(View.GONE);
			giftTaskArrow.setVisibility(View.VISIBLE);
			((HomeActivity) activity).donotShowTaskTip();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request codes match onClick: 1001 free gift, 1002 recharge, 1003 edit account, 1004
		// income. resultCode is not checked, so cancelling those screens still triggers the
		// refresh.
		switch (requestCode) {
		case 1001:
			// The present list reply comes back to handler tagged with 9.
			presentApi.presentListRequest(handler, 9, "1");
			break;

		case 1002:
		case 1003:
		case 1004:
			// Re-fetches the profile because balance or account details may have changed;
			// getDataForView then saves and redraws it.
			userApi.sendGetUserInfo();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// All six of these header views lead to the same personal page.
		switch (v.getId()) {
		case R.id.user_icon:
		case R.id.layout1:
		case R.id.header_layout:
		case R.id.username:
		case R.id.user_balance:
		case R.id.user_lvl_progress_layout:
			// Does nothing until a profile has been loaded into userInfo.
			toPersonalPage();
			break;

		case R.id.setting_btn:
			Intent settingIntent = new Intent();
			settingIntent.setClass(activity, AccountSetupActivity.class);
			startActivity(settingIntent);
			break;

		case R.id.search_btn:
			Intent searchIntent = new Intent(activity, SearchActivity.class);
			startActivity(searchIntent);
			break;

		// The level icon and text open WealthLevelActivity for both roles, although setLevel may
		// have drawn beauty levels.
		case R.id.user_lvl_icon:
		case R.id.user_lvl_text:
			Intent userLvlIntent = new Intent();
			userLvlIntent.setClass(activity, WealthLevelActivity.class);
			startActivity(userLvlIntent);
			break;

		case R.id.free_gift_layout:
			// Clears the pending task tip before leaving, so the arrow shows on return.
			hideTaskTip();
			Intent freeGiftIntent = new Intent();
			freeGiftIntent.setClass(getActivity(), FreeGiftActivity.class);
			startActivityForResult(freeGiftIntent, 1001);
			break;

		/**
		 * 我的美聊吧
		 */
		case R.id.my_chatbar_layout:
			toMyChatBar();
			break;

		case R.id.income_manage_layout:
			toIncomeManage();
			break;
		case R.id.account_recharge_layout:
			Intent accountRechargeIntent = new Intent();
			accountRechargeIntent.setClass(activity,
					AccountRechargeActivity.class);
			startActivityForResult(accountRechargeIntent, 1002);
			break;

		case R.id.my_subscription_layout:
			// Subscriptions and fans open the same screen, differing only in the type value
			// passed.
			toMySubscriptionActivity(500006);
			break;
		case R.id.my_fans_layout:
			toMySubscriptionActivity(500005);
			break;
		case R.id.edit_account_layout:
			Intent editAccountIntent = new Intent();
			editAccountIntent.setClass(activity, EditAccountActivity.class);
			startActivityForResult(editAccountIntent, 1003);
			break;
		case R.id.feedback_layout:
			goToChatWithSecretary();
			break;

		case R.id.become_beautiful_btn:
			Intent bIntent = new Intent();
			bIntent.setClass(activity, WebActivity.class);
			bIntent.putExtra("webUrl",
					"http://images.example/1042_ff16669cc4cc68ea7921de23e19b0739_100x100.jpg");
			bIntent.putExtra("titleName", "成为美人");
			startActivity(bIntent);
			break;

		default:
			break;
		}
		// The superclass handler runs after the switch for every click, including the ones handled
		// above.
		super.onClick(v);
	}

	private void toMySubscriptionActivity(int type) {
		// Only the type varies; the two remaining arguments are always empty strings.
		UIUtils.startMyInteractionActivity(activity, type, "", "");
	}

	/**
	 * 进入自己的美聊吧
	 */
	private void toMyChatBar() {

		// Reads the stored profile directly rather than the userInfo field.
		UserInfo userInfo = mDatabaseHelper.getUserInfo();

		String header;
		// Uses the group avatar when one is set, otherwise the user's small avatar.
		if (TextUtils.isEmpty(userInfo.getGroupHeader())) {
			header = userInfo.getHeaderSmall();
		} else {
			header = userInfo.getGroupHeader();
		}

		String s;
		// Display name follows the same nickname-then-username rule as setView.
		if (TextUtils.isEmpty(userInfo.getNicename())) {
			s = userInfo.getUsername();
		} else {
			s = userInfo.getNicename();
		}
		HXUtils.startGroupChatActivity(activity, userInfo.getGroupId(),
				header, userInfo.getGroupName(), userInfo.getGroupOwner(), s);
	}

	/**
	 * 直接跳转到小秘书的聊天页面；
	 */
	private void goToChatWithSecretary() {

		String header = "http://images.example/mxxm.jpg";
		String name = "美兮小秘";
		String groupOwnr =  "2";
		String hxId = "2f6c188e8e4b3305f01aeb592371bb51";
		
		// Opens a private chat with one fixed account, using the literal avatar, name, owner and
		// chat id above; no user data is involved.
		HXUtils.startPrivateChatActivity(activity, hxId, header, name, groupOwnr);
	}

	/**
	 * 进入收益管理
	 */
	private void toIncomeManage() {
		Intent intent = new Intent(activity, IncomeManageActivity.class);
		// Started with 1004 so that returning from it refreshes the profile.
		startActivityForResult(intent, 1004);
	}

	/**
	 * 点击头像，显示大图
	 * 
	 * @param v
	 */
	private void showImageDialog(View v) {
		LinearLayout.LayoutParams layoutp;
		// 一个自定义的布局，作为显示的内容
		View view = inflater.inflate(R.layout.pop_image_show, null);

		// The popup covers the whole screen and takes focus, so it receives key and touch events
		// before the page does.
		final PopupWindow popupWindow = new PopupWindow(view, Common.WIDTH,
				Common.HIGHT, true);

		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// A background drawable lets outside touches and the back key dismiss the popup on older
		// platform versions.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.home_pop_bg1));

		ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);

		// Tapping anywhere on the popup content dismisses it.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// 大图按屏幕短边显示为正方形
		layoutp = (LinearLayout.LayoutParams) imageView.getLayoutParams();

		// The large image becomes a square whose side is the shorter screen dimension, e.g. 720 on
		// a 720x1280 screen.
		if (Common.WIDTH <= Common.HIGHT) {
			layoutp.height = Common.WIDTH;
			layoutp.width = Common.WIDTH;
		} else {
			layoutp.height = Common.HIGHT;
			layoutp.width = Common.HIGHT;

		}
		builder.showImageOnLoading(R.drawable.list_image_default);
		builder.displayer(new RoundedBitmapDisplayer(0));
		// Loads the large avatar of the current userInfo with the unrounded options.
		setPicToView(userInfo.getHeaderBig(), imageView, false);

		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	/**
	 * 到个人详情页
	 */
	private void toPersonalPage() {
		// Skips navigation until a profile is available.
		if (userInfo == null) {
			return;
		}
		UIUtils.startPersonalPageActivity(activity, userInfo.getUuid(),
				userInfo.getRole());
	}

	@Override
	public void getDataForView(Message msg) {
		super.getDataForView(msg);
		switch (msg.arg1) {
		case HttpArgs.LOAD_GETUSERINFO:
			@SuppressWarnings("unchecked")
			BaseResult<UserInfoResult> userInfoEntity = (BaseResult<UserInfoResult>) msg.obj;
			UserInfoResult userInfoResult = userInfoEntity.result;
			UserInfo uInfo = userInfoResult.getUserInfo();
			// Each fetched profile gets id 1 before saving, so every save targets the same id.
			uInfo.setId(1);
			userInfo = uInfo;

			// The database is updated before setView because setView reloads userInfo from the
			// database; the reverse order would redraw stale data.
			mDatabaseHelper.updateUserinfo(uInfo);

			setView();

			break;
		default:
			break;
		}
	}

	@Override
	public void getDataError(Message msg) {
		super.getDataError(msg);
		switch (msg.arg1) {
		case HttpArgs.LOAD_GETUSERINFO:
			// A failed profile request is only logged; the page keeps showing the database copy.
			L.v(TAG, "用户信息请求失败！");
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page timing started in onResume.
		MobclickAgent.onPageEnd("MyFragment");
	}
}
