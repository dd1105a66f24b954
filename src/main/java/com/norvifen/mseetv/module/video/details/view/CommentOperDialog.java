/*
 * Action dialog for one comment, cut down to two actions: the report slot relabelled "删除", and
 * cancel. The follow and share rows and their separator lines are hidden. Choosing 删除 hands the
 * comment back to the caller's Handler as message 1004 and then closes the dialog. Cancel only
 * closes it.
 */
package com.norvifen.mseetv.module.video.details.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.module.video.details.entity.Comment;

public class CommentOperDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private Handler mHandler;
    private Comment comment;
    
    /**
     * The Handler given here receives the delete message, and the comment is the object passed
     * back with it.
     */
    public CommentOperDialog(Context context, Handler handler, Comment comment) {
        super(context, R.style.DialogStyle);
        this.context = context;
        this.mHandler = handler;
        this.comment = comment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_xq_right);
        this.setCanceledOnTouchOutside(true);
        
        Window window = this.getWindow();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 获取屏幕分辨率对象
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // 获取当前Window的属性
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // 窗口宽度占屏幕的75%
        windowParams.width = dm.widthPixels * 3 / 4;
        window.setAttributes(windowParams);
        
        // 关注
        LinearLayout xq_dialog_right_gz = (LinearLayout) findViewById(R.id.xq_dialog_right_gz);
        // 取消
        LinearLayout xq_dialog_right_qx = (LinearLayout) findViewById(R.id.xq_dialog_right_qx);
        // 分享
        LinearLayout xq_dialog_right_fh = (LinearLayout) findViewById(R.id.xq_dialog_right_fh);
        // 举报
        LinearLayout xq_dialog_right_jb = (LinearLayout) findViewById(R.id.xq_dialog_right_jb);
        
        TextView xq_dialog_right_jb_tv = (TextView) findViewById(R.id.xq_dialog_right_jb_tv);
        ImageView xq_dialog_right_line0 = (ImageView) findViewById(R.id.xq_dialog_right_line0);
        ImageView xq_dialog_right_line2 = (ImageView) findViewById(R.id.xq_dialog_right_line2);
        // The layout's report item is reused as the delete action. Only it and the cancel row get
        // click listeners.
        xq_dialog_right_jb_tv.setText("删除");
        xq_dialog_right_jb.setOnClickListener(this);
        xq_dialog_right_qx.setOnClickListener(this);
        
        xq_dialog_right_gz.setVisibility(LinearLayout.GONE);
        xq_dialog_right_line0.setVisibility(ImageView.GONE);
        xq_dialog_right_fh.setVisibility(LinearLayout.GONE);
        xq_dialog_right_line2.setVisibility(ImageView.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.xq_dialog_right_qx:
            cancel();
            break;
        case R.id.xq_dialog_right_jb:
            // The receiver reads the comment from obj when what is 1004.
            Message message = mHandler.obtainMessage();
            message.what = 1004;
            message.obj = comment;
            mHandler.sendMessage(message);
            cancel();
            break;
        default:
            break;
        }
    }
}
