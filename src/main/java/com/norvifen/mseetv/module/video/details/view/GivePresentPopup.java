/*
 * Shows a bottom popup of gifts in two grids, general and luxury, together with the user's coin
 * balance. On construction it first fills the grids from gifts cached in the database, then
 * requests a fresh list whose reply arrives on the internal handler. That reply is split into the
 * two grids and written back to the database. Tapping a gift sends that Present to the caller's
 * handler, and the balance is re-read from stored user info each time the popup is shown.
 */
package com.norvifen.mseetv.module.video.details.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseListResult;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.db.DatabaseHelper;
import com.norvifen.mseetv.module.user.ui.AccountRechargeActivity;
import com.norvifen.mseetv.module.video.details.adapter.PresentGridAdapter;
import com.norvifen.mseetv.module.video.details.api.PresentApi;
import com.norvifen.mseetv.module.video.details.entity.Present;
import com.norvifen.mseetv.utils.L;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：礼物popup
 * 
 */
@SuppressWarnings("deprecation")
public class GivePresentPopup {
	private static final String TAG = "GivePresentPopup";
	// 礼物列表grid
	private MyGridView presentGrid;
	private MyGridView luxuryPresentGird;
	private PresentGridAdapter presentAdapter;
	private PresentGridAdapter luxuryPresentAdapter;
	private LinearLayout titleBackLayout;
	private LinearLayout present_content;
	/**
	 * presentList keeps the last full list, while the two split lists are created once and then
	 * cleared and refilled, so grid positions always index into them.
	 */
	private List<Present> presentList;
	private List<Present> generalPresentList;
	private List<Present> luxuryPresentList;
	private TextView remainingCount;
	private TextView charge;
	
	private PopupWindow givePresentpoup;
	private View contentView;
	// 自定义handler
	private Handler handler;

	private PresentApi presentApi = new PresentApi();
	/**
	 * mHandler is supplied by the caller and receives the chosen gift; the private handler only
	 * receives the gift-list request result.
	 */
	private Handler mHandler;
	
	private Context context;
	private DatabaseHelper helper;

	/**
	 * 功能描述：构造函数
	 * 
	 * @param context
	 */
	public GivePresentPopup(Context context, Handler handler) {
		super();
		this.context = context;
		mHandler = handler;
		helper = DatabaseHelper.getHelper(context);
		contentView = LayoutInflater.from(context).inflate(R.layout.popup_present, null);
		// Height is 14/30 of Common.HIGHT, multiplied before dividing so integer division loses
		// less; with 1920 this gives 26880 / 30 = 896.
		givePresentpoup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, Common.HIGHT * 14 / 30);
		givePresentpoup.setBackgroundDrawable(new BitmapDrawable()); // 是为了点击"返回Back"也能使其消失
		givePresentpoup.setFocusable(true); // 设置PopupWindow可获得焦点
		// Together with the background drawable and focus, this lets a touch outside the popup
		// dismiss it.
		givePresentpoup.setOutsideTouchable(true);
		givePresentpoup.setAnimationStyle(R.style.pop_anim_style);
		// 监听关闭事件
		givePresentpoup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		// The lists must exist before the cached data is formatted below, because
		// formatePresentData clears them. initView must run before that, since it creates the
		// adapters, and initHandler must run before getPresentList, since the request reports to
		// that handler.
		generalPresentList = new ArrayList<Present>();
		luxuryPresentList = new ArrayList<Present>();
		// 初始化view
		initView();
		// 初始化handler
		initHandler();
		
		//设置剩余金币
		setRemainingCount();
		
		//先显示数据库中缓存的礼物数据
		List<Present> presents = DatabaseHelper.getHelper(context).getPresentEntities();
		// With an empty or missing cache the grids stay empty and present_content keeps its layout
		// visibility until the network result arrives.
		if(presents != null && presents.size() > 0) {
			formatePresentData(presents);
		}
		//再去获取最新的礼物列表数据
		getPresentList();
	}

	/**
	 * 初始化handler
	 */
	private void initHandler() {
		// A Handler built without a Looper binds to the current thread's Looper, so the
		// constructor must run on a thread that has one.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				int result_id = 0;
				switch (msg.what) {
				case BaseAPI.REQUEST_SUCCESS:
					result_id = msg.arg1;
					// Only replies tagged with request id 9, the id passed in getPresentList, are
					// handled.
					if (result_id == 9) {
						@SuppressWarnings("unchecked")
						BaseResult<BaseListResult<Present>> entity = (BaseResult<BaseListResult<Present>>) msg.obj;
						BaseListResult<Present> presentData = entity.result;
						List<Present> presents = presentData.getList();
						// The grids are updated before caching. An empty server list leaves the
						// shown gifts unchanged, because formatePresentData ignores it, but that
						// list is still passed to createPresentEntities.
						formatePresentData(presents);
						// 存入数据库
						DatabaseHelper.getHelper(context).createPresentEntities(presents);
					}
					break;
				case BaseAPI.REQUEST_FAILED:
					result_id = msg.arg1;
					if (result_id == 9) {
						// 获取礼物列表失败
						Toast.makeText(context, R.string.get_present_failed, Toast.LENGTH_SHORT).show();
					}
					break;
				}
			};
		};
	}

	/**
	 * 功能描述：显示popup
	 * 
	 */
	public void show(View v) {
		if (givePresentpoup != null && context != null) {
			//设置时再更新 剩余金币
			setRemainingCount();
			givePresentpoup.showAtLocation(v, Gravity.BOTTOM, 0, 0);

		}
	}

	/**
	 * 功能描述：初始化View，包括GridView的设置
	 * 
	 */
	private void initView() {
		titleBackLayout = ((LinearLayout) contentView.findViewById(R.id.title_backlayout));
		present_content = (LinearLayout) contentView.findViewById(R.id.present_content);
		remainingCount = (TextView) contentView.findViewById(R.id.remainingCount);
		charge = (TextView) contentView.findViewById(R.id.charge);

		presentGrid = (MyGridView) contentView.findViewById(R.id.present_gird);
		presentAdapter = new PresentGridAdapter(context);
		presentGrid.setAdapter(presentAdapter);
		presentGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// 获取相应的Present，从而将Present给Activity
				Present present = generalPresentList.get(position);
				Message flowerMsg = new Message();
				flowerMsg.obj = present;
				// A general gift with id "17" is sent with what = 10, and every other general gift
				// with what = 4.
				if("17".equals(present.getGiftId())) {
					flowerMsg.what = 10;
					mHandler.sendMessage(flowerMsg);
				} else {
					flowerMsg.what = 4;
					mHandler.sendMessage(flowerMsg);
				}
			}
		});

		luxuryPresentGird = (MyGridView) contentView.findViewById(R.id.luxury_present_gird);
		luxuryPresentAdapter = new PresentGridAdapter(context);
		luxuryPresentGird.setAdapter(luxuryPresentAdapter);
		luxuryPresentGird.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// 获取相应的Present，从而将Present给Activity
				Present present = luxuryPresentList.get(position);
				Message flowerMsg = new Message();
				flowerMsg.obj = present;
				// Luxury gifts are always sent with what = 4, whatever their id.
				flowerMsg.what = 4;
				mHandler.sendMessage(flowerMsg);
			}
		});
		
		titleBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				givePresentpoup.dismiss();
			}
		});

		charge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is dismissed before the recharge screen opens, so it is not left over
				// that screen.
				givePresentpoup.dismiss();
				Utils.startActivity(context, AccountRechargeActivity.class);
			}
		});
	}
	
	private void formatePresentData(List<Present> entity) {
		// 解析数据
		if (entity != null && entity.size() >= 1) {
			presentList = entity;
			generalPresentList.clear();
			luxuryPresentList.clear();
			for(Present present : presentList) {
				if(present.getType() == 1) {
					luxuryPresentList.add(present);
				} else {
					generalPresentList.add(present);
				}
			}
			presentAdapter.updatePresentData(generalPresentList);
			luxuryPresentAdapter.updatePresentData(luxuryPresentList);
			present_content.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取礼物列表
	 * 
	 */
	private void getPresentList() {
		// The request carries id 9 and argument "1", and its success or failure is posted to the
		// private handler.
		presentApi.presentListRequest(handler, 9, "1");
	}

	/**
	 * 功能描述：关闭弹出框
	 * 
	 */
	public void dismiss() {
		L.i(TAG, "dismiss()......");
		// Checking isShowing makes calling dismiss on a hidden popup a no-op.
		if (givePresentpoup != null && givePresentpoup.isShowing()) {
			givePresentpoup.dismiss();
		}
	}
	
	public void setRemainingCount() {
		int balance = helper.getUserInfo().getBalance();
		// A negative balance leaves the previous text in place; a balance of 120 shows "120金币".
		if(balance >= 0) {
			remainingCount.setText(balance+"金币");
		}
	}
}
