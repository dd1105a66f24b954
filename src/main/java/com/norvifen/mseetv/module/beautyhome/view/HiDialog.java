/*
 * Greeting dialog that spends one heart per successful request, showing the HiInfo heart count as
 * five icons. Tapping the main image starts a ripple and sends the request 3 seconds later, or
 * opens BuyDialog when no hearts are left. The reply reaches hiPlayResult through a weakly
 * referenced Handler. On success it records a new expiry key, lowers the count and notifies the
 * CallBack. Cancelling the dialog drops the pending post and this dialog's tagged network
 * requests.
 */
package com.norvifen.mseetv.module.beautyhome.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.http.RequestManager;
import com.norvifen.mseetv.module.beautyhome.api.BeautyApi;
import com.norvifen.mseetv.module.beautyhome.entity.HiPlay;
import com.norvifen.mseetv.module.beautyhome.entity.HiPlayResult;
import com.norvifen.mseetv.module.beautyhome.interfaces.CallBack;
import com.norvifen.mseetv.module.beautyhome.ui.BeautyHomeActivity;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.RippleLayout;

import java.lang.ref.WeakReference;

public class HiDialog extends Dialog implements View.OnClickListener {
	public final static int HI_PLAY = 1;

	private Context context;
	private BeautyApi beautyApi = new BeautyApi();
	private MyHandler myHandler;
	private String uuid;
	private String videoId;
	private CallBack callBack;

	private RippleLayout dialog_hi_rl;
	private ImageView dialog_hi_iv;
	private ImageView dialog_hi_exit;
	private ImageView dialog_hi_icon1;
	private ImageView dialog_hi_icon2;
	private ImageView dialog_hi_icon3;
	private ImageView dialog_hi_icon4;
	private ImageView dialog_hi_icon5;

	/**
	 * Creation time, used as the tag for this dialog's requests so that onCancel can cancel just
	 * those.
	 */
	private long currentTimeMillis;

	public HiDialog(Context context, String uuid, String videoId,
			CallBack callBack) {
		super(context, R.style.DialogStyle);
		this.context = context;
		myHandler = new MyHandler(this);
		this.uuid = uuid;
		this.videoId = videoId;
		this.callBack = callBack;
		currentTimeMillis = System.currentTimeMillis();
		beautyApi.setTag(currentTimeMillis + "");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_hi);
		setCanceledOnTouchOutside(false);

		Window window = getWindow();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		android.view.WindowManager.LayoutParams windowParams = window
				.getAttributes();
		windowParams.width = dm.widthPixels * 3 / 4;
		window.setAttributes(windowParams);
		dialog_hi_rl = (com.norvifen.mseetv.view.RippleLayout) findViewById(R.id.dialog_hi_rl);
		dialog_hi_iv = (ImageView) findViewById(R.id.dialog_hi_iv);
		dialog_hi_exit = (ImageView) findViewById(R.id.dialog_hi_exit);
		dialog_hi_icon1 = (ImageView) findViewById(R.id.dialog_hi_icon1);
		dialog_hi_icon2 = (ImageView) findViewById(R.id.dialog_hi_icon2);
		dialog_hi_icon3 = (ImageView) findViewById(R.id.dialog_hi_icon3);
		dialog_hi_icon4 = (ImageView) findViewById(R.id.dialog_hi_icon4);
		dialog_hi_icon5 = (ImageView) findViewById(R.id.dialog_hi_icon5);
		dialog_hi_exit.setOnClickListener(this);
		dialog_hi_iv.setOnClickListener(this);
		SharedPreferences sharePreference = context.getSharedPreferences(
				"HiInfo", Context.MODE_PRIVATE);
		// A missing key reads as -9999; the value is clamped to 0..5 for display only, and the
		// stored value is left as it is.
		int heartNum = sharePreference.getInt("heartNum", -9999);
		if (heartNum < 0)
			heartNum = 0;
		if (heartNum > 5)
			heartNum = 5;
		setHeart(heartNum);
		// Cancelling removes the delayed request post, cancels queued requests carrying this
		// dialog's tag, re-enables the image and stops the ripple.
		setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				myHandler.removeCallbacks(runnablePlayRequest);
				runnablePlayRequest=null;
				RequestManager.getRequestQueue().cancelAll(
						beautyApi.getTag());
				dialog_hi_iv.setClickable(true);
				dialog_hi_rl.stopRippleAnimation();
			}
		});
	}

	private void hiplay() {
		// Here a missing key reads as -1, so a file with no stored count is treated as empty and
		// opens BuyDialog.
		int currNum = context.getSharedPreferences("HiInfo",
				Context.MODE_PRIVATE).getInt("heartNum", -1);
		if (currNum <= 0) {
			cancel();
			BuyDialog buyDialog = new BuyDialog(context);
			buyDialog.show();
		} else {
			// The image stays unclickable until a reply arrives or the dialog is cancelled, so one
			// tap sends at most one request.
			dialog_hi_iv.setClickable(false);
			dialog_hi_rl.startRippleAnimation();
			// The request goes out 3000 ms later while the ripple plays; onCancel removes it if
			// the dialog closes first.
			myHandler.postDelayed(runnablePlayRequest, 3000);			
		}
	
	}
	Runnable runnablePlayRequest=new Runnable() {
		@Override
		public void run() {
			beautyApi
			.hiPlayRequest(myHandler, HI_PLAY, uuid,videoId);			
		}
	};

	/**
	 * Same weak-reference pattern as BuyDialog's handler; a failed request reaches hiPlayResult as
	 * null.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<HiDialog> mhiDialog;

		public MyHandler(HiDialog hiDialog) {
			mhiDialog = new WeakReference<HiDialog>(hiDialog);
		}

		@Override
		public void handleMessage(Message msg) {
			HiDialog hiDialog = mhiDialog.get();
			if (hiDialog != null) {
				switch (msg.what) {
				case BaseAPI.REQUEST_SUCCESS:
					switch (msg.arg1) {
					case HI_PLAY:// 打招呼成功
						// The cast is unchecked, so the API must deliver this result type for
						// HI_PLAY.
						hiDialog.hiPlayResult((BaseResult<HiPlayResult<HiPlay>>) msg.obj);
						break;
					default:
						break;
					}
					break;
				case BaseAPI.REQUEST_FAILED:
					switch (msg.arg1) {
					case HI_PLAY:// 打招呼失败
						hiDialog.hiPlayResult(null);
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
	 * A null result shows an error toast and leaves the dialog open for another try. A call video
	 * id of 0 counts as no video. Any reply re-enables the image and stops the ripple.
	 */
	private void hiPlayResult(BaseResult<HiPlayResult<HiPlay>> obj) {
		if (obj != null) {
			HiPlay hiplay = obj.result.getCallVideo();
			if (hiplay != null && hiplay.getVideoId() != 0) {

				long currTime = hiplay.getNowTime();
				long timetemp = 0;
				SharedPreferences sharePreference = context
						.getSharedPreferences("HiInfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharePreference.edit();
				// Held on the same lock BuyDialog uses, so the key scan, the new key and the count
				// update happen as one step across both dialogs.
				synchronized (BeautyHomeActivity.class) {
					// Every key other than heartNum must parse as a long. Each stored time later
					// than the server's now adds its distance, capped at 300. E.g. now 1000 with
					// keys 1200 and 1500 adds 200 + 300, so the new key is 1000 + 500 + 300 =
					// 1800.
					for (String t : sharePreference.getAll().keySet()) {
						// heartNum 是体力key
						if (!"heartNum".equals(t)) {
							long tt = Long.parseLong(t);
							if ((tt - currTime) > 0) {
								if ((tt - currTime) < 300) {
									timetemp += (tt - currTime);
								} else {
									timetemp += 300;
								}
							}

						}
					}
					long overdueTime = currTime + timetemp + 300;
					// The expiry time is stored as both key and value; earlier keys are kept,
					// since the editor is not cleared.
					editor.putLong((overdueTime) + "", overdueTime);
					int currNum = sharePreference.getInt("heartNum", -1);
					// A count already at 0 or below is written back unchanged.
					currNum = (currNum > 0) ? currNum - 1 : currNum;
					editor.putInt("heartNum", currNum);
					editor.commit();
					setHeart(currNum);
					// Listeners receive a null argument array, not an empty one.
					callBack.callBack((Object[]) null);
				}
			} else {
				Utils.Toast("暂无日常视频可看哈，已召唤美人去发视频啦。");
			}
			// Closes after any server reply, whether or not a video came back.
			cancel();
		} else {
			Utils.Toast("获取数据失败，请稍后再试。");
		}
		dialog_hi_iv.setClickable(true);
		dialog_hi_rl.stopRippleAnimation();
	}

	/**
	 * Gives the first num icons bh_redstar_icon1 and the rest bh_redstar_icon2; values outside
	 * 0..5 leave the icons unchanged.
	 */
	private void setHeart(int num) {
		if (num == 0) {
			dialog_hi_icon1.setBackgroundResource(R.drawable.bh_redstar_icon2);
			dialog_hi_icon2.setBackgroundResource(R.drawable.bh_redstar_icon2);
			dialog_hi_icon3.setBackgroundResource(R.drawable.bh_redstar_icon2);
			dialog_hi_icon4.setBackgroundResource(R.drawable.bh_redstar_icon2);
			dialog_hi_icon5.setBackgroundResource(R.drawable.bh_redstar_icon2);
		} else if (num == 1) {
			dialog_hi_icon1.setBackgroundResource(R.drawable.bh_redstar_icon1);
			dialog_hi_icon2.setBackgroundResource(R.drawable.bh_redstar_icon2);
			dialog_hi_icon3.setBackgroundResource(R.drawable.bh_redstar_icon2);
			dialog_hi_icon4.setBackgroundResource(R.drawable.bh_redstar_icon2);
			dialog_hi_icon5.setBackgroundResource(R.drawable.bh_redstar_icon2);
		} else if (num == 2) {
			dialog_hi_icon1.setBackgroundResource(R.drawable.bh_redstar_icon1);
			dialog_hi_icon2.setBackgroundResource(R.drawable.bh_redstar_icon1);
			dialog_hi_icon3.setBackgroundResource(R.drawable.bh_redstar_icon2);
			dialog_hi_icon4.setBackgroundResource(R.drawable.bh_redstar_icon2);
			dialog_hi_icon5.setBackgroundResource(R.drawable.bh_redstar_icon2);
		} else if (num == 3) {
			dialog_hi_icon1.setBackgroundResource(R.drawable.bh_redstar_icon1);
			dialog_hi_icon2.setBackgroundResource(R.drawable.bh_redstar_icon1);
			dialog_hi_icon3.setBackgroundResource(R.drawable.bh_redstar_icon1);
			dialog_hi_icon4.setBackgroundResource(R.drawable.bh_redstar_icon2);
			dialog_hi_icon5.setBackgroundResource(R.drawable.bh_redstar_icon2);
		} else if (num == 4) {
			dialog_hi_icon1.setBackgroundResource(R.drawable.bh_redstar_icon1);
			dialog_hi_icon2.setBackgroundResource(R.drawable.bh_redstar_icon1);
			dialog_hi_icon3.setBackgroundResource(R.drawable.bh_redstar_icon1);
			dialog_hi_icon4.setBackgroundResource(R.drawable.bh_redstar_icon1);
			dialog_hi_icon5.setBackgroundResource(R.drawable.bh_redstar_icon2);
		} else if (num == 5) {
			dialog_hi_icon1.setBackgroundResource(R.drawable.bh_redstar_icon1);
			dialog_hi_icon2.setBackgroundResource(R.drawable.bh_redstar_icon1);
			dialog_hi_icon3.setBackgroundResource(R.drawable.bh_redstar_icon1);
			dialog_hi_icon4.setBackgroundResource(R.drawable.bh_redstar_icon1);
			dialog_hi_icon5.setBackgroundResource(R.drawable.bh_redstar_icon1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_hi_iv:
			hiplay();
			break;
		case R.id.dialog_hi_exit:
			cancel();
			break;
		default:
			break;
		}

	}


}
