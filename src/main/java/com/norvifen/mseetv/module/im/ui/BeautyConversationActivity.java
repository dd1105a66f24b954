/*
 * Screen with two swipeable tabs, a message list and a my-beauty list, plus back and search
 * buttons. initView binds the views and calls initFragments, which builds the fragments, titles,
 * adapter and indicator. The page listener records the current tab and shows or hides
 * MyBeautyFragment's default popup. Between onResume and onStop the activity is registered with
 * the DemoHXSDKHelper singleton.
 */
package com.norvifen.mseetv.module.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.module.home.adapter.BeautydomAdapter;
import com.norvifen.mseetv.module.im.chatutils.DemoHXSDKHelper;
import com.norvifen.mseetv.module.search.ui.SearchActivity;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 美人秀——美人来信
 * 
 */
public class BeautyConversationActivity extends BaseActivity {

	private ViewPager pager;
	public TabPageIndicator indicator;
	private BeautydomAdapter mBeautyAdapter;

	private ImageButton backBtn;
	private ImageView searchBtn;
	private MyBeautyFragment myBeautyFragment;

	private List<String> msgTitleList = new ArrayList<String>();
	private List<Fragment> msgFragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView; Android throws if window features are requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_beauty_conversation);
		initHandler();
		super.onCreate(savedInstanceState);
	}

	private void initHandler() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper
				.getInstance();
		// Pushed on each resume and popped in onStop, so the helper's registration stays balanced
		// across visits.
		sdkHelper.pushActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper
				.getInstance();
		sdkHelper.popActivity(this);
	}


	@Override
	public void initView() {
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		pager = (ViewPager) findViewById(R.id.pager);
		searchBtn = (ImageView) findViewById(R.id.search_btn);
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same exit animations as onBackPressed are applied right after finish, so
				// both ways of leaving look alike.
				finish();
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

	/**
	 * 0 for the message tab and 1 for the my-beauty tab; updated only by the page listener.
	 */
	public int currentPage = 0;

	public int getCurrentPage() {
		return currentPage;
	}

	@SuppressWarnings("deprecation")
	private void initFragments() {
		// Kept in a field because the page listener calls it directly.
		myBeautyFragment = new MyBeautyFragment();
		// The fragment and title lists are matched by index: 0 is BeautyMessageFragment with 美人来信,
		// and 1 is myBeautyFragment with 我的美人.
		msgFragments.add(new BeautyMessageFragment());
		msgFragments.add(myBeautyFragment);
		msgTitleList.add("美人来信");
		msgTitleList.add("我的美人");
		mBeautyAdapter = new BeautydomAdapter(getSupportFragmentManager(), this,
				msgFragments);
		mBeautyAdapter.setTitleList(msgTitleList);
		pager.setAdapter(mBeautyAdapter);
		indicator.setVisibility(View.VISIBLE);
		indicator.setViewPager(pager);
		indicator.setCurrentItem(0);
		indicator.notifyDataSetChanged();
		// The listener is set on the indicator, not the pager, because TabPageIndicator registers
		// itself as the pager's listener and forwards events; a listener set on the pager would
		// replace it and stop tab highlighting.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				currentPage = arg0;
				// Example: swiping to tab 1 sets currentPage to 1 and shows the popup, and going
				// back to tab 0 dismisses it.
				if (arg0 == 0) {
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
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.fake_in_center,
				R.anim.anim_move_bottom);
	}

}
