/*
 * Shows a user's personal page for the "uuid" passed in the intent. Header views are filled once
 * the user-info response reaches getDataForView, and a tabbed pager holds three fragments, each
 * created with the same uuid. Whether the page is the viewer's own is decided by comparing that
 * uuid with the account read from the local database. An own page offers account editing and hides
 * the follow button. Another user's page offers follow or unfollow and a private chat gated by
 * fans level. Both API objects report through the same handler, and replies are routed by
 * msg.arg1.
 */
package com.norvifen.mseetv.module.personalpage.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.db.DatabaseHelper;
import com.norvifen.mseetv.module.beautyheart.api.AttentionApi;
import com.norvifen.mseetv.module.im.utils.HXUtils;
import com.norvifen.mseetv.module.im.view.PagerSlidingTabStrip;
import com.norvifen.mseetv.module.personalpage.adapter.FansPersonalPageAdpater;
import com.norvifen.mseetv.module.personalpage.fragment.PersonalBeautyFragment;
import com.norvifen.mseetv.module.personalpage.fragment.PersonalGroupChatFragment;
import com.norvifen.mseetv.module.personalpage.fragment.PersonalPresentFragment;
import com.norvifen.mseetv.module.user.api.UserApi;
import com.norvifen.mseetv.module.user.entity.UserInfo;
import com.norvifen.mseetv.module.user.entity.UserInfoResult;
import com.norvifen.mseetv.module.user.entity.WealthLevel;
import com.norvifen.mseetv.module.user.ui.AccountRechargeActivity;
import com.norvifen.mseetv.module.user.ui.EditAccountActivity;
import com.norvifen.mseetv.utils.DeviceUtils;
import com.norvifen.mseetv.utils.StringUtils;
import com.norvifen.mseetv.utils.UIUtils;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.StickyNavLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class FansPersonalPageActivity extends BaseActivity {
	private ImageButton back;

	private TextView title;

	private ImageView titleBg;

	private TextView moreTv;

	private ImageView moreLogo;

	private RelativeLayout moreLayout;

	private ImageView avatar;

	private TextView fansLevel;

	private TextView levelName;

	private TextView fansAge;

	private TextView currentLocation;

	private TextView fansCount;

	private TextView subscribeCount;

	private TextView subsribe;

	private StickyNavLayout stickyLayout;

	private ViewPager pager;

	private PagerSlidingTabStrip indicator;

	private PersonalBeautyFragment personalBeautyFragment;

	private PersonalGroupChatFragment personalGroupChatFragment;

	private PersonalPresentFragment personalPresentFragment;

	private FansPersonalPageAdpater adapter;

	private List<Fragment> fragments;

	/**
	 * Identifies the user whose page is shown. It is passed to every fragment, to the info
	 * request, to the follow request and to the interaction screens.
	 */
	private String uuid;

	private DisplayImageOptions option1;

	private Dialog dialog;

	/**
	 * Follow state of the viewer toward this user. It is seeded from the loaded user info and
	 * flipped only after a follow request succeeds.
	 */
	private boolean isSubscribed = false;

	/**
	 * Remains null until the user-info response arrives, and every method that reads it assumes
	 * that response has been handled.
	 */
	private UserInfo userInfo;

	private AttentionApi attenApi;

	private UserApi userApi;

	/**
	 * Logged-in account read from the database in onCreate. Its uuid decides isPageSelf and its
	 * fans level gates private chat.
	 */
	private UserInfo myInfo;

	/**
	 * Local tokens telling subscribeCountClick which count was tapped; they are not sent anywhere
	 * themselves.
	 */
	private static final int TYPE_SUBSCRIPTION = 16;

	private static final int TYPE_FANS = 17;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fans_personal_page_activity);
		// Read before super.onCreate, and initData later hands it to the fragments and the info
		// request.
		uuid = getIntent().getStringExtra("uuid");
		myInfo = DatabaseHelper.getHelper(this).getUserInfo();
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		initImageLoader();
		attenApi = new AttentionApi(mGetDataHandler);
		userApi = new UserApi(mGetDataHandler);
		// initData dereferences pager and indicator, which only initView assigns, so initView must
		// have run before this call; the content view is set ahead of super.onCreate.
		initData();
	}

	private void initImageLoader() {
		// Failed and empty image URLs both fall back to the same list background drawable, and
		// RGB_565 with power-of-two sampling keeps bitmaps small.
		option1 = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(
						ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.anchor_list_bg)
				.showImageForEmptyUri(R.drawable.anchor_list_bg)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	private void displayImage(String url, ImageView imageView) {
		imageLoader.displayImage(url, imageView, option1);
	}

	private void initData() {

		fragments = new ArrayList<Fragment>();
		personalBeautyFragment = PersonalBeautyFragment.newInstance(uuid);
		personalGroupChatFragment = PersonalGroupChatFragment
				.newInstance(uuid);
		personalPresentFragment = PersonalPresentFragment.newInstance(uuid);

		fragments.add(personalBeautyFragment);
		fragments.add(personalGroupChatFragment);
		fragments.add(personalPresentFragment);
		adapter = new FansPersonalPageAdpater(this, getSupportFragmentManager(),
				fragments);
		pager.setAdapter(adapter);
		// With exactly three fragments, a limit of 3 keeps every tab alive while swiping instead
		// of recreating it.
		pager.setOffscreenPageLimit(3);
		// The indicator is bound only after the adapter is set, so it can read the page titles.
		indicator.setViewPager(pager);
		indicator.notifyDataSetChanged();
		getPersonalInfo();
	}

	private void getPersonalInfo() {
		// The reply arrives asynchronously through the handler as LOAD_GETUSERINFO, which then
		// fills userInfo and calls updateView.
		userApi.getFansUserInfo(uuid, 1);
	}

	/**
	 * Toggles only the two count labels and the follow button; back and the more button stay
	 * clickable in every state.
	 */
	private void endisableBtns(boolean flag) {
		fansCount.setClickable(flag);
		subscribeCount.setClickable(flag);
		subsribe.setClickable(flag);
	}

	@Override
	public void initView() {
		back = (ImageButton) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.fans_title);
		titleBg = (ImageView) findViewById(R.id.title_bg_img);
		moreTv = (TextView) findViewById(R.id.more_text);
		moreLogo = (ImageView) findViewById(R.id.more_logo);
		moreLayout = (RelativeLayout) findViewById(R.id.more_layout);
		avatar = (ImageView) findViewById(R.id.fans_avatar);
		fansLevel = (TextView) findViewById(R.id.fans_level);
		levelName = (TextView) findViewById(R.id.fans_level_name);
		fansAge = (TextView) findViewById(R.id.fans_age);
		currentLocation = (TextView) findViewById(R.id.current_location);
		fansCount = (TextView) findViewById(R.id.fans_text);
		subscribeCount = (TextView) findViewById(R.id.subscribe_text);
		subsribe = (TextView) findViewById(R.id.subsribe);

		stickyLayout = (StickyNavLayout) findViewById(R.id.sticky_layout);
		stickyLayout
				.setOnTopStatusChangeListener(new StickyNavLayout.OnTopStatusChangeListener() {

					@Override
					public void onTopStatusChanged(
							StickyNavLayout.OnTopStatusChangeListener.TopStatus topStatus) {
						// While the header is scrolled out of view, its buttons are disabled and
						// the title bar gets a solid colour; back at NORMAL they are re-enabled
						// and the bar turns transparent. Any other status leaves both unchanged.
						if (topStatus == StickyNavLayout.OnTopStatusChangeListener.TopStatus.HIDDEN) {
							endisableBtns(false);
							titleBg.setBackgroundColor(getResources()
									.getColor(R.color.msee_color));
						} else if (topStatus == StickyNavLayout.OnTopStatusChangeListener.TopStatus.NORMAL) {
							endisableBtns(true);
							titleBg.setBackgroundColor(getResources()
									.getColor(R.color.transparent));
						}
					}
				});

		back.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
		fansCount.setOnClickListener(this);
		subscribeCount.setOnClickListener(this);
		subsribe.setOnClickListener(this);

		indicator = (PagerSlidingTabStrip) findViewById(R.id.id_stickynavlayout_indicator);
		pager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
	}

	private boolean isPageSelf() {
		// Throws if the stored account has no uuid; a null page uuid simply compares as not equal.
		return myInfo.getUuid().equals(uuid);
	}

	private boolean isLevelEnoughForPrivateChat() {
		// Strictly greater than 2, so level 3 may chat privately and level 2 may not.
		return myInfo.getFansLevel() > 2;
	}

	private void updateView() {
		displayImage(userInfo.getHeaderBig(), avatar);
		String nicename = StringUtils.getUseableNickName(
				userInfo.getUsername(), userInfo.getNicename());
		setDataForView(title, nicename);
		// The user's fans level is used directly as the lookup key into the wealth levels, so a
		// level with no entry would make the next lookup on wealthLevel fail.
		WealthLevel wealthLevel = Common.getWealthLevels().get(
				userInfo.getFansLevel());
		setDataForView(fansLevel, "Lv" + userInfo.getFansLevel());
		setDataForView(levelName, wealthLevel.getLvlName());
		// When getFansAge cannot split the date it returns "", and the label then shows only the
		// unit suffix.
		setDataForView(fansAge,
				new StringBuilder(String.valueOf(getFansAge())).append("岁")
						.toString());
		String loc = TextUtils.isEmpty(userInfo.getNowCity()) ? "未知"
				: userInfo.getNowCity();
		setDataForView(currentLocation, "现居 " + loc);
		setDataForView(fansCount, "粉丝 : "
				+ StringUtils.getNiceNumber(new StringBuilder(String
						.valueOf(userInfo.getWeAllowedNum())).toString()));
		setDataForView(subscribeCount, "关注 : "
				+ StringUtils.getNiceNumber(new StringBuilder(String
						.valueOf(userInfo.getWeAllowNum())).toString()));
		// On the viewer's own page the follow button is hidden and the more button shows the edit
		// icon; on other pages it shows the private-chat icon.
		if (isPageSelf()) {
			subsribe.setVisibility(View.GONE);
			moreLogo.setImageResource(R.drawable.fans_edit_info);
		} else {
			subsribe.setVisibility(View.VISIBLE);
			moreLogo.setImageResource(R.drawable.fans_private_chat);
		}
		moreLayout.setVisibility(View.VISIBLE);
		// The server flag counts as following only when it equals 1; any other value means not
		// followed.
		isSubscribed = userInfo.getIsLoginAllowFans() == 1 ? true : false;
		updateSubscribeStatus();
	}

	private void updateSubscribeStatus() {
		if (isSubscribed) {
			subsribe.setText("取消关注");
			subsribe.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.subscribe_cancel_btn_bg));
		} else {
			subsribe.setText("关注");
			subsribe.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.subscribe_btn_bg));
		}
	}

	private void setDataForView(TextView tv, String text) {
		// A null or empty text is shown as an empty label rather than the word "null".
		tv.setText(TextUtils.isEmpty(text) ? "" : text);
	}

	private String getBirthday(String miao) {
		// miao is epoch milliseconds; getFansAge scales the stored seconds. A null or non-numeric
		// value throws NumberFormatException. The date is formatted in Asia/Shanghai time, so 0 gives
		// "1970-01-01" because midnight UTC is 08:00 there.
		long temp = Long.parseLong(miao);

		TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
		Locale loc = new Locale("zh", "CN");

		Date d = new Date(temp);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", loc);
		df.setTimeZone(tz);

		return df.format(d);
	}

	private String getFansAge() {
		String age = "";
		int year = Calendar.getInstance().get(Calendar.YEAR);

		// The stored birthday is in seconds and is scaled to milliseconds for getBirthday. Only
		// the year part of "yyyy-MM-dd" is used, so age is the current year minus the birth year,
		// ignoring month and day. For example, a birth year of 1990 gives the current year minus
		// 1990.
		String[] split = getBirthday(1000 * Long.parseLong(userInfo.getBirthday()) + "").split("-");
		if (split != null && split.length == 3) {
			int birth = Integer.valueOf(split[0]);
			age = new StringBuilder(String.valueOf(year - birth)).toString();
		}
		return age;
	}

	private void handleAttentionResult() {
		// Flips rather than re-reads the state, so it relies on the request having asked for the
		// opposite of the state held at click time.
		isSubscribed = !isSubscribed;
		updateSubscribeStatus();
	}

	@Override
	public void getDataForView(Message msg) {
		super.getDataForView(msg);
		dismissProgressDialog();
		switch (msg.arg1) {
		case HttpArgs.LOAD_GETUSERINFO:
			UserInfoResult userInfoResult = (UserInfoResult) ((BaseResult) msg.obj).result;
			userInfo = userInfoResult.getUserInfo();
			updateView();
			break;
		case HttpArgs.ATTENTION_SOME_ANCHOR:
			// Uses the server message when present, otherwise the default text.
			String msgTips = getHttpReturnMsg(msg.obj, "操作成功");
			Utils.ToastS(msgTips);
			handleAttentionResult();
			break;
		default:
			break;
		}
	}

	@Override
	public void getDataError(Message msg) {
		super.getDataError(msg);
		dismissProgressDialog();
		switch (msg.arg1) {
		// On failure userInfo stays unset, so the header keeps the values from the layout.
		case HttpArgs.LOAD_GETUSERINFO:
			Utils.ToastS("数据加载失败");
			break;
		case HttpArgs.ATTENTION_SOME_ANCHOR:
			String msgTips = getHttpReturnMsg(msg.obj, "操作失败");
			Utils.ToastS(msgTips);
			break;
		default:
			break;
		}
	}

	private void moreLayoutClick() {
		if (isPageSelf()) {
			Intent intent = new Intent(this, EditAccountActivity.class);
			startActivity(intent);
		} else {
			// Users below the level threshold can still chat when Utils.isSelfBeautyRole is true.
			// Everyone else gets the recharge prompt.
			if (isLevelEnoughForPrivateChat() || Utils.isSelfBeautyRole()) {
				String avatar = userInfo.getHeaderSmall();
				String nicename = StringUtils.getUseableNickName(
						userInfo.getUsername(), userInfo.getNicename());
				HXUtils.startPrivateChatActivity(this, uuid, avatar, nicename,
						"1");
			} else {
				showAlertDialog();
			}
		}
	}

	private void showAlertDialog() {
		// Reuses the nickname dialog layout, hiding its input row and showing a centred tip with a
		// 20dp top margin instead.
		View dialogView = inflater.inflate(R.layout.edit_nick_name_dialog, null);
		dialogView.findViewById(R.id.input_layout).setVisibility(View.GONE);
		String tipTxt = getString(R.string.recharge_tip);
		final TextView tip = (TextView) dialogView
				.findViewById(R.id.edit_nick_tip);
		tip.setText(tipTxt);
		tip.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tip.getLayoutParams();
		layoutParams.topMargin = DeviceUtils.dipToPX(this, 20);
		tip.setLayoutParams(layoutParams);
		tip.setVisibility(View.VISIBLE);
		View.OnClickListener positveOnclick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener reads the dialog field at click time, after the assignment below
				// has stored the dialog it belongs to.
				if (dialog != null) {
					dialog.dismiss();
				}
				rechargeClick();
			}
		};
		String title = getString(R.string.recharge_title);
		dialog = Utils.newRechargeDialog(this, title, dialogView,
				positveOnclick);
	}

	private void rechargeClick() {
		Intent intent = new Intent(this, AccountRechargeActivity.class);
		intent.putExtra("type", 100021);
		startActivity(intent);
	}

	/**
	 * On the viewer's own page no uid or role is sent and the own-list codes are used. Otherwise
	 * the page uuid and role "1" select the other-user codes. In both cases the fans count picks
	 * the first code of each pair.
	 */
	private void subscribeCountClick(int type) {
		int operType;
		String uid = "";
		String role = "";
		if (isPageSelf()) {
			operType = type == TYPE_FANS ? 500005
					: 500006;
		} else {
			uid = uuid;
			role = "1";
			operType = type == TYPE_FANS ? 500014
					: 500015;
		}
		UIUtils.startMyInteractionActivity(this, operType, uid, role);
	}

	private void subscribeClick() {
		showProgressDialog();
		// Sends 2 to unfollow when currently following and 1 to follow. The target is the uuid
		// with "-1" appended, so "abc" becomes "abc-1". The local state changes only when the
		// success reply arrives.
		int i = isSubscribed ? 2 : 1;
		String uid = new StringBuilder(String.valueOf(uuid)).append("-1")
				.toString();
		attenApi.attentionSomeAnchor(uid, i);
	}

	@Override
	public void onClick(View v) {
		// The base handling runs first, and then the view id selects the page action.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.fans_text:
			subscribeCountClick(TYPE_FANS);
			break;
		case R.id.subscribe_text:
			subscribeCountClick(TYPE_SUBSCRIPTION);
			break;
		case R.id.subsribe:
			subscribeClick();
			break;
		case R.id.more_layout:
			moreLayoutClick();
			break;
		default:
			break;
		}
	}

}
