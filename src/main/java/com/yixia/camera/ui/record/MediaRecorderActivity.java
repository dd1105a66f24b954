/*
 * Keeps the camera open only between onResume and onPause. The preview starts once both the camera
 * and a valid surface exist, whichever comes second. A recording writes a pair of files sharing
 * one timestamp stem. path stays null until a recording starts and is reset to null when starting
 * or stopping fails; toPublish refuses to continue while it is null. onPause stops any running
 * recording before releasing the camera.
 */
package com.yixia.camera.ui.record;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norvifen.mseetv.R;
import com.yixia.camera.ui.BaseActivity;
import com.yixia.weibo.sdk.VCamera;
import com.yixia.weibo.sdk.util.FileUtils;

import java.io.File;

/**
 * 视频录制界面: the camera preview, a record button and a next button. Next stops the recording,
 * (the SDK's recorder writes the video and a cover frame beside it) and opens MediaPublishActivity with the video and cover
 * paths, passing on the gift (present, presentIcon, presentName) and match (matchId, matchName)
 * extras this screen was started with.
 */
public class MediaRecorderActivity extends BaseActivity implements SurfaceHolder.Callback {

    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private VCamera.Recorder mediaRecorder;
    private TextView recordBtn;
    private boolean recording;
    /** 视频路径 */
    private String path;
    /** 封面路径 */
    private String capture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate because BaseActivity.onCreate calls initView, which looks up
        // views in this layout.
        setContentView(R.layout.activity_media_recorder);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.record_preview);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        recordBtn = (TextView) findViewById(R.id.record_btn);
        recordBtn.setOnClickListener(this);
        findViewById(R.id.record_next_btn).setOnClickListener(this);
        findViewById(R.id.record_back_btn).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (camera == null) {
            try {
                // If the camera cannot be opened, camera stays null; startPreview then does
                // nothing and startRecord refuses to start.
                camera = Camera.open();
            } catch (Exception e) {
                Toast.makeText(this, "无法打开相机。", Toast.LENGTH_SHORT).show();
            }
        }
        // If the surface is not ready yet, surfaceCreated starts the preview later.
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A running recording is stopped before the camera goes away.
        if (recording) {
            stopRecord();
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Cleared so the next onResume opens the camera again.
            camera = null;
        }
    }

    private void startPreview() {
        if (camera != null && surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_btn:
                if (!recording) {
                    startRecord();
                }
                break;
            case R.id.record_next_btn:
                // Next stops a running recording first, so toPublish sees the final path, or null
                // if stopping failed.
                if (recording) {
                    stopRecord();
                }
                toPublish();
                break;
            case R.id.record_back_btn:
                finish();
                break;
        }
        super.onClick(v);
    }

    /** 开始录制, into the SDK's video folder as <time>.mp4 */
    private void startRecord() {
        if (camera == null) {
            Toast.makeText(this, "无法打开相机。", Toast.LENGTH_SHORT).show();
            return;
        }
        String folder = VCamera.getVideoCachePath();
        // Falls back to a video folder from FileUtils.getCacheDiskPath when the SDK gives no path.
        File dir = folder != null ? new File(folder) : FileUtils.getCacheDiskPath(this, "video");
        dir.mkdirs();
        // One timestamp names both files, so the video and its cover share one name stem.
        long time = System.currentTimeMillis();
        path = new File(dir, time + ".mp4").getAbsolutePath();
        capture = new File(dir, time + ".jpg").getAbsolutePath();
        try {
            mediaRecorder = new VCamera.Recorder();
            mediaRecorder.start(path, capture);
            recording = true;
            recordBtn.setText("录制中");
        } catch (Exception e) {
            releaseRecorder();
            // A null path stops toPublish from sending a file that was never recorded.
            path = null;
            Toast.makeText(this, "录制失败。", Toast.LENGTH_SHORT).show();
        }
    }

    /** 停止录制: the recorder writes the video and its cover */
    private void stopRecord() {
        // recording is cleared first, so the button and onPause stop treating it as running even
        // if stop throws.
        recording = false;
        recordBtn.setText("录制");
        try {
            mediaRecorder.stop();
        } catch (Exception e) {
            path = null;
            capture = null;
            Toast.makeText(this, "录制失败。", Toast.LENGTH_SHORT).show();
        }
        releaseRecorder();
    }

    private void releaseRecorder() {
        mediaRecorder = null;
    }

    /** 下一步: MediaPublishActivity with the video, cover, gift and match */
    private void toPublish() {
        if (path == null) {
            Toast.makeText(this, "请先录制视频。", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, MediaPublishActivity.class);
        // Incoming extras are copied first, and path and capture are added on top, replacing any
        // extras of the same names.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("path", path);
        intent.putExtra("capture", capture);
        startActivity(intent);
        // Finishing removes this screen, so going back from the publish screen does not return
        // here.
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview stops here; the camera itself is released in onPause.
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
