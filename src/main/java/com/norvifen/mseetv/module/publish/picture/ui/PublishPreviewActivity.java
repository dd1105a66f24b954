/*
 * Full-screen pager over PhotoPublishActivity.photoItems that lets the user delete photos from the
 * post being composed. It reuses the chooser's preview layout with the complete bar hidden, shows
 * an "n/total" counter, and a tap on a page toggles the title bar together with the window's
 * fullscreen flag. The delete button opens DelDialog with this handler. Any message the handler
 * receives removes the current page from the shared list and rebuilds the adapter, finishing once
 * the list is empty. onPause swaps in an empty adapter and onResume restores the shared list at
 * the saved page.
 */
package com.norvifen.mseetv.module.publish.picture.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.module.publish.picture.adapter.PhotoPreviewAdapter;
import com.norvifen.mseetv.module.publish.picture.entity.PhotoItem;
import com.norvifen.mseetv.module.publish.picture.view.DelDialog;
import com.norvifen.mseetv.utils.DeviceUtils;

import java.util.ArrayList;

/**
 * 图片预览界面
 */
public class PublishPreviewActivity extends BaseActivity {

    public ImageView blackBtn;
    public TextView pageName;
    public ImageView settingBtn;
    private ViewPager viewPager;
    private RelativeLayout title_custom_rl;
    private Animation inFromBottom;
    private Animation outFromBottom;
    private PhotoPreviewAdapter photoPreviewAdapter;
    /**
     * False until the pager reports SCROLL_STATE_SETTLING after a swipe, and reset whenever the
     * adapter is rebuilt; onPageSelected hides the title bar only while it is true.
     */
    private boolean isScroll = false;
    /**
     * -1 means no page is saved; onPause stores the current page here for onResume.
     */
    private int pausedPos = -1;

    /**
     * Deletes the current page and picks the next one to show. With three photos, deleting index 2
     * leaves two, and since 3 > 2 the pager moves to index 1 showing 2/2. Deleting index 0 stays
     * at index 0, which now holds the former second photo, showing 1/2.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int pos = viewPager.getCurrentItem();
            // remove(int) removes by index, directly from the list the publish screen's grid uses.
            PhotoPublishActivity.photoItems.remove(pos);
            if (photoPreviewAdapter != null) {
                photoPreviewAdapter.notifyDataSetChanged();
            }
            if (PhotoPublishActivity.photoItems.size() < 1) {
                // An empty list ends the preview; the publish screen's onActivityResult then
                // re-adds its add tile.
                setResult(RESULT_OK);
                finish();
            } else {
                isScroll = false;
                // A fresh adapter is set so the pager rebuilds every page from the shortened list.
                photoPreviewAdapter = new PhotoPreviewAdapter(getApplicationContext(), PhotoPublishActivity.photoItems,
                        OnClickListener);
                viewPager.setAdapter(photoPreviewAdapter);
                if ((pos + 1) <= PhotoPublishActivity.photoItems.size()) {
                    viewPager.setCurrentItem(pos);
                    setTitleName(pos);
                } else {
                    viewPager.setCurrentItem(PhotoPublishActivity.photoItems.size() - 1);
                    setTitleName(PhotoPublishActivity.photoItems.size() - 1);
                }
            }
        }
    };

    /**
     * Passed to every adapter as the page tap handler. Showing the bar clears only FLAG_FULLSCREEN
     * and leaves the other window flags as they are.
     */
    private View.OnClickListener OnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (title_custom_rl.getVisibility() == View.GONE) {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);// 显示状态栏
                // 取消全屏显示
                getWindow().setAttributes(params);
                title_custom_rl.setVisibility(View.VISIBLE);
                title_custom_rl.startAnimation(inFromBottom);
            } else {
                title_custom_rl.startAnimation(outFromBottom);
                title_custom_rl.setVisibility(View.GONE);
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;// 隐藏状态栏
                // 显示全屏
                getWindow().setAttributes(params);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout-in-screen and no-limits flags let the content extend under the status bar;
        // initView offsets the title bar to match.
        setContentView(R.layout.activity_photo_preview);
        getActionBar().hide();
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    public void initView() {
        super.initView();
        title_custom_rl = (RelativeLayout) findViewById(R.id.title_custom_rl);
        int statusBarHeight = DeviceUtils.getStatusBarHeight(getApplicationContext());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title_custom_rl.getLayoutParams();
        // Pushes the title bar below the status bar, which reappears whenever the bar is shown.
        params.topMargin = statusBarHeight;
        inFromBottom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.in_from_top);
        outFromBottom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.out_from_top);
        ((RelativeLayout) findViewById(R.id.complete_rl)).setVisibility(View.GONE);
        pageName = (TextView) findViewById(R.id.page_name);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setOnPageChangeListener(new PCListener());
        blackBtn = (ImageView) findViewById(R.id.black_btn);
        settingBtn = (ImageView) findViewById(R.id.check_btn);
        // The check button is reused as the delete button with a cancel drawable.
        settingBtn.setBackgroundResource(R.drawable.record_cancel_press);
        int pos = getIntent().getIntExtra("position", 0);
        setTitleName(pos);
        photoPreviewAdapter = new PhotoPreviewAdapter(getApplicationContext(), PhotoPublishActivity.photoItems, OnClickListener);
        viewPager.setAdapter(photoPreviewAdapter);
        viewPager.setCurrentItem(pos);
        blackBtn.setOnClickListener(this);
        settingBtn.setOnClickListener(this);
    }

    /**
     * index is zero-based: index 1 of four photos reads 2/4.
     */
    private void setTitleName(int index) {
        pageName.setText(((index + 1) + "/" + PhotoPublishActivity.photoItems.size()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.black_btn: // 返回
                onBackPressed();
                break;
            case R.id.check_btn: // 删除
                DelDialog delDialog = new DelDialog(this, handler);
                delDialog.show();
                break;
        }
    }

    /**
     * Page change listener
     *
     */
    private class PCListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Only pages reached by a settled swipe hide a visible title bar, not pages reached in
         * code.
         */
        @Override
        public void onPageSelected(int index) {
            setTitleName(index);
            if (isScroll && title_custom_rl.getVisibility() == View.VISIBLE) {
                title_custom_rl.startAnimation(outFromBottom);
                title_custom_rl.setVisibility(View.GONE);
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;// 隐藏状态栏
                // 显示全屏
                getWindow().setAttributes(params);
            }
        }

        // 状态改变的方法
        @Override
        public void onPageScrollStateChanged(int arg0) {
            switch (arg0) {
                // 松手后自动滑动中
                case ViewPager.SCROLL_STATE_SETTLING:
                    isScroll = true;
                    break;
            }
        }
    }

    /**
     * While paused the pager holds only an empty adapter; the page is remembered for onResume.
     */
    @Override
    public void onPause() {
        pausedPos = viewPager.getCurrentItem();
        photoPreviewAdapter = new PhotoPreviewAdapter(getApplicationContext(), new ArrayList<PhotoItem>(), OnClickListener);
        viewPager.setAdapter(photoPreviewAdapter);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after onCreate skips this block because initView already set the
        // adapter.
        if (pausedPos >= 0) {
            isScroll = false;
            photoPreviewAdapter = new PhotoPreviewAdapter(getApplicationContext(), PhotoPublishActivity.photoItems,
                    OnClickListener);
            viewPager.setAdapter(photoPreviewAdapter);
            viewPager.setCurrentItem(pausedPos);
            setTitleName(pausedPos);
            pausedPos = -1;
        }
    }

    /**
     * Every exit reports RESULT_OK, which makes the publish screen re-add its add tile and refresh
     * the grid.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
