/*
 * Runs a first-launch help carousel. onCreate clears the "isFirstOpenApp" flag, registers the
 * activity in the application's activity list (removed again in onDestroy), and builds one page
 * and one indicator dot per entry in drawableRes. The last page centres a button that opens
 * LoginActivity. A leftward swipe on that page longer than a fifth of Common.WIDTH also opens
 * login. BannerListener keeps the dots in step with the selected page, and the back key goes
 * through a double-press exit with a 500 ms window.
 */
package com.norvifen.mseetv.module.helpmap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norvifen.mseetv.MseeApplication;
import com.norvifen.mseetv.R;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.module.login.ui.LoginActivity;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HelpMapActivity extends Activity {
	private LinearLayout bannerLayout;
	private List<View> mImageList;
	private List<ImageView> dots;
	private int size;
	/**
	 * Page images in display order; size is taken from this array's length, so adding an entry
	 * adds a page and a dot, and the last entry always becomes the login page.
	 */
	private Integer[] drawableRes = new Integer[] { R.drawable.help_1,
			R.drawable.help_3, R.drawable.help_4, R.drawable.help_5 };
	private MyViewPager mViewPager;
	private HelpMapAdapter helpMapAdapter;
	/**
	 * Index of the dot enabled last, which onPageSelected disables before enabling the new one.
	 */
	private int previousPointEnale = 0;
	/**
	 * X position from the latest ACTION_DOWN, compared with the ACTION_UP position to measure a
	 * swipe.
	 */
	private int oldX = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helpmap);
		MseeApplication.getInstance().activityList.add(this);
		Utils.setBooleanData("isFirstOpenApp", false);

		size = drawableRes.length;
		setBanner();
	}

	/**
	 * 设置广告条和选择点
	 */
	private void setBanner() {
		bannerLayout = (LinearLayout) findViewById(R.id.bannerlayout);
		dots = new ArrayList<ImageView>();
		mImageList = new ArrayList<View>();
		for (int i = 0; i < size; i++) {
			ImageView mImageView = new ImageView(this);
			if (i == drawableRes.length - 1) {
				LinearLayout layout = new LinearLayout(this);
				layout.setGravity(Gravity.CENTER);
				layout.setBackgroundResource(drawableRes[i]);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				mImageView.setBackgroundResource(R.drawable.help_map_btn);
				// The button's top margin is Common.HIGHT divided by 3.5 and truncated; for
				// example 1400 gives 400.
				layoutParams.topMargin = (int) (Common.HIGHT / 3.5);
				// The click handler opens login only when this tag's string form parses to 1.
				mImageView.setTag(1);
				mImageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (Integer.valueOf(view.getTag().toString()) == 1) {
							Intent intent = new Intent();
							intent.setClass(HelpMapActivity.this,
									LoginActivity.class);
							startActivity(intent);
							finish();
						}
					}
				});
				mImageView.setLayoutParams(layoutParams);
				layout.addView(mImageView);
				// Inserting at index size - 1 amounts to appending, because the loop has already
				// added the first size - 1 pages by this iteration.
				mImageList.add(size - 1, layout);
			} else {
				mImageView.setBackgroundResource(drawableRes[i]);
				mImageList.add(mImageView);
			}
			// 小圆点点的大小
			ImageView dot = new ImageView(this);
			// The first dot starts with the selected drawable so that it matches page 0, which
			// setCurrentItem(0) shows below.
			if (i == 0) {
				dot.setBackgroundResource(R.drawable.help_dot2);
			} else {
				dot.setBackgroundResource(R.drawable.help_dot1);
			}
			// The sizes here are raw pixels: each dot is 20 by 20 with a 20-pixel margin on every
			// side.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					20, 20);
			params.setMargins(20, 20, 20, 20);
			dot.setPadding(10, 10, 10, 10);
			dot.setLayoutParams(params);
			if (i < size) {
				dots.add(dot);
				bannerLayout.addView(dot);
			}
		}
		mViewPager = (MyViewPager) findViewById(R.id.viewPager);
		helpMapAdapter = new HelpMapAdapter(mImageList);
		mViewPager.setAdapter(helpMapAdapter);// 设置填充ViewPager页面的适配器
		mViewPager.setOnPageChangeListener(new BannerListener());
		mViewPager.setCurrentItem(0);
		// Returning false for ordinary touches leaves the ViewPager free to scroll; only the exit
		// swipe consumes its event.
		mViewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				// 按下
				case MotionEvent.ACTION_DOWN: {
					oldX = (int) event.getX();
					break;
				}
				// 抬起
				case MotionEvent.ACTION_UP: {
					int newX = (int) event.getX();
					int currentIndex = mViewPager.getCurrentItem();

					// Example: with Common.WIDTH 1080 the threshold is 216. Pressing at x 900 and
					// lifting at 600 on the last page gives 300, which opens login; a rightward
					// swipe gives a negative difference and never qualifies.
					if ((currentIndex == size - 1)
							&& oldX - newX > Common.WIDTH / 5) {
						Intent intent = new Intent();
						intent.setClass(HelpMapActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();
						return true;
					}
					oldX = newX;
					break;
				}
				}
				return false;
			}
		});
	}

	private class BannerListener implements OnPageChangeListener {
		public BannerListener() {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int newPosition) {
			// Dots were added to bannerLayout in the same loop and order as pages, so the child
			// index matches the page position.
			bannerLayout.getChildAt(previousPointEnale).setEnabled(false);
			bannerLayout.getChildAt(newPosition).setEnabled(true);

			for (int i = 0; i < dots.size(); i++) {
				dots.get(i).setBackgroundResource(R.drawable.help_dot1);
			}
			dots.get(newPosition).setBackgroundResource(R.drawable.help_dot2);
			previousPointEnale = newPosition;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}

	/**
	 * Static, so the pending-exit state is shared by every instance; the first back press sets it
	 * and schedules a reset, and a second press inside that window exits the app.
	 */
	private static Boolean isExit = false;

	private void exitBy2Click() {
		if (!isExit) {
			isExit = true;
			Utils.Toast("快速点击两次退出程序");
			// Timer runs the reset on its own background thread after 500 ms.
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 500);
		} else {
			MseeApplication.getInstance().exitApp();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the add in onCreate so the application's list does not keep a destroyed
		// activity.
		MseeApplication.getInstance().activityList.remove(this);
	}
}
