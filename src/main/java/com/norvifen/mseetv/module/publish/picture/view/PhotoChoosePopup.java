/*
 * Wraps a PopupWindow that inflates the photo-choose layout at full width and three quarters of
 * Common.HIGHT tall, animating in from the bottom edge. initView is empty, so the content has no
 * listeners and the popup only opens through show and closes through dismiss, an outside touch or
 * back.
 */
package com.norvifen.mseetv.module.publish.picture.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.utils.L;

public class PhotoChoosePopup {
	private static final String TAG = "PhotoChoosePopup";
	private Context context;
	private PopupWindow givePresentpoup;
	private View contentView;

	public PhotoChoosePopup(Context context){
		this.context = context;
		contentView = LayoutInflater.from( context).inflate( R.layout.dialog_photo_choose, null);
		givePresentpoup = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, Common.HIGHT*3/4);
		// Together with setFocusable and setOutsideTouchable, a non-null background drawable lets
		// outside taps and the back key close the popup on older Android versions.
		givePresentpoup.setBackgroundDrawable(new BitmapDrawable());
		givePresentpoup.setFocusable(true);
		givePresentpoup.setOutsideTouchable(true);
		givePresentpoup.setAnimationStyle(R.style.BottomPopwin_Anim);
		givePresentpoup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		initView();
	}

	/**
	 * 显示对话框
	 * @param view 对话框显示的位置
	 */
	public void show(View view) {
		// Does nothing when the popup or context is missing; view only supplies the window token,
		// since the popup sits at the bottom edge with offset 0,0.
		if (givePresentpoup != null && context != null) {
			givePresentpoup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
	}


	/**
	 * 初始化视图
	 */
	private void initView() {

	}

	/**
	 * 取消对话框
	 */
	public void dismiss() {
		L.i(TAG, "dismiss()......");
		if (givePresentpoup != null && givePresentpoup.isShowing()) {
			givePresentpoup.dismiss();
		}
	}
}
