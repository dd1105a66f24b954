/*
 * Inline version of the comment input bar. It inflates the same layout but does not wrap it in a
 * popup, so the caller places getCommentSendView in its own layout. show changes the reply target
 * and the hint only while the input is empty. Sending posts message 3 with the text and the target
 * in a Bundle. resetView closes the keyboard and the emoji panel, drops an unused reply target,
 * and reports whether it changed anything.
 */
package com.norvifen.mseetv.module.video.details.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.EmotionManager;
import com.norvifen.mseetv.view.PasteEditText;

/**
 * 发表评论的输入栏
 */
public class CommentSendView implements View.OnClickListener {

    private Context mContext;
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
    
    public CommentSendView(Context context, Handler mHandler) {
        super();
        this.mContext = context;
        this.mHandler = mHandler;

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The view is inflated without a parent, so the caller must attach it.
        popupWindowView = inflater.inflate(R.layout.popup_comment, null);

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
        
        // The emoji panel starts hidden, so at first only the input row is visible.
        emotionLayout.setVisibility(View.GONE);
    }

    /**
     * 获取评论发送View
     * 
     * @return
     */
    public View getCommentSendView() {
        return popupWindowView;
    }
    
    /**
     * 显示评论栏
     * 
     * @param replayUUID 评论、回复的用户UUID
     * @param replayName 评论、回复的用户名字
     */
    public void show(String replayUUID, String replayName) {
        // A draft that is already typed keeps its original reply target. A new target and hint are
        // applied only when the input is empty.
        if (mContext != null && "".equals(comment_input.getText().toString())) {
            this.replayUUID = replayUUID;
            this.replayName = replayName;
            if (replayUUID != null) {
                comment_input.setHint("回复 " + replayName + "：");
            } else {
                comment_input.setHint("说点什么吧...");
            }
        }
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
            // Unlike the popup version, the bar stays in place after sending and keeps the reply
            // target. Only the text is cleared.
            if (commentContent != null && !"".equals(commentContent.trim())) {
                comment_input.setText("");
                Message message = mHandler.obtainMessage();
                message.what = 3;
                Bundle bundle = new Bundle();
                bundle.putString("commentContent", commentContent);
                // Keys are commentContent, replayUUID and replayName. A plain comment sends null
                // for both reply keys.
                bundle.putString("replayUUID", this.replayUUID);
                bundle.putString("replayName", this.replayName);
                message.setData(bundle);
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

    /**
     * 重置内容
     * 
     * @return 是否点击事件被拦截
     */
    public boolean resetView() {
        // The keyboard is always closed, but that alone does not count as a change in the return
        // value.
        Utils.closeKeyboard(comment_input);
        
        boolean isTrigger = false;
        if (emotionLayout.getVisibility() == View.VISIBLE) {
            emotionLayout.setVisibility(View.GONE);
            click_emotion.setImageResource(R.drawable.emotion_default);
            isTrigger = true;
        }
        
        // Example: with a reply target set and an empty input, show(null, null) clears the target
        // and true is returned, even if the panel was already hidden. If text is typed, the reply
        // target is kept.
        if (replayUUID != null && replayName != null && "".equals(comment_input.getText().toString())) {
            this.show(null, null);
            if (!isTrigger) {
                isTrigger = true;
            }
        }
        // False means nothing was reset, so the caller can go on with its own handling.
        return isTrigger;
    }

    public String getReplayUUID() {
        return replayUUID;
    }

    public String getReplayName() {
        return replayName;
    }
}
