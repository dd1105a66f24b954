/*
 * Compose screen for a picture post: a text field plus a drag grid of the chosen photos, followed
 * by an upload-token request that hands the upload off by broadcast. The static photoItems list is
 * shared with PublishPreviewActivity, which deletes from it in place. orgList adds or removes a
 * trailing placeholder item, with photo id Integer.MAX_VALUE and the add icon, while fewer than
 * nine entries exist. initView fills the list from PhotoChooseActivity's selection, onPause writes
 * the real photos back to that selection, and onDestroy clears the list and keeps the trimmed text
 * in editString so the next initView restores it. Publishing goes from setActionBarRight, through
 * the optional non-wifi dialog, to getUploadToken and then the handler.
 */
package com.norvifen.mseetv.module.publish.picture.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.module.home.ui.HomeActivity;
import com.norvifen.mseetv.module.home.ui.UploaderHelp;
import com.norvifen.mseetv.module.publish.entity.UptokenListResult;
import com.norvifen.mseetv.module.publish.picture.adapter.DragAdapter;
import com.norvifen.mseetv.module.publish.picture.entity.PhotoItem;
import com.norvifen.mseetv.module.publish.picture.view.DragGridView;
import com.norvifen.mseetv.module.publish.video.api.PublishApi;
import com.norvifen.mseetv.utils.DeviceUtils;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.PasteEditText;
import com.yixia.upload.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片发布界面
 *
 */
public class PhotoPublishActivity extends BaseActivity {

    /** 要发布的图片 集合  */
    static List<PhotoItem> photoItems = new ArrayList<PhotoItem>();
    /** 发表编辑内容 */
    public static String editString = "";
    /** 编辑内容 */
    private PasteEditText pasteEditText;
    /** 网格控件自定义适配器 */
    private DragAdapter mDragAdapter;
    private PublishApi publishApi = new PublishApi();
    /** 非wifi提示窗 */
    private AlertDialog netDialog;

    /**
     * Both publish paths show the progress dialog before requesting the token, so every reply
     * first dismisses it. Only GET_UPLOADTOKEN replies, identified by arg1, are acted on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case BaseAPI.REQUEST_SUCCESS:
                    switch (msg.arg1) {
                        case PublishApi.GET_UPLOADTOKEN:
                            BaseResult baseResult = (BaseResult) msg.obj;
                            UptokenListResult uptokenListResult = (UptokenListResult) baseResult.result;
                            // A null result is ignored silently; the progress dialog is already
                            // gone.
                            if (uptokenListResult != null) {
                                startActivity(new Intent(PhotoPublishActivity.this, HomeActivity.class));
                                String utoken = uptokenListResult.getToken().getUpToken();
                                // The placeholder is stripped first so paths holds only real
                                // photos. For example, two photos plus the add tile gives a paths
                                // array of length 2.
                                orgList(true);
                                String[] paths = new String[photoItems.size()];
                                for (int i = 0; i < photoItems.size(); i++) {
                                    paths[i] = photoItems.get(i).getPath();
                                }
                                //发送上传图片广播
                                Intent intent = new Intent("com.norvifen.mseetv.upload.pic.broadcast");
                                // The broadcast carries the untrimmed title text, the path array
                                // and the upload token to whatever receiver handles this action.
                                intent.putExtra("type", 100);
                                intent.putExtra("title", pasteEditText.getText().toString());
                                intent.putExtra("paths", paths);
                                intent.putExtra("utoken", utoken);
                                sendBroadcast(intent);
                            }
                            break;
                    }
                    break;
                case BaseAPI.REQUEST_FAILED:
                    switch (msg.arg1) {
                        case PublishApi.GET_UPLOADTOKEN:
                            Utils.ToastS("获取上传凭证失败！");
                            break;
                    }

                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The right slot of the title bar, inherited from BaseActivity, is switched from the
        // setting icon to a 发布 label.
        setContentView(R.layout.activity_photo_publish);
        super.onCreate(savedInstanceState);
        setTitleName("发布预览");
        settingBtn.setVisibility(View.INVISIBLE);
        next_tv.setVisibility(View.VISIBLE);
        next_tv.setText("发布");
    }

    @Override
    public void initView() {
        super.initView();
        pasteEditText = (PasteEditText) findViewById(R.id.p_publish_edit);
        // Restores text saved by onDestroy, with the cursor placed at the end.
        if (StringUtils.isNotEmpty(editString)) {
            pasteEditText.setText(editString);
            pasteEditText.setSelection(editString.length());
        }
        DragGridView mDragGridView = (DragGridView) findViewById(R.id.p_publish_gv);

        // addAll appends to the static list. This relies on onDestroy having cleared it, so each
        // new screen starts from the current selection only.
        if (PhotoChooseActivity.photoItemsSelected != null) {
            photoItems.addAll(PhotoChooseActivity.photoItemsSelected);
        }
        mDragAdapter = new DragAdapter(this, photoItems);
        // The placeholder is appended before the adapter is attached, so the grid shows the add
        // tile from the start.
        orgList(false);
        mDragGridView.setAdapter(mDragAdapter);
        mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the add tile simply finishes this screen instead of opening the preview.
                if (photoItems.get(position).getPhotoID() == Integer.MAX_VALUE) {
                    finish();
                    return;
                }
                Intent intent = new Intent(PhotoPublishActivity.this, PublishPreviewActivity.class);
                intent.putExtra("position", position);
                // The placeholder is removed before the preview opens, so the shared list that the
                // preview pages over holds only real photos. onActivityResult puts it back.
                orgList(true);
                startActivityForResult(intent, 0);
            }
        });
        initDialog();
    }

    /**
     * Builds the non-wifi confirmation once. Its confirm button makes the same token request as
     * the wifi path in setActionBarRight.
     */
    private void initDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.charge_alertdialog_layout, null);
        view.findViewById(R.id.dialog_title).getLayoutParams().height = DeviceUtils.dipToPX(getApplicationContext(), 80);
        ((TextView) view.findViewById(R.id.dialog_title)).setText("当前为非wifi环境，是否继续发布？");
        ((TextView) view.findViewById(R.id.right_btn)).setText("确定");
        view.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() { // 取消

                    @Override
                    public void onClick(View v) {
                        netDialog.dismiss();
                    }
                });
        view.findViewById(R.id.right_btn).setOnClickListener(new View.OnClickListener() { // 提交

                    @Override
                    public void onClick(View v) {
                        netDialog.dismiss();
                        showProgressDialog();
                        publishApi.getUploadToken(handler, 91, 0);
                    }
                });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(true);
        netDialog = builder.create();
    }

    /**
     * 整理数据
     *
     * @param isPreview
     *            true 预览时调用
     */
    public void orgList(boolean isPreview) {
        // With isPreview false, an add tile is appended only when under nine entries: three photos
        // become four items, while nine photos get none. With isPreview true, the last item is
        // removed only if it is the placeholder, so a list without one is left intact.
        if (!isPreview) {
            if (photoItems.size() < 9) {
                Bitmap addbmp = BitmapFactory.decodeResource(getResources(), R.drawable.phpublish_add_icon);
                PhotoItem photoItem = new PhotoItem(Integer.MAX_VALUE, null, addbmp);
                photoItems.add(photoItems.size(), photoItem);
            }
        } else {
            PhotoItem photoItem = photoItems.get(photoItems.size() - 1);
            if (photoItem.getPhotoID() == Integer.MAX_VALUE) {
                photoItems.remove(photoItems.size() - 1);
            }
        }
    }

    @Override
    public void setActionBarRight() {
        // Checks run in order: non-empty text, at least one photo, any network, then wifi.
        if ("".equals(pasteEditText.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), "说点什么吧。", Toast.LENGTH_SHORT).show();
        } else if (photoItems.size() < 2) {
            Toast.makeText(getApplicationContext(), "选张图片吧。", Toast.LENGTH_SHORT).show();
        } else if (!UploaderHelp.isNetworkAvailable(getApplicationContext())) {
            Utils.Toast("网络异常，请检查网络。");
        } else if (!UploaderHelp.isWifiAvailable(getApplicationContext())) {
            netDialog.show();
        } else {
            showProgressDialog();
            publishApi.getUploadToken(handler, 91, 0);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Rebuilds the shared selection from the current list, skipping the add tile, so deletions
     * made in the preview screen carry back to the chooser in this list's order.
     */
    @Override
    public void onPause() {
        super.onPause();
        PhotoChooseActivity.clearPhotoItemsSelected();
        for (PhotoItem pi : photoItems) {
            if (pi.getPhotoID() != Integer.MAX_VALUE) {
                PhotoChooseActivity.addPhotoItemsSelected(pi);
            }
        }
    }

    /**
     * The preview returns RESULT_OK on every exit, including after deleting every photo. In that
     * case orgList(false) leaves only the add tile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 0 && mDragAdapter != null) {
                orgList(false);
                mDragAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The list is static and outlives this instance, so it is emptied here for the next
        // initView.
        photoItems.clear();
        if (pasteEditText != null) {
            editString = pasteEditText.getText().toString().trim();
        }
        if (netDialog != null && netDialog.isShowing()) {
            netDialog.dismiss();
        }
        super.onDestroy();
    }

}
