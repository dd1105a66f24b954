/*
 * Full-screen pager that lets the user browse photos and toggle each one in or out of the shared
 * selection held in static state on PhotoChooseActivity, then returns to the caller with a boolean
 * "next" extra. initView picks the page list from the intent's "tag": "select" pages the current
 * album, dropping a leading entry whose id is Integer.MIN_VALUE, while "preview" copies the
 * currently selected photos. The page listener keeps currPhotoItem and the check icon in step with
 * the visible page, and every toggle reruns setNextText so the counter follows the shared
 * selection. Back, the back key and the complete button all finish with RESULT_OK, and only the
 * complete button, with at least one photo selected, sets "next" to true.
 */
package com.norvifen.mseetv.module.publish.picture.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.module.publish.picture.adapter.PhotoPreviewAdapter;
import com.norvifen.mseetv.module.publish.picture.entity.PhotoAibum;
import com.norvifen.mseetv.module.publish.picture.entity.PhotoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览界面
 *
 */
public class PhotoPreviewActivity extends BaseActivity {

    /** 返回 */
    public ImageView blackBtn;
    /** 选择 */
    public ImageView settingBtn;

    /** 预览、选择图片集合 */
    private List<PhotoItem> photoItems = new ArrayList<PhotoItem>();
    /** 当前预览的图片信息 */
    private PhotoItem currPhotoItem;
    /** 完成 */
    public TextView completeTv;
    /** viewpager */
    private ViewPager viewPager;

    /** 提交按钮显示值 */
    private String nextTxt;
    /**
     * 为0时提交按钮显示“下一步”，否则显示“发送”
     */
    private int picType;

    /**
     * The layout and picType are set before super.onCreate runs; picType defaults to 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_photo_preview);
        getActionBar().hide();
        picType = getIntent().getIntExtra("picType", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setOnPageChangeListener(new PCListener());
        blackBtn = (ImageView) findViewById(R.id.black_btn);
        settingBtn = (ImageView) findViewById(R.id.check_btn);
        completeTv = (TextView) findViewById(R.id.complete_tv);
        // nextTxt must be set before setNextText, which appends the counter to it.
        nextTxt = picType == 0 ? "下一步" : "发送";
        setNextText();
        String tag = getIntent().getStringExtra("tag");
        int position = getIntent().getIntExtra("position", 0);
        // In "select" mode the pages are the album list itself, so a photo's index in the album
        // maps to the same page unless the leading MIN_VALUE entry is cut off.
        if ("select".equals(tag)) {//选择
            PhotoAibum photoAibum = PhotoChooseActivity.currPhotoAibum;
            if (photoAibum != null && photoAibum.getBitList().size() > 0) {
                photoItems = photoAibum.getBitList();
                // When the first album entry has id Integer.MIN_VALUE it is excluded from the
                // pages, so the incoming position shifts down by one: album position 3 becomes
                // page 2.
                if (photoItems.get(0).getPhotoID() == Integer.MIN_VALUE) {
                    photoItems = photoItems.subList(1, photoItems.size());
                    // Position 0 stays 0 instead of becoming -1.
                    if (position > 0) {
                        position -= 1;
                    }
                }
            }
        } else if ("preview".equals(tag)) {//预览
            // The selection is copied into this activity's own list, so unselecting a photo here
            // removes it from the shared selection but does not remove its page.
            photoItems.addAll(PhotoChooseActivity.photoItemsSelected);
        }
        PhotoPreviewAdapter photoPreviewAdapter = new PhotoPreviewAdapter(getApplicationContext(), photoItems, null);
        viewPager.setAdapter(photoPreviewAdapter);
        viewPager.setCurrentItem(position);
        // The check icon starts out showing whether the starting photo is already selected.
        currPhotoItem = photoItems.get(position);
        if (currPhotoItem.isSelect()) {
            settingBtn.setBackgroundResource(R.drawable.phchs_icon_selected1);
        } else {
            settingBtn.setBackgroundResource(R.drawable.phchs_icon_selected0);
        }
        completeTv.setOnClickListener(this);
        blackBtn.setOnClickListener(this);
        settingBtn.setOnClickListener(this);
    }

    /**
     * Shows the selection count against PHTOTO_TOTAL in the second color, or only the bare label
     * in the first color when nothing is selected. For example, three selected with picType 0
     * gives 下一步(3/PHTOTO_TOTAL).
     */
    private void setNextText() {
        if (PhotoChooseActivity.photoItemsSelected.size() > 0) {
            completeTv.setTextColor(getResources().getColor(R.color.xq_text_color2));
            completeTv.setText(nextTxt + "(" + PhotoChooseActivity.photoItemsSelected.size() + "/" + PhotoChooseActivity.PHTOTO_TOTAL + ")");
        } else {
            completeTv.setTextColor(getResources().getColor(R.color.xq_text_color1));
            completeTv.setText(nextTxt);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.black_btn: // 返回
                // "next" false tells the caller the user left without confirming.
                setResult(RESULT_OK, new Intent().putExtra("next", false));
                finish();
                break;
            // A selected photo can always be removed. An unselected one is added only while the
            // shared selection is below PHTOTO_TOTAL; otherwise a toast is shown and nothing
            // changes.
            case R.id.check_btn: // 选择、取消
                if (currPhotoItem != null) {
                    if (currPhotoItem.isSelect()) {
                        settingBtn.setBackgroundResource(R.drawable.phchs_icon_selected0);
                        PhotoChooseActivity.delPhotoItemsSelected(currPhotoItem);
                    } else if (PhotoChooseActivity.photoItemsSelected.size() >= PhotoChooseActivity.PHTOTO_TOTAL) {
                        Toast.makeText(this, "一次只能发布九张图片。", Toast.LENGTH_SHORT).show();
                    } else {
                        settingBtn.setBackgroundResource(R.drawable.phchs_icon_selected1);
                        PhotoChooseActivity.addPhotoItemsSelected(currPhotoItem);
                    }
                    setNextText();
                }
                break;
            case R.id.complete_tv: // 完成
                // Finishing with "next" true requires at least one selected photo.
                if (PhotoChooseActivity.photoItemsSelected.size() < 1) {
                    Toast.makeText(getApplicationContext(), "请选择图片。", Toast.LENGTH_SHORT).show();
                } else {
                    setResult(RESULT_OK, new Intent().putExtra("next", true));
                    finish();
                }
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
         * arg0 indexes photoItems, the same list given to the adapter, so the current item and its
         * check icon follow the visible page.
         */
        @Override
        public void onPageSelected(int arg0) {
            currPhotoItem = photoItems.get(arg0);
            if (currPhotoItem.isSelect()) {
                settingBtn.setBackgroundResource(R.drawable.phchs_icon_selected1);
            } else {
                settingBtn.setBackgroundResource(R.drawable.phchs_icon_selected0);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }

    /**
     * The hardware back key behaves like the back button and returns "next" false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK, new Intent().putExtra("next", false));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
