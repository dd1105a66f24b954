/*
 * Confirm dialog for restoring the heart count. The buy button sends a power request through
 * BeautyApi, and the reply comes back to a weakly referenced Handler with HI_POWER in arg1. On
 * success the count is reset, either through BeautyHomeActivity or directly in the HiInfo
 * preferences.
 */
package com.norvifen.mseetv.module.beautyhome.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.module.beautyhome.api.BeautyApi;
import com.norvifen.mseetv.module.beautyhome.ui.BeautyHomeActivity;
import com.norvifen.mseetv.utils.Utils;

import java.lang.ref.WeakReference;

public class BuyDialog extends Dialog implements View.OnClickListener {
	/**
	 * Request code passed to BeautyApi and matched against arg1 in replies; a message whose what
	 * equals it also starts the request.
	 */
	public final static int HI_POWER = 1;
	private Context context;
	private BeautyApi beautyApi = new BeautyApi();
	private MyHandler myHandler;
	public BuyDialog(Context context) {
		super(context, R.style.DialogStyle);
		this.context = context;
		myHandler = new MyHandler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_buy_power);
		setCanceledOnTouchOutside(true);

		Window window = getWindow();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		android.view.WindowManager.LayoutParams windowParams = window
				.getAttributes();
		// Width is three quarters of the screen, e.g. a 1080-pixel-wide display gives 810.
		windowParams.width = dm.widthPixels * 3 / 4;
		window.setAttributes(windowParams);

		TextView bug_quit = (TextView) findViewById(R.id.bug_quit);
		TextView bug_now = (TextView) findViewById(R.id.bug_now);
		bug_quit.setOnClickListener(this);
		bug_now.setOnClickListener(this);

	}

	/**
	 * The context must be a BaseActivity; the progress dialog shown here is closed in powerResult.
	 */
	private void power() {
		((BaseActivity) context).showProgressDialog();
		beautyApi.power(myHandler, HI_POWER, "0", "1", "0");

	}

	/**
	 * Static with a weak reference, so pending messages do not keep the dialog alive; messages
	 * that arrive after it is collected are dropped.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<BuyDialog> mbuyDialog;

		public MyHandler(BuyDialog buyDialog) {
			mbuyDialog = new WeakReference<BuyDialog>(buyDialog);
		}

		@Override
		public void handleMessage(Message msg) {
			BuyDialog buyDialog = mbuyDialog.get();
			if (buyDialog != null) {
				switch (msg.what) {

				case HI_POWER:// 充值
					buyDialog.power();
					break;
				case BaseAPI.REQUEST_SUCCESS:
					switch (msg.arg1) {
					case HI_POWER:// 体力恢复成功
						buyDialog.powerResult(true, ((BaseResult) msg.obj).msg);
						break;
					default:
						break;
					}
					break;
				case BaseAPI.REQUEST_FAILED:
					switch (msg.arg1) {
					case HI_POWER:// 体力恢复失败
						buyDialog.powerResult(false, ((BaseResult) msg.obj).msg);
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}

				super.handleMessage(msg);
			}
		}
	}

	/**
	 * Closes the progress dialog first. On success, the count reset runs under the same class lock
	 * that HiDialog holds while updating the preferences.
	 */
	private void powerResult(boolean issucc, String msg) {
		((BaseActivity) context).dismissProgressDialog();
		if (issucc) {
			synchronized (BeautyHomeActivity.class) {
				if (context instanceof BeautyHomeActivity) {
					((BeautyHomeActivity) context).resetHeart();
				} else {
					// Outside BeautyHomeActivity the whole HiInfo file is cleared, which also
					// drops the stored expiry keys, and the count is set to the full 5.
					SharedPreferences sharePreference = context
							.getSharedPreferences("HiInfo", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharePreference.edit();
					editor.clear();
					editor.putInt("heartNum", 5);
					editor.commit();
				}

			}
			Utils.Toast("体力恢复成功。");
		} else {
			// A missing or blank server message falls back to the default failure text.
			Utils.Toast((msg == null || "".equals(msg.trim())) ? "体力恢复失败。" : msg);
		}
		cancel();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bug_quit:
			
			cancel();
			break;
		case R.id.bug_now:
			// The request is sent before the dialog is dismissed; its reply still arrives through
			// myHandler.
			power();
			dismiss();		
			break;
		default:
			break;
		}

	}

}
