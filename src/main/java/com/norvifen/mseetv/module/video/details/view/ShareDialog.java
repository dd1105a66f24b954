/*
 * Share dialog, four fifths of the screen wide, with one row per platform: two WeChat targets,
 * Sina, Qzone and QQ. The constructor hands the share entity and the same share controller to
 * ThirdplatformUtils before any share is posted. Each platform row calls performShare, which posts
 * through the controller asynchronously. On result code 200 it calls VideoDetailsActivity's share
 * statistic and task methods and shows a toast. The dialog is dismissed once the post completes,
 * whether it succeeded or not.
 */
package com.norvifen.mseetv.module.video.details.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.module.login.ui.ThirdplatformUtils;
import com.norvifen.mseetv.module.video.details.ui.VideoDetailsActivity;
import com.norvifen.mseetv.utils.L;
import com.norvifen.mseetv.wxapi.ShareEntity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * @功能: 分享的对话框
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
	private Context context;
	/**
	 * The same controller instance is passed to ThirdplatformUtils in the constructor and used by
	 * postShare, so setup done there applies to every post.
	 */
	private UMSocialService mController = UMServiceFactory	.getUMSocialService("com.umeng.share");
	private LinearLayout shareWxpyqLl;
	private LinearLayout shareWxhyLl;
	private LinearLayout shareSinaLl;
	private LinearLayout shareQqkjLl;
	private LinearLayout shareQqLl;

	public ShareDialog(Context context, ShareEntity shareEntity) {
		super(context, R.style.DialogStyle);
		this.context = context;
		// The helper is kept only as a local; its effect comes through the entity and the shared
		// controller.
		ThirdplatformUtils thirdplatformUtils = new ThirdplatformUtils(
				context, mController);
		thirdplatformUtils.setShareEntity(shareEntity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share); // 拿父本的
		setCanceledOnTouchOutside(true); // 拿父本的
		// initView must follow setContentView, because findViewById only finds views after the
		// layout is set.
		initView();

		Window window = getWindow();
		WindowManager wm = (WindowManager) context	.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm); // 获取屏幕尺寸
		WindowManager.LayoutParams windowParams = window.getAttributes();
		// For example, 1080 pixels wide gives 1080 * 4 / 5 = 864.
		windowParams.width = (dm.widthPixels * 4 / 5); // 自适应宽度
		window.setAttributes(windowParams);
		TextView share_exit = (TextView) findViewById(R.id.share_exit);
		// The exit text shares the dialog's onClick and only dismisses.
		share_exit.setOnClickListener(this);
	}

	private void initView() {
		shareWxpyqLl = (LinearLayout) findViewById(R.id.share_wxpyq_ll);
		shareWxhyLl = (LinearLayout) findViewById(R.id.share_wxhy_ll);
		shareSinaLl = (LinearLayout) findViewById(R.id.share_sina_ll);
		shareQqkjLl = (LinearLayout) findViewById(R.id.share_qqkj_ll);
		shareQqLl = (LinearLayout) findViewById(R.id.share_qq_ll);

		shareWxpyqLl.setOnClickListener(this);
		shareWxhyLl.setOnClickListener(this);
		shareSinaLl.setOnClickListener(this);
		shareQqkjLl.setOnClickListener(this);
		shareQqLl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_wxpyq_ll:
			performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.share_wxhy_ll:
			performShare(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.share_sina_ll:
			performShare(SHARE_MEDIA.SINA);
			break;
		case R.id.share_qqkj_ll:
			performShare(SHARE_MEDIA.QZONE);
			break;
		case R.id.share_qq_ll:
			performShare(SHARE_MEDIA.QQ);
			break;
		case R.id.share_exit:
			dismiss();
			break;
		}
	}

	/**
	 * 执行分享
	 * @param platform
	 */
	private void performShare(SHARE_MEDIA platform) {
		// postShare returns before the share finishes; the outcome arrives in onComplete.
		mController.postShare(context, platform, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				// Only code 200 counts as success, and the context is then cast to
				// VideoDetailsActivity, so the dialog must be created from that Activity.
				if (eCode == 200) {
					((VideoDetailsActivity) context).sendShareStatistic();
					((VideoDetailsActivity) context).sendTask();
					Toast.makeText(context, "分享成功！", Toast.LENGTH_SHORT).show();
				} else {
					L.v("ShareDialog", "分享失败！");
				}
				// Dismissing here closes the dialog after every completed post, successful or not.
				dismiss();			
			}
		});
	}
}
