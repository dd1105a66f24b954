/*
 * Bottom popup for writing a comment or a reply, with a toggle between the soft keyboard and an
 * emoji pager filled by EmotionManager. show records the optional reply target and sets the hint.
 * The send button packs the text and the target into a Bundle and posts message 3 to the caller's
 * Handler. Each dismissal posts message 2 and clears the target. show, the send handler and the
 * dismiss listener all share the reply-target fields, so the order of their calls matters.
 */
package com.norvifen.mseetv.module.video.details.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.EmotionManager;
import com.norvifen.mseetv.view.PasteEditText;

/**
 * 发表评论的弹出页面
 */
public class CommentSendPopupWindow implements View.OnClickListener {

    private static final String TAG = "CommentSendPopupWindow";

    private Context mContext;
    private PopupWindow mPopupWindow;// 弹出的页面
    private View popupWindowView;// 页面上的View组件

    private Handler mHandler;
    private LinearLayout comment_send;// 发送按钮
    private PasteEditText comment_input;// 文本输入框
    private ImageView click_emotion;// 表情。
    private LinearLayout emotionLayout;// 加载表情的布局
    private LinearLayout emojPageDotsLayout;// 表情的下、加载页的点。
    private ViewPager vPagers;// 表情的加载页

    private String replayUUID; // 评论，回复的用户UUID
    private String replayName; // 评论，回复的用户名字
    
    public CommentSendPopupWindow(Context context, Handler mHandler) {
        super();
        this.mContext = context;
        this.mHandler = mHandler;

        LayoutInflater inflater = LayoutInflater.from(mContext);
        popupWindowView = inflater.inflate(R.layout.popup_comment, null);

        // 获取宽高
        mPopupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置背景
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 外部也可以点击
        mPopupWindow.setFocusable(true);
        // Focusable lets the EditText take typing, and outside touchable lets a tap outside close
        // the popup.
        mPopupWindow.setOutsideTouchable(true);
        // 软键盘弹出时调整布局大小
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Only the context is taken from the input view. The keyboard is toggled once when this
        // object is built, not each time the popup is shown.
        InputMethodManager inputMethodManager = (InputMethodManager) popupWindowView
                .findViewById(R.id.comment_input).getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Message 2 tells the caller the popup closed. The reply target is then cleared so
                // that a later plain comment is not sent as a reply.
                CommentSendPopupWindow.this.mHandler.sendEmptyMessage(2);
                replayUUID = null;
                replayName = null;
            }
        });
        
        initView();
    }

    private void initView() {
        // 发送
        comment_send = (LinearLayout) popupWindowView.findViewById(R.id.send_layout);
        comment_send.setOnClickListener(this);

        // 显示布局
        emotionLayout = (LinearLayout) popupWindowView.findViewById(R.id.mores);

        comment_input = (PasteEditText) popupWindowView.findViewById(R.id.comment_input);
        comment_input.requestFocus();
        comment_input.setFocusable(true);
        comment_input.setFocusableInTouchMode(true);
        comment_input.setOnClickListener(this);

        comment_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Tapping into the text field while the emoji panel is open closes the panel and
                // resets its icon.
                if (hasFocus && emotionLayout.getVisibility() == View.VISIBLE) {
                    emotionLayout.setVisibility(View.GONE);
                    click_emotion.setImageResource(R.drawable.emotion_default);
                }
            }
        });

        // 表情
        click_emotion = (ImageView) popupWindowView.findViewById(R.id.click_emotion);
        click_emotion.setOnClickListener(this);

        vPagers = (ViewPager) popupWindowView.findViewById(R.id.vPagers);
        emojPageDotsLayout = (LinearLayout) popupWindowView.findViewById(R.id.emoj_page_dots);

        EmotionManager eManager = new EmotionManager(mContext);
        eManager.initEmotion(comment_input, vPagers, emojPageDotsLayout);
    }

    /**
     * 显示PopupWindow
     * 
     * @param parent
     * @param replayUUID 评论、回复的用户UUID
     * @param replayName 评论、回复的用户名字
     */
    public void show(View parent, String replayUUID, String replayName) {
        // Nothing happens if the popup or the context is missing.
        if (mPopupWindow != null && mContext != null) {
            this.replayUUID = replayUUID;
            this.replayName = replayName;
            mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            
            // Example: a non-null UUID with replayName "abc" gives the hint "回复 abc：". A null UUID
            // gives the plain prompt.
            if (replayUUID != null) {
                comment_input.setHint("回复 " + replayName + "：");
            } else {
                comment_input.setHint("说点什么吧...");
            }
        }
    }

    /**
     * 隐藏PopupWindow
     */
    public void dismiss() {
        // Acts only while the popup is showing, and closes the keyboard before the popup goes
        // away.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            Utils.closeKeyboard(comment_input);
            mPopupWindow.dismiss();
        }
    }

    public View getContentView() {
        return mPopupWindow != null ? mPopupWindow.getContentView() : null;
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.click_emotion:
            /** 隐藏或显示软键盘、 加载表情 */
            if (emotionLayout.getVisibility() == View.VISIBLE) {
                emotionLayout.setVisibility(View.GONE);
                click_emotion.setImageResource(R.drawable.emotion_default);
                Utils.openKeyboard(comment_input);
            } else {
                emotionLayout.setVisibility(View.VISIBLE);
                click_emotion.setImageResource(R.drawable.emotion_checked);
                Utils.closeKeyboard(comment_input);
            }
            break;

        case R.id.send_layout:
            String commentContent = comment_input.getText().toString();
            // Text that is empty or only whitespace is rejected with a toast and left in the
            // field.
            if (commentContent != null && !"".equals(commentContent.trim())) {
                comment_input.setText("");
                Message message = mHandler.obtainMessage();
                message.what = 3;
                Bundle bundle = new Bundle();
                bundle.putString("commentContent", commentContent);
                // The bundle copies the reply target before dismiss() runs, because the dismiss
                // listener nulls these fields. Message 2 is therefore queued before message 3.
                bundle.putString("replayUUID", this.replayUUID);
                bundle.putString("replayName", this.replayName);
                message.setData(bundle);
                dismiss();
                mHandler.sendMessage(message);
            } else {
                Toast.makeText(mContext, "请输入评论。", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.comment_input:
            if (emotionLayout.getVisibility() == View.VISIBLE) {
                emotionLayout.setVisibility(View.GONE);
                click_emotion.setImageResource(R.drawable.emotion_default);
            }
            break;
        default:
            break;
        }
    }
}
