/*
 * Hosts a two-tab pager of chat-related fragments and keeps its message tab in step with chat SDK
 * events. initView wires the back and search buttons, then initFragments builds the fragment list,
 * tab titles and indicator. Group changes and new messages both lead to refreshList, which
 * refreshes the message fragment on the UI thread. Delivery and read receipts only set flags on
 * the message carried by the event. The event listener is attached on each resume and detached on
 * stop.
 */
package com.norvifen.mseetv.module.beautyheart.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.easemob.EMEventListener;
import com.easemob.EMGroupChangeListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.module.beautyheart.fragment.BeautyMessageFragment;
import com.norvifen.mseetv.module.beautyheart.fragment.MyBeautyFragment;
import com.norvifen.mseetv.module.home.adapter.BeautydomAdapter;
import com.norvifen.mseetv.module.im.chatutils.DemoHXSDKHelper;
import com.norvifen.mseetv.module.search.ui.SearchActivity;
import com.norvifen.mseetv.utils.L;
import com.norvifen.mseetv.utils.Utils;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements EMEventListener so the activity itself receives new-message and receipt events
 * through onEvent while it is registered.
 */
public class BeautyConversationActivity extends BaseActivity implements
		EMEventListener {
	public static final String TAG = "BeautyConversationActivity";

	private ImageButton backBtn;
	private ImageView searchBtn;

	public TabPageIndicator indicator;
	private ViewPager pager;
	private BeautydomAdapter mBeautyAdapter;
	private List<String> msgTitleList = new ArrayList<String>();
	private List<Fragment> msgFragments = new ArrayList<Fragment>();
	private BeautyMessageFragment beautyMessageFragment;
	private MyBeautyFragment myBeautyFragment;

	/**
	 * Index of the selected tab, set in onPageSelected; 0 is the message tab and 1 is
	 * MyBeautyFragment, matching the order in msgFragments.
	 */
	public int currentPage = 0; // 当前页

	private GroupListener groupListener;

	/**
	 * The layout is set before super.onCreate. The group listener is created once and kept in a
	 * field so onDestroy can remove the same instance.
	 */
	protected void onCreate(Bundle arg0) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_beauty_conversation);
		super.onCreate(arg0);
		groupListener = new GroupListener();
		EMChatManager.getInstance().addGroupChangeListener(groupListener);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers for exactly the three event types onEvent handles; this repeats on every
		// resume and is undone in onStop. The activity is also pushed onto the helper's activity
		// stack here and popped in onStop.
		EMChatManager.getInstance().registerEventListener(
				this,
				new EMNotifierEvent.Event[] {
						EMNotifierEvent.Event.EventNewMessage,
						EMNotifierEvent.Event.EventDeliveryAck,
						EMNotifierEvent.Event.EventReadAck });
		((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).pushActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EMChatManager.getInstance().unregisterEventListener(this);
		((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).popActivity(this);
	}

	@Override
	protected void onDestroy() {
		// The null check covers a destroy that happens before onCreate created the listener.
		if (groupListener != null) {
			EMGroupManager.getInstance().removeGroupChangeListener(groupListener);
		}
		super.onDestroy();
	}

	@Override
	public void initView() {
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		pager = (ViewPager) findViewById(R.id.pager);
		searchBtn = (ImageView) findViewById(R.id.search_btn);
		backBtn = (ImageButton) findViewById(R.id.back_btn);

		// Back closes with the same slide-down exit animation that onBackPressed uses.
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BeautyConversationActivity.this.finish();
				overridePendingTransition(R.anim.fake_in_center,
						R.anim.anim_move_bottom);
			}
		});
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent searchIntent = new Intent();
				searchIntent.setClass(BeautyConversationActivity.this,
						SearchActivity.class);
				startActivity(searchIntent);
			}
		});
		initFragments();
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * The order in msgFragments fixes tab positions: index 0 is the message fragment and index 1
	 * is MyBeautyFragment. Titles must be added in the same order so each tab's label matches its
	 * page.
	 */
	private void initFragments() {
		myBeautyFragment = new MyBeautyFragment();
		beautyMessageFragment = new BeautyMessageFragment();

		msgFragments.add(beautyMessageFragment);
		msgFragments.add(myBeautyFragment);

		// The first tab's title depends on Utils.isSelfBeautyRole for the current user; the second
		// title is fixed text.
		if (Utils.isSelfBeautyRole()) {
			msgTitleList.add(getString(R.string.message));
		} else {
			msgTitleList.add(getString(R.string.beauty_message));
		}
		msgTitleList.add("我的艺人");

		mBeautyAdapter = new BeautydomAdapter(getSupportFragmentManager(),
				this, msgFragments);
		mBeautyAdapter.setTitleList(msgTitleList);
		pager.setAdapter(mBeautyAdapter);
		indicator.setVisibility(View.VISIBLE);
		indicator.setViewPager(pager);
		// Starts on tab 0, which matches the initial value of currentPage.
		indicator.setCurrentItem(0);
		indicator.notifyDataSetChanged();
		// The listener is set on the indicator, which was bound to the pager by setViewPager
		// above, so page changes arrive through it.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				// The popup belongs to MyBeautyFragment: it is hidden when tab 0 is selected and
				// shown for any other tab, which here can only be tab 1.
				if (position == 0) {
					(myBeautyFragment).dismissDefaultPop();
				} else {
					(myBeautyFragment).showDefaultPop();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.fake_in_center,
				R.anim.anim_move_bottom);
	}

	/**
	 * Lets other code stop event delivery before onStop runs; the next onResume registers again.
	 */
	public void unRegisterEventListener() {
		EMChatManager.getInstance().unregisterEventListener(this);
	}

	/**
	 * Only user removal and group destruction change the message list, so only those two callbacks
	 * refresh it; the rest just log.
	 */
	private class GroupListener implements EMGroupChangeListener {

		@Override
		public void onUserRemoved(final String groupId, final String groupName) {
			refreshList();
			L.v(TAG, "onUserRemoved " + "groupId:" + groupId + ",groupName:"
					+ groupName);
		}

		@Override
		public void onGroupDestroy(final String groupId, final String groupName) {
			refreshList();
		}

		@Override
		public void onInvitationReceived(String groupId, String groupName,
				String inviter, String reason) {
			L.v(TAG, "onInvitationReceived " + "groupId:" + groupId
					+ ",groupName:" + groupName + ",inviter:" + inviter
					+ ",reason:" + reason);

		}

		@Override
		public void onApplicationReceived(String groupId, String groupName,
				String applyer, String reason) {
			L.v(TAG, "onApplicationReceived " + "groupId:" + groupId
					+ ",groupName:" + groupName + ",applyer:" + applyer
					+ ",reason:" + reason);
		}

		@Override
		public void onApplicationAccept(String groupId, String groupName,
				String accepter) {

			L.v(TAG, "onApplicationAccept " + "groupId:" + groupId
					+ ",groupName:" + groupName + ",accepter:" + accepter);

		}

		@Override
		public void onApplicationDeclined(String groupId, String groupName,
				String decliner, String reason) {

			L.v(TAG, "onApplicationDeclined " + "groupId:" + groupId
					+ ",groupName:" + groupName + ",decliner:" + decliner
					+ ",reason:" + reason);

		}

		@Override
		public void onInvitationAccpted(String groupId, String inviter,
				String reason) {

			L.v(TAG, "onInvitationAccpted " + "groupId:" + groupId
					+ ",inviter:" + inviter + ",reason:" + reason);

		}

		@Override
		public void onInvitationDeclined(String groupId, String invitee,
				String reason) {

			L.v(TAG, "onInvitationAccpted " + "groupId:" + groupId
					+ ",invitee:" + invitee + ",reason:" + reason);

		}

	}

	/**
	 * Callers may be on any thread, so the refresh is posted with runOnUiThread. The null check
	 * skips it if initFragments has not yet created the fragment.
	 */
	private void refreshList() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (beautyMessageFragment != null) {
					beautyMessageFragment.refresh();
				}
			}
		});
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
		case EventNewMessage: // 普通消息
		{
			refreshList();
			break;
		}
		// Receipts only mark the message object carried in the event; no list refresh follows.
		case EventReadAck: // 已读回执
			EMMessage message = (EMMessage) event.getData();
			message.setAcked(true);
			break;
		case EventDeliveryAck: // 发送回执
			EMMessage deliveryAckMessage = (EMMessage) event.getData();
			deliveryAckMessage.setDelivered(true);
			break;
		default:
			break;
		}
	}

}
