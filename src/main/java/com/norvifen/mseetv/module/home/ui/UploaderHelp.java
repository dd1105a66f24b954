/*
 * Tracks batched picture uploads and single video uploads, and keeps a home screen status panel in
 * step with them. Picture records are stored through DatabaseHelper by newPicUpload.
 * dealPicUpload(String) then hands the pending records to the picture uploader, whose listeners
 * update each record's state and broadcast progress intents. Those intents carry "type" and "body"
 * extras in the layout that dealPicUpload(Intent) reads to redraw the panel. Once every picture
 * has a URL, gotoDB publishes them through PublishApi, whose replies come back on the shared
 * Handler. Video intents go to dealVideoUpload, which keeps per-path metadata in uploadMap until
 * completion decides how the video is published.
 */
package com.norvifen.mseetv.module.home.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.db.DatabaseHelper;
import com.norvifen.mseetv.module.publish.entity.Upload;
import com.norvifen.mseetv.module.publish.entity.UptokenListResult;
import com.norvifen.mseetv.module.publish.service.UploaderService.OnErrorListener;
import com.norvifen.mseetv.module.publish.service.UploaderService.OnInfoListener;
import com.norvifen.mseetv.module.publish.video.api.PublishApi;
import com.norvifen.mseetv.utils.StringUtils;
import com.norvifen.mseetv.utils.Utils;
import com.yixia.upload.UploadLogHelper;
import com.yixia.upload.VUpload;
import com.yixia.upload.service.UploaderService;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploaderHelp {
    /**
     * Action of every broadcast sent by the picture upload listeners; each intent carries an int
     * "type" and a String[] "body".
     */
    public static final String BROADCAST_MSEE_UPLOAD_PIC_ACTION = "com.norvifen.mseetv.upload.pic.broadcast";

    /**
     * Values stored in Upload.state. isHaveTask treats PREPARE, ING and FAIL as pending work, and
     * dealPicUpload re-sends every record that is not SUCC.
     */
    public static final int UPLOAD_STATE_PREPARE = 0;
    public static final int UPLOAD_STATE_ING = 1;
    public static final int UPLOAD_STATE_SUCC = 2;
    public static final int UPLOAD_STATE_FAIL = 3;

    private View uploadStateRl, uploadProgressRl, upload_result_rl;

    private ProgressBar uploadProgress;
    private TextView uploadTaskCountTextView, uploadProgressPercent, upload_re_tv, upload_del_tv;

    private Context context;
    private UploaderService uploaderService;

    private com.norvifen.mseetv.module.publish.service.UploaderService uploaderServiceForPic;

    private DatabaseHelper mDatabaseHelper;
    /**
     * Keyed by the video path given at the start request (type 99). Completion (type 103) looks up
     * the "path" extra, so that extra must equal the vpath registered earlier.
     */
    private Map<String, Map<String, Object>> uploadMap = new HashMap<String, Map<String, Object>>();
    private PublishApi publishApi;
    /**
     * Shared by the picture and video flows. It is set when an upload starts and cleared on full
     * success, on a status extra, or when the user deletes the pending records.
     */
    boolean isUploading = false;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            BaseResult result = null;
            switch (msg.what) {
                case BaseAPI.REQUEST_SUCCESS:
                    switch (msg.arg1) {
                        case PublishApi.GET_UPLOADTOKEN:
                            result = (BaseResult) msg.obj;
                            // For the token request, result.result is cast to UptokenListResult; a
                            // null result shows the same toast as a failed request.
                            UptokenListResult uptoken = (UptokenListResult) result.result;
                            if (uptoken != null) {
                                String utoken = uptoken.getToken().getUpToken();
                                dealPicUpload(utoken);
                            } else {
                                Toast.makeText(context, "获取上传凭证失败。", Toast.LENGTH_LONG).show();
                            }
                            break;
                        case PublishApi.PUBLISH_PIC:
                            Toast.makeText(context, "上传成功。", Toast.LENGTH_LONG).show();
                            break;
                    }
                    break;
                case BaseAPI.REQUEST_FAILED:
                    switch (msg.arg1) {
                        case PublishApi.GET_UPLOADTOKEN:
                            Toast.makeText(context, "获取上传凭证失败。", Toast.LENGTH_SHORT).show();
                            break;
                        case PublishApi.PUBLISH_PIC:
                            Toast.makeText(context, "上传失败。", Toast.LENGTH_LONG).show();
                            break;
                    }
                    break;
            }
        }

    };

    /**
     * Every child view is found inside uploadStateRl, so the panel layout must contain all of
     * these ids. Creating the helper also checks the database for unfinished picture records left
     * from an earlier run.
     */
    UploaderHelp(Context context, View uploadStateRl, UploaderService uploaderService) {
        this.context = context;
        this.uploadStateRl = uploadStateRl;

        this.uploadProgressRl = uploadStateRl.findViewById(R.id.upload_progress_rl);
        this.uploadProgress = (ProgressBar) uploadStateRl.findViewById(R.id.upload_progress_progressbar);
        this.upload_result_rl = uploadStateRl.findViewById(R.id.upload_result_rl);
        this.uploadTaskCountTextView = (TextView) uploadStateRl.findViewById(R.id.upload_remain_task_count);
        this.uploadProgressPercent = (TextView) uploadStateRl.findViewById(R.id.upload_percent);

        this.upload_re_tv = (TextView) uploadStateRl.findViewById(R.id.upload_re_tv);
        this.upload_del_tv = (TextView) uploadStateRl.findViewById(R.id.upload_del_tv);
        this.uploaderService = uploaderService;
        this.uploaderServiceForPic = new com.norvifen.mseetv.module.publish.service.UploaderService(context);
        this.publishApi = new PublishApi();
        this.mDatabaseHelper = DatabaseHelper.getHelper(context);

        upload_re_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry passes null, so continuePicUpload fetches a fresh token. The reply reaches
                // the Handler, which calls dealPicUpload to re-send the records that are not yet
                // SUCC.
                if (!Utils.isNetworkConnected()) {
                    Utils.Toast("网络好像有问题哦！");
                    return;
                }
                UploaderHelp.this.uploadStateRl.setVisibility(View.GONE);
                continuePicUpload(null);
            }
        });
        upload_del_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete drops every stored record, so a later retry or isHaveTask finds nothing.
                isUploading = false;
                mDatabaseHelper.clearUpload();
                UploaderHelp.this.uploadStateRl.setVisibility(View.GONE);
            }
        });

        // With leftover tasks, only the result row with retry and delete is shown; the progress
        // row keeps its layout visibility.
        boolean isHaveTask = isHaveTask();
        if (isHaveTask) {
            isUploading = true;
            this.uploadStateRl.setVisibility(View.VISIBLE);
            this.upload_result_rl.setVisibility(View.VISIBLE);
        } else {
            isUploading = false;
        }
    }

    /**
     * Has side effects: the whole upload table is cleared when nothing is pending, or when the
     * stored "X-Auth-role" is not "2", so those records cannot be retried later.
     */
    protected boolean isHaveTask() {
        boolean res = true;
        List<Upload> list = mDatabaseHelper.getUploadsByState(UPLOAD_STATE_PREPARE, UPLOAD_STATE_ING,
                UPLOAD_STATE_FAIL);
        if (list == null || list.size() <= 0) {
            res = false;
            mDatabaseHelper.clearUpload();
        } else if (!"2".equals(Utils.getData("X-Auth-role"))) {
            res = false;
            mDatabaseHelper.clearUpload();
        }
        return res;
    }

    /**
     * Replaces any previous batch. Each non-blank path becomes one PREPARE record with the same
     * title and timestamp. Only index 0 can be the cover, so if paths[0] is blank, no record is
     * marked as cover.
     */
    protected void newPicUpload(Intent intent) {
        mDatabaseHelper.clearUpload();
        String uuid = Utils.getData("X-Auth-Token");
        String utoken = intent.getStringExtra("utoken");
        String title = intent.getStringExtra("title");
        String[] paths = intent.getStringArrayExtra("paths");
        long timeStamp = System.currentTimeMillis();

        for (int i = 0; i < paths.length; i++) {
            if (paths[i] == null || "".equals(paths[i].trim())) {
                continue;
            }
            Upload upload = new Upload();
            upload.setUuid(uuid);
            upload.setOper(1);
            upload.setRpath(paths[i]);
            upload.setKey(null);
            upload.setRtitle(title);
            upload.setState(UPLOAD_STATE_PREPARE);
            upload.setTimeStamp(timeStamp);
            if (i == 0) {
                upload.setCover(true);
            } else {
                upload.setCover(false);
            }
            mDatabaseHelper.creatUpload(upload);
        }
        dealPicUpload(utoken);
    }

    /**
     * An empty or null token triggers an asynchronous token request; the upload then continues
     * from the Handler's success branch.
     */
    protected void continuePicUpload(String utoken) {
        if (utoken != null && !"".equals(utoken)) {
            dealPicUpload(utoken);
        } else {
            publishApi.getUploadToken(handler, 91, 0);
        }
    }

    /**
     * Collects the records not yet SUCC, keyed by rpath; duplicate paths collapse to the last
     * record. The title comes from the first pending record, and the search moves on only while
     * the title is "". The listener closures share uploadPara and uploads, which hold the same
     * Upload objects, so state and URL changes made through uploadPara are visible in the list
     * passed to gotoDB.
     */
    protected void dealPicUpload(String utoken) {
        String uuid = Utils.getData("X-Auth-Token");
        String title = "";
        final List<Upload> uploads = mDatabaseHelper.getUploads();
        if (uploads == null || uploads.size() < 1) {
            return;
        }
        final Map<String, Upload> uploadPara = new HashMap<String, Upload>();
        for (Upload u : uploads) {
            if (u.getState() != UPLOAD_STATE_SUCC) {
                if ("".equals(title)) {
                    title = u.getRtitle();
                }
                uploadPara.put(u.getRpath(), u);
            }
        }
        // Returns without starting anything when every record is already SUCC; in that case
        // isUploading is not changed.
        if (uploadPara.keySet().size() < 1) {
            return;
        }
        Upload upload = new Upload();
        upload.setOper(1);
        upload.setRole("2");
        upload.setUploads(uploadPara);
        upload.setUtoken(utoken);
        upload.setUuid(uuid);
        upload.setRtitle(title);

        isUploading = true;
        uploaderServiceForPic.start(upload, new OnInfoListener() {
            @Override
            public boolean onInfo(int what, Object... obj) {
                // A file starting upload is marked ING and saved, and the broadcast body holds the
                // uploader's current task count.
                if (what == 101) {// 上传数据
                    String rpath = (String) obj[0];
                    Upload upload = uploadPara.get(rpath);
                    upload.setState(UPLOAD_STATE_ING);
                    mDatabaseHelper.updateUpload(upload);

                    int size = uploaderServiceForPic.getTaskSize();
                    Intent intent = new Intent(UploaderHelp.BROADCAST_MSEE_UPLOAD_PIC_ACTION);
                    intent.putExtra("type", what);
                    intent.putExtra("body", new String[]{(size + "")});
                    context.sendBroadcast(intent);

                } else if (what == 103) {// 上传成功
                    String furl = (String) obj[0];
                    String rpath = (String) obj[1];
                    uploaderServiceForPic.remove(rpath);
                    int size = uploaderServiceForPic.getTaskSize();
                    Upload upload = uploadPara.get(rpath);
                    upload.setUrl(furl);
                    upload.setState(UPLOAD_STATE_SUCC);
                    mDatabaseHelper.updateUpload(upload);

                    int failNum = 0;
                    if (size <= 0) {
                        for (Upload u : uploadPara.values()) {
                            if (u.getState() != UPLOAD_STATE_SUCC) {
                                failNum++;
                            }
                        }
                        // Only a batch with no failures is published. uploads is the full list
                        // read at the start, so records that succeeded in an earlier run are
                        // included.
                        if (failNum <= 0) {
                            isUploading = false;
                            gotoDB(uploads, upload);
                        }
                    }
                    Intent intent = new Intent(UploaderHelp.BROADCAST_MSEE_UPLOAD_PIC_ACTION);
                    intent.putExtra("type", what);
                    intent.putExtra("body", new String[]{(size + ""), (failNum + "")});
                    context.sendBroadcast(intent);
                } else if (what == 102) {// 更新上传进度
                    Long percent = (Long) obj[0];
                    // Percent values above 100 are not broadcast.
                    if (percent <= 100) {
                        Intent intent = new Intent(UploaderHelp.BROADCAST_MSEE_UPLOAD_PIC_ACTION);
                        intent.putExtra("type", what);
                        intent.putExtra("body", new String[]{(percent + "")});
                        context.sendBroadcast(intent);
                    }
                }
                return true;
            }
        }, new OnErrorListener() {
            @Override
            public boolean onError(int type, Object... obj) {
                String rpath = (String) obj[0];
                uploaderServiceForPic.remove(rpath);
                Upload upload = uploadPara.get(rpath);
                upload.setState(UPLOAD_STATE_FAIL);
                mDatabaseHelper.updateUpload(upload);

                int size = uploaderServiceForPic.getTaskSize();
                int failNum = 0;
                if (size <= 0) {
                    for (Upload u : uploadPara.values()) {
                        if (u.getState() != UPLOAD_STATE_SUCC) {
                            failNum++;
                        }
                    }
                }
                Intent intent = new Intent(UploaderHelp.BROADCAST_MSEE_UPLOAD_PIC_ACTION);
                intent.putExtra("type", type);
                intent.putExtra("body", new String[]{(size + ""), (failNum + "")});
                context.sendBroadcast(intent);
                return false;
            }
        });
    }

    /**
     * Reads the body layout each listener sends: 101 is [count], 102 is [percent], 103 and any
     * other type is [size, failNum]. Every type other than 101, 102 and 103 is treated as a
     * failure report, so the error listener's type must not collide with those three.
     */
    protected void dealPicUpload(Intent intent) {
        int type = intent.getIntExtra("type", 0);
        String[] body = intent.getStringArrayExtra("body");

        if (type == 101) {// 上传数据
            int size = Integer.parseInt(body[0]);
            fillUploadTaskCountTip(size);
            uploadProgressPercent.setText("0%");
        } else if (type == 103) {// 上传成功
            uploadProgressPercent.setText("100%");
            uploadProgress.setProgress(100);
            int size = Integer.parseInt(body[0]);
            isHideUploadingViews(size);
            int failNum = Integer.parseInt(body[1]);
            if (failNum > 0) {
                uploadStateRl.setVisibility(View.VISIBLE);
                uploadProgressRl.setVisibility(View.GONE);
                upload_result_rl.setVisibility(View.VISIBLE);
                // The retry label shows the failure count, and the progress row is hidden so only
                // retry and delete remain.
                upload_re_tv.setText("重新上传(" + failNum + "个失败任务)");
            }
        } else if (type == 102) {// 更新上传进度
            // The percent is parsed as a long, as the listener sends it, then narrowed to int for
            // the progress bar.
            int percent = (int) Long.parseLong(body[0]);
            uploadProgressPercent.setText(percent + "%");
            uploadProgress.setProgress(percent);
        } else {// 失败
            int size = Integer.parseInt(body[0]);
            isHideUploadingViews(size);
            int failNum = Integer.parseInt(body[1]);
            if (failNum > 0) {
                uploadStateRl.setVisibility(View.VISIBLE);
                uploadProgressRl.setVisibility(View.GONE);
                upload_result_rl.setVisibility(View.VISIBLE);
                upload_re_tv.setText("重新上传(" + failNum + "个失败任务)");
            }
        }
    }

    /**
     * isUploadFaith runs first for every intent, so a "status" extra resets isUploading before any
     * type-specific handling.
     */
    protected void dealVideoUpload(Intent intent) {
        int type = intent.getIntExtra("type", 0);
        long ext = intent.getLongExtra("ext", 0);
        String path = intent.getStringExtra("path");
        int size = intent.getIntExtra("size", 0);

        isUploadFaith(intent, path);
        switch (type) {
            // Registers the video metadata under vpath before starting, so completion can find its
            // title, presentId and matchId.
            case 99:
                String key = intent.getStringExtra("key");
                String vpath = intent.getStringExtra("vpath");
                String capture = intent.getStringExtra("capture");
                String title = intent.getStringExtra("title");
                boolean isImportVideo = intent.getBooleanExtra("isImportVideo", false);
                String importSourcePath = intent.getStringExtra("importSourcePath");
                String presentId = intent.getStringExtra("presentId");
                long matchId = intent.getLongExtra("matchId", 0);

                Map<String, Object> infos = new HashMap<>();
                infos.put("key", key);
                infos.put("vpath", vpath);
                infos.put("capture", capture);
                infos.put("title", title);
                infos.put("isImportVideo", isImportVideo);
                infos.put("importSourcePath", importSourcePath);
                if (presentId != null) {
                    infos.put("presentId", presentId);
                }
                infos.put("matchId", matchId);
                uploadMap.put(vpath, infos);

                uploaderService.start(key, vpath, capture, 10, VUpload.getUserSuid(), 2, "", "", "", title, isImportVideo, importSourcePath);
                isUploading = true;
                break;
            case 100:
                showUploadingViews();
                fillUploadTaskCountTip(size);
                uploadProgressPercent.setText("0%");
                break;
            case 101:
                // The progress row is made visible even when the percent is above 100 and the text
                // and bar are left unchanged.
                int percent = (int) ext;
                uploadProgressRl.setVisibility(View.VISIBLE);
                if (percent <= 100) {
                    uploadProgressPercent.setText(ext + "%");
                    uploadProgress.setProgress(percent);
                }
                break;
            case 103:
                // size - 1 is passed, so a size of 1 hides the panel, and a size of 3 shows the
                // "还剩1个上传任务" label.
                isHideUploadingViews(size - 1);
                String img = intent.getStringExtra("upload_thumb");
                String video = intent.getStringExtra("media_url");
                // A missing thumbnail or media URL counts as a failure: nothing is published, and
                // isUploading is not cleared on this path.
                if (StringUtils.isEmpty(img) || StringUtils.isEmpty(video)) {
                    Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
                    break;
                }
                Log.e("MM", "INF_COMPLETE : " + img + "; " + video);
                Toast.makeText(context, "上传成功。", Toast.LENGTH_SHORT).show();
                String vtitle = (String) uploadMap.get(path).get("title");
                String pId = (String) uploadMap.get(path).get("presentId");
                long mId = (Long) uploadMap.get(path).get("matchId");
                // presentId takes precedence over matchId. The default variant is used when
                // neither a presentId nor a positive matchId was registered.
                if (pId != null) {
                    publishApi.publishVideo(handler, "2", vtitle, vtitle, video, img, pId);
                } else if (mId > 0) {
                    publishApi.publishVideo(handler, "4", vtitle, vtitle, video, img, mId + "");
                } else {
                    publishApi.publishVideo(handler, "1", vtitle, vtitle, video, img, "0");
                }
                isUploading = false;
                UploadLogHelper.copyUploadLogToUploadTempDirecotry();
                UploadLogHelper.sendUploadLog(context);
                break;
        }
    }

    /**
     * Resets the progress bar and labels, then shows the panel with the progress row instead of
     * the result row.
     */
    private void showUploadingViews() {
        uploadProgress.setProgress(0);
        uploadProgressPercent.setText("");
        uploadTaskCountTextView.setText("");
        uploadStateRl.setVisibility(View.VISIBLE);
        uploadProgressRl.setVisibility(View.VISIBLE);
        upload_result_rl.setVisibility(View.GONE);
    }

    public void hideUploadingViews() {
        uploadStateRl.setVisibility(View.GONE);
        uploadProgressRl.setVisibility(View.GONE);
        uploadProgress.setProgress(0);
    }

    @SuppressLint("SetTextI18n")
    private void fillUploadTaskCountTip(int count) {
        if (uploadTaskCountTextView == null) {
            return;
        }
        Log.d("MM", " fillUploadTaskCountTip = " + count);
        if (count == 1) {
            showUploadingViews();
            uploadTaskCountTextView.setVisibility(View.GONE);
        } else if (count > 1) {
            showUploadingViews();
            uploadTaskCountTextView.setVisibility(View.VISIBLE);
            uploadTaskCountTextView.setText("还剩" + (count - 1) + "个上传任务");
        } else {
            hideUploadingViews();
        }
    }

    /**
     * A remaining size of 0 or less hides the panel; otherwise the remaining-task tip is
     * refreshed.
     */
    private void isHideUploadingViews(int size) {
        if (size <= 0) {
            hideUploadingViews();
        } else {
            fillUploadTaskCountTip(size);
        }
    }

    /**
     * Acts only when a "status" extra is present, so the default of 3 is never used. Status 2 and
     * status 3 show different toasts, only status 3 updates the panel from "size", and any status
     * value clears isUploading.
     */
    private void isUploadFaith(Intent intent, String path) {
        if (intent.hasExtra("status")) {
            int status = intent.getIntExtra("status", 3);
            switch (status) {
                case 2:
                    Toast.makeText(context, "上传暂停", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
                    int size = intent.getIntExtra("size", 0);
                    isHideUploadingViews(size);
                    break;
            }
            isUploading = false;
        }
    }

    /**
     * Builds the publish body by hand. photo_num counts every record in the list, while
     * photo_result holds only the records with a non-blank URL. For example, URLs a and b give
     * [{"photo_url":"a"},{"photo_url":"b"}].
     */
    private void gotoDB(List<Upload> uploads, Upload upload) {
        if (uploads == null || uploads.size() < 1) {
            return;
        }
        String uuid = upload.getUuid();
        String title = upload.getRtitle();
        int num = uploads.size();
        String desc = upload.getRtitle();
        String urls = "";
        for (Upload u : uploads) {
            String url = u.getUrl();
            if (url == null || "".equals(url.trim())) {
                continue;
            }
            if ("".equals(urls)) {
                urls = urls + ("{\"photo_url\":\"" + url + "\"}");
            } else {
                urls = urls + (",{\"photo_url\":\"" + url + "\"}");
            }
        }
        // The title is user text, so it is escaped as a JSON string
        String json = "{\"uuid\":\"" + uuid + "\",\"title\":" + JSONObject.quote(title) + ",\"photo_num\":" + num + ",\"intro\":" + JSONObject.quote(desc) + ",\"source_from\":1,\"photo_result\":[" + urls + "]}";
        // The reply arrives on the Handler, which shows the success or failure toast for the
        // picture publish.
        publishApi.publishPic(handler, 92, json);
    }

    /**
     * Drops the video metadata and stops the picture uploader; stored records remain for
     * isHaveTask on the next start.
     */
    public void clear() {
        uploadMap.clear();
        uploaderServiceForPic.stop(true);
    }

    /**
     * Reports only whether the Wi-Fi network is connected; other network types are ignored.
     */
    public static boolean isWifiAvailable(Context ctx) {
        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo.isConnected();
    }

    /**
     * Returns true as soon as any network reports connected. A missing manager, a null array or
     * any exception gives false.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            try {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (NetworkInfo anInfo : info) {
                        if (anInfo.isConnected()) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return false;
    }
}
