/*
 * Shows the picture at the path in extra uri, read at a power-of-two sample so neither side
 * reaches twice MAX_DECODE_SIDE. On confirm, clip crops the centred square, scales it to CLIP_SIZE
 * by CLIP_SIZE and writes it as JPEG at quality 90 to Common.TEMPORARYIMAGE; the caller gets only
 * RESULT_CLIPPED and reads the file. An unreadable picture closes the screen after a toast.
 */
package com.norvifen.mseetv.module.user.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪头像: shows the picture at the path in extra "uri"; the confirm button writes a centred
 * square, scaled to CLIP_SIZE, to Common.TEMPORARYIMAGE and returns result code 30001.
 */
public class ClipPictureActivity extends BaseActivity {

	public static final int RESULT_CLIPPED = 30001;
	private static final int CLIP_SIZE = 320;
	private static final int MAX_DECODE_SIDE = 1280;

	private ImageView clipImage;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.clip_picture_activity);
		super.onCreate(savedInstanceState);
		bitmap = decode(getIntent().getStringExtra("uri"));
		// Finishing and returning here keeps a null bitmap away from the image view and from clip.
		if (bitmap == null) {
			Utils.ToastS("图片读取失败！");
			finish();
			return;
		}
		clipImage.setImageBitmap(bitmap);
	}

	@Override
	public void initView() {
		settingBtn.setVisibility(View.GONE);
		setTitleName("裁剪头像");
		clipImage = (ImageView) findViewById(R.id.clip_image);
		findViewById(R.id.clip_ok_btn).setOnClickListener(this);
	}

	private Bitmap decode(String path) {
		if (Utils.checkString(path)) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Example: 4000 by 3000 gives sample 2, because at 4 both 1000 and 750 are below 1280, and
		// decodes to 2000 by 1500.
		while (opts.outWidth / (sample * 2) >= MAX_DECODE_SIDE
				|| opts.outHeight / (sample * 2) >= MAX_DECODE_SIDE) {
			sample *= 2;
		}
		// Fresh options leave inJustDecodeBounds false, so this call returns pixels.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	private void clip() {
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// For the 2000 by 1500 example, side is 1500 and the crop starts at x 250, y 0.
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
				(bitmap.getHeight() - side) / 2, side, side);
		Bitmap scaled = Bitmap.createScaledBitmap(square, CLIP_SIZE, CLIP_SIZE, true);
		File file = new File(Common.TEMPORARYIMAGE);
		// Parent folders are created first so opening the stream does not fail on a missing
		// directory.
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			Utils.ToastS("图片保存失败！");
			// On a write failure the screen stays open and no result is set.
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
		setResult(RESULT_CLIPPED);
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.clip_ok_btn:
			clip();
			break;
		default:
			break;
		}
	}
}
