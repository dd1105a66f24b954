/*
 * Shows the device's pictures in a grid after a camera cell and keeps the picks in the static
 * photoItemsSelected, which the preview and publish screens also read and change. initView builds
 * currPhotoAibum, and the adapter callback adds or removes picks up to PHTOTO_TOTAL; every change
 * goes through refresh, which redraws the grid and the count on the next button. A camera result
 * is inserted right after the camera cell and selected when there is room. next either opens the
 * publish screen or returns RESULT_OK, and a preview result can run it too.
 */
package com.norvifen.mseetv.module.publish.picture.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.module.beautyhome.interfaces.CallBack;
import com.norvifen.mseetv.module.publish.picture.adapter.AlbumGridViewAdapter;
import com.norvifen.mseetv.module.publish.picture.entity.PhotoAibum;
import com.norvifen.mseetv.module.publish.picture.entity.PhotoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片界面: the device's pictures (MediaStore) in a grid, newest first, after a camera cell.
 * picType 0 goes on to PhotoPublishActivity; any other picType returns RESULT_OK to the caller,
 * which reads photoItemsSelected.
 */
public class PhotoChooseActivity extends BaseActivity {

    /** 一次最多可选图片数 */
    public static final int PHTOTO_TOTAL = 9;
    /** 已选图片, shared with the preview and publish screens */
    public static List<PhotoItem> photoItemsSelected = new ArrayList<PhotoItem>();
    /** 当前相册 */
    public static PhotoAibum currPhotoAibum;

    /** 0 发布图片, 1 群聊发送图片 */
    public int picType;
    /** 拍照保存路径 */
    private String shootPath;
    private AlbumGridViewAdapter adapter;
    private TextView previewTv;

    public static List<PhotoItem> getPhotoItemsSelected() {
        return photoItemsSelected;
    }

    /**
     * The contains check keeps an item that is added twice from counting twice toward
     * PHTOTO_TOTAL.
     */
    public static void addPhotoItemsSelected(PhotoItem photoItem) {
        photoItem.setSelect(true);
        if (!photoItemsSelected.contains(photoItem)) {
            photoItemsSelected.add(photoItem);
        }
    }

    /**
     * Removing an item that is not in the list only clears its flag.
     */
    public static void delPhotoItemsSelected(PhotoItem photoItem) {
        photoItem.setSelect(false);
        photoItemsSelected.remove(photoItem);
    }

    public static void clearPhotoItemsSelected() {
        // Flags are cleared before the list is emptied, so items still held by the grid are not
        // drawn as selected afterwards.
        for (PhotoItem photoItem : photoItemsSelected) {
            photoItem.setSelect(false);
        }
        photoItemsSelected.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_photo_choose);
        picType = getIntent().getIntExtra("picType", 0);
        // Each new chooser starts with an empty selection, dropping picks left in the static list
        // by an earlier screen.
        clearPhotoItemsSelected();
        super.onCreate(savedInstanceState);
        setTitleName("选择图片");
        settingBtn.setVisibility(View.INVISIBLE);
        next_tv.setVisibility(View.VISIBLE);
        setNextText();
    }

    @Override
    public void initView() {
        super.initView();
        GridView gridView = (GridView) findViewById(R.id.photo_choose_gv);
        previewTv = (TextView) findViewById(R.id.photo_choose_preview_tv);
        previewTv.setOnClickListener(this);
        currPhotoAibum = new PhotoAibum();
        // Index 0 is the camera cell; its null path keeps getBitmap from loading a thumbnail for
        // it.
        currPhotoAibum.getBitList().add(new PhotoItem(Integer.MIN_VALUE, null, null));
        currPhotoAibum.getBitList().addAll(loadPhotos());
        adapter = new AlbumGridViewAdapter(this);
        adapter.setDataList(currPhotoAibum.getBitList());
        // o[0] is the selection before the tap, o[1] the tapped PhotoItem.
        adapter.setCallBack(new CallBack() {
            @Override
            public boolean callBack(Object... o) {
                // false is returned only when a new pick would pass PHTOTO_TOTAL; deselecting is
                // allowed even at the limit.
                PhotoItem photoItem = (PhotoItem) o[1];
                if ((Boolean) o[0]) {
                    delPhotoItemsSelected(photoItem);
                } else if (photoItemsSelected.size() >= PHTOTO_TOTAL) {
                    Toast.makeText(getApplicationContext(), "一次只能发布九张图片。", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    addPhotoItemsSelected(photoItem);
                }
                refresh();
                return true;
            }
        });
        gridView.setAdapter(adapter);
    }

    /** 读取手机图片 */
    private List<PhotoItem> loadPhotos() {
        List<PhotoItem> photoItems = new ArrayList<PhotoItem>();
        // Newest first by DATE_ADDED; rows with a null path or a missing file are skipped, and a
        // null cursor gives an empty list.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return photoItems;
        }
        try {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                String path = cursor.getString(1);
                if (path != null && new File(path).exists()) {
                    photoItems.add(new PhotoItem(id, path, null));
                }
            }
        } finally {
            // Closed in finally so a failing row read still releases the cursor.
            cursor.close();
        }
        return photoItems;
    }

    /** 拍照保存路径, under Common.TEMPSHOOTFOLDER */
    public String genShootPath() {
        File folder = new File(Common.TEMPSHOOTFOLDER);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The millisecond timestamp names the file, and the path is kept in shootPath so
        // onActivityResult and shotId can find the shot.
        shootPath = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        return shootPath;
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        setNextText();
    }

    private void setNextText() {
        // Example: publishing with 3 picks shows 下一步(3/9); with none, only the bare label.
        String nextTxt = picType == 0 ? "下一步" : "发送";
        if (photoItemsSelected.size() > 0) {
            next_tv.setText(nextTxt + "(" + photoItemsSelected.size() + "/" + PHTOTO_TOTAL + ")");
        } else {
            next_tv.setText(nextTxt);
        }
    }

    /** 下一步: picType 0 opens the publish screen, otherwise the selection goes back to the caller. */
    private void next() {
        if (photoItemsSelected.size() < 1) {
            Toast.makeText(getApplicationContext(), "请选择图片。", Toast.LENGTH_SHORT).show();
        } else if (picType == 0) {
            startActivity(new Intent(this, PhotoPublishActivity.class));
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void setActionBarRight() {
        next();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.photo_choose_preview_tv) {
            if (photoItemsSelected.size() < 1) {
                Toast.makeText(getApplicationContext(), "请选择图片。", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, PhotoPreviewActivity.class);
            intent.putExtra("tag", "preview");
            intent.putExtra("picType", picType);
            // Request codes 0 and 3 both end in the preview branch of onActivityResult; only the
            // number differs by picType.
            startActivityForResult(intent, picType == 0 ? 0 : 3);
            return;
        }
        super.onClick(v);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The publish screen rebuilds the selection when it pauses.
        refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result changes nothing, not even for a camera shot.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 2) { // 拍照
            if (shootPath != null && new File(shootPath).exists()) {
                // shotId finds the MediaStore row for the new file or gives 0, and the thumbnail
                // is decoded from the file now because an id of 0 skips MediaStore.
                PhotoItem photoItem = new PhotoItem(shotId(), shootPath, PhotoItem.thumbnail(0, shootPath));
                // Inserted at 1 so the camera cell stays first and the new shot leads the
                // pictures; with nine already picked the shot is added unselected.
                currPhotoAibum.getBitList().add(1, photoItem);
                if (photoItemsSelected.size() < PHTOTO_TOTAL) {
                    addPhotoItemsSelected(photoItem);
                }
            }
            refresh();
        } else if (requestCode == 0 || requestCode == 3) { // 预览
            refresh();
            // The preview screen can ask to continue with the boolean extra next, which then runs
            // the same empty-selection and picType checks as the next button.
            if (data != null && data.getBooleanExtra("next", false)) {
                next();
            }
        }
    }

    /** MediaStore id of the row the camera wrote to, 0 when not found. */
    private int shotId() {
        // Matches the DATA column exactly against shootPath and takes the id of the first matching
        // row.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[]{shootPath}, null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
