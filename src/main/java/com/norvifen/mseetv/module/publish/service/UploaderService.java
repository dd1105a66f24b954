/*
 * Uploads media to Qiniu storage and reports through two caller-supplied listeners. start
 * validates the Upload and branches on its oper value. oper 1 queues one UploadRunnable per child
 * Upload on a single-thread executor keyed by file path, so files upload one after another. oper 2
 * and 3 upload one file directly through the SDK callbacks. Both paths treat a JSON status of 200
 * as success, reporting INF_COMPLETE with the served URL and mapping every other outcome to an
 * ERR_ code; the shared isCancelled flag is polled by the SDK through each UploadOptions.
 */
package com.norvifen.mseetv.module.publish.service;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.norvifen.mseetv.module.publish.entity.Upload;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.qiniu.android.utils.UrlSafeBase64;
import com.yixia.upload.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传服务
 *
 */
public class UploaderService {

	/** Where uploaded files are served, by key; from the system property msee.media_url when set */
	public static final String DOMAIN_MSEE = System.getProperty("msee.media_url", "http://media.upload.example/");
	/** 七牛上传地址 (the SDK's default host), from the system property msee.qiniu_up_url when set */
	public static final String UP_HOST_DEFAULT = "http://upload.qiniu.com";
	protected static final String TAG = "UploaderService";

	/**
	 * Passed as what to OnInfoListener; of these, the code here sends only INF_STARTING,
	 * INF_PROGRESS and INF_COMPLETE.
	 */
	public static final int INF_PREPARE = 0x64;
	public static final int INF_STARTING = 0x65;
	public static final int INF_PROGRESS = 0x66;
	public static final int INF_COMPLETE = 0x67;
	public static final int INF_REUPLOAD = 0x68;

	/**
	 * Passed as what to OnErrorListener; the completion handlers send ERR_TOKEN_OUT, ERR_IO_EXCEP,
	 * ERR_CALLBACK and ERR_UNKNOWN.
	 */
	public static final int ERR_TOKEN_OUT = -200;
	public static final int ERR_TIME_OUT = -201;
	public static final int ERR_IO_EXCEP = -202;
	public static final int ERR_INTERUPT = -203;
	public static final int ERR_NET_EXCEP = -204;
	public static final int ERR_CALLBACK = -205;
	public static final int ERR_UNKNOWN = -206;

	/**
	 * Read by the cancellation signal of every UploadOptions built here, so setting it true
	 * cancels running uploads at the SDK's next check; it stays set until setCancelled(false) or
	 * stop(false).
	 */
	private boolean isCancelled = false;
	private ThreadPool mThreadPool;

	private Context context;
	/** 以下为七牛错误码  */
	private static final int UPLOAD_ERROR_401 = 401;//上传失败 鉴权失败

	private static final int UPLOAD_ERROR_579 = 579;//上传失败 回调失败

	private static final int UPLOAD_OK_200 = 200;

	private static class ThreadPool {

		private boolean mStopped;
		private ExecutorService mQueue;
		/**
		 * Futures keyed by file path; queueing the same path again replaces the map entry, but the
		 * earlier task still runs in the executor.
		 */
		private HashMap<String, Future<Runnable>> mTasks;

		public ThreadPool() {
			mTasks = new HashMap<String, Future<Runnable>>(9);
			mQueue = Executors.newSingleThreadExecutor();
		}

		@SuppressWarnings("unchecked")
		public void queue(Runnable run, String url) {
			synchronized (this) {
				// submit(run, run) makes the Future's result the Runnable itself, which is why the
				// Future<Runnable> type needs an unchecked suppression.
				mTasks.put(url, mQueue.submit(run, run));
			}
		}

		public int getCount() {
			synchronized (this) {
				// Counts map entries, which stay after an upload finishes unless complete or
				// remove is called for that path.
				return mStopped ? 0 : mTasks.size();
			}
		}
		public void complete(String url){
			Log.e("MM","complete-----.url="+url);
			if(mTasks.containsKey(url)){
				Log.e("MM","containsKey=");
				mTasks.remove(url);
			}
			Set<Map.Entry<String, Future<Runnable>>> TasksSet=mTasks.entrySet();
			for(Iterator<Map.Entry<String, Future<Runnable>>> it = mTasks.entrySet().iterator(); it.hasNext();){
				Map.Entry<String, Future<Runnable>> entry = it.next();

			}

		}

		public boolean remove(String url) {
			boolean success = false;
			if (mTasks.containsKey(url)) {
				Future<Runnable> task = mTasks.get(url);
				// cancel(true) drops a task that has not started and interrupts one that has; the
				// method returns false when the path is not in the map.
				task.cancel(true);
				mTasks.remove(url);
				success = true;
			}
			return success;
		}

		public void shutdown() {
			synchronized (this) {
				if (!mStopped) {
					mTasks.clear();
					// shutdownNow interrupts the running task and discards waiting ones; mStopped
					// turns later shutdown calls into no-ops and makes getCount return 0.
					mQueue.shutdownNow();
					mStopped = true;
				}
			}
		}

	}//ThreadPool END

	public UploaderService(Context context) {

		this.context = context;
	}

	public void remove(String rpath) {
		if (mThreadPool != null) {
			mThreadPool.remove(rpath);
		}
	}

	public int getTaskSize() {
		return mThreadPool != null ? mThreadPool.getCount() : 0;
	}

	/**
	 * 停止上传
	 *
	 * @param isCancelled 是否取消
	 */
	public void stop(boolean isCancelled) {
		if (mThreadPool != null) {
			mThreadPool.shutdown();
		}
		// With the pool dropped, the next oper 1 start builds a fresh executor; stop(true) also
		// cancels direct oper 2 or 3 uploads through the shared flag.
		mThreadPool = null;
		this.isCancelled = isCancelled;
	}

	public void start(Upload upload, OnInfoListener onInfoListener, OnErrorListener onErrorListener) {

		if (upload == null || onInfoListener == null || onErrorListener == null) {
			//TODO upload检查报错
			return;
		}

		final String uToken = upload.getUtoken();
		final int oper = upload.getOper();
		final String rpath = upload.getRpath();


		Collection<Upload> uploads = null;
		if (upload.getUploads() != null) {
			uploads = upload.getUploads().values();
		}

		// A token is required, oper 1 needs at least one child Upload, oper 2 and 3 need a
		// non-empty rpath, and any oper other than 1 needs rpath to name an existing file.
		// Failures return without calling either listener, and an oper outside 1 to 3 that passes
		// does nothing beyond the log line.
		if (uToken == null || (oper == 1 && (uploads == null || uploads.size() < 1))) {
			//TODO uToken检查报错
			return;
		} else if (((oper == 2 || oper == 3) && StringUtils.isEmpty(rpath)) || (oper != 1 && !new File(rpath).exists())) {
			//TODO rpath检查报错
			return;
		}
		Log.e(TAG, "start");
		if (oper == 1) {
			if (mThreadPool == null) {
				mThreadPool = new ThreadPool();
			}
			for (Upload uploadPara : uploads) {
				// Options come from the parent upload, so every file in a batch carries the
				// parent's uuid, group_id, oper and role; only the path and key come from the
				// child.
				UploadOptions uploadOptions = getUploadOptions(upload, onInfoListener, uploadPara);
				UploadManager uploadManager = getUploadManager(uploadPara.getRpath());
				mThreadPool.queue(new UploadRunnable(uploadManager,
						uploadOptions, upload, onInfoListener, onErrorListener, uploadPara), uploadPara.getRpath());
			}
		} else if (oper == 2 || oper == 3) {
			UploadOptions uploadOptions = getUploadOptions(upload, onInfoListener, null);
			// Runs on the caller's thread only to start the SDK upload; progress and completion
			// arrive through SDK callbacks, not through the thread pool.
			put(uploadOptions, upload, rpath, onInfoListener, onErrorListener);
		}
	}

	private void put(UploadOptions uploadOptions, Upload upload, final String rpath,
	                 final OnInfoListener onInfoListener,
	                 final OnErrorListener onErrorListener){
		UploadManager uploadManager = getUploadManager(rpath);
		uploadManager.put(rpath, upload.getKey(), upload.getUtoken(), new UpCompletionHandler() {

			public void complete(String key, ResponseInfo info, JSONObject response) {
				if(response!=null){
					Log.e("UploadRunnable","response="+response.toString());
				}
				// Success is judged by the body's status field, not the HTTP code: a status of 200
				// with result.list_content.key a/b.jpg reports DOMAIN_MSEE + a/b.jpg. If that path
				// is absent, the JSONException is swallowed and INF_COMPLETE carries an empty
				// string.
				if(response!=null&&!response.isNull("status")&&response.optInt("status")==UPLOAD_OK_200){

					String fname = "";
					try {
						fname=response.getJSONObject("result").getJSONObject("list_content").getString("key");
						fname=DOMAIN_MSEE+fname;
					} catch (JSONException e) {
					}
					onInfoListener.onInfo(INF_COMPLETE, fname);
				}else if(info.statusCode==401){
					onErrorListener.onError(ERR_TOKEN_OUT, (Object[]) null);
				}else if(response==null){
					onErrorListener.onError(ERR_IO_EXCEP, (Object[]) null);
				}else if(info.statusCode==579||response.optInt("error_code")==26910||response.optInt("error_code")==26904){
					onErrorListener.onError(ERR_CALLBACK, (Object[]) null);
				}else{
					onErrorListener.onError(ERR_UNKNOWN, (Object[]) null);
				}
			}
		}, uploadOptions);
	}

	private UploadManager getUploadManager(String rpath){
		UploadManager uploadManager = null;
		final File file = new File(rpath);
		// The same address serves as both the zone's primary and backup host, so the SDK has no
		// second server to fall back to.
		ServiceAddress up = new ServiceAddress(System.getProperty("msee.qiniu_up_url", UP_HOST_DEFAULT));
		try {
			// Resume records go in a MseeQiniu folder next to the file. Keying them on the file's
			// absolute path lets a later upload of the same file find its record. Uploads without
			// resume records if the recorder cannot be created.
			FileRecorder recorder = new FileRecorder(file.getParentFile().getPath() + "/MseeQiniu");
			// gen ignores both of its arguments and URL-safe Base64 encodes the captured file's
			// absolute path, so the record name depends on nothing else.
			uploadManager = new UploadManager(new Configuration.Builder().zone(new Zone(up, up)).recorder(recorder,new KeyGenerator() {
				public String gen(String key, File sourceFile) {
					return UrlSafeBase64.encodeToString(file.getAbsolutePath());
				}
			}).build());
		} catch (IOException e) {
			e.printStackTrace();
			uploadManager = new UploadManager(new Configuration.Builder().zone(new Zone(up, up)).build());
		}
		return uploadManager;
	}

	private UploadOptions getUploadOptions(final Upload upload, final OnInfoListener onInfoListener,
	                                       final Upload uploadPara){


		HashMap<String, String> params = new HashMap<String, String>();
		params.put("x:uuid", upload.getUuid());
		params.put("x:group_id", upload.getGroupId());
		params.put("x:oper", upload.getOper() + "");
		params.put("x:role", upload.getRole());
		// Keys prefixed with x: are sent as Qiniu custom variables; a null mime type leaves the
		// SDK default, and false turns off CRC checking.
		UploadOptions uploadOptions =  new UploadOptions(params, null, false, new UpProgressHandler() {
			@Override
			public void progress(String key, double percent) {
				// percent runs from 0 to 1, so 0.456 is reported as Math.round(45.6) = 46, boxed
				// as a Long in the varargs array.
				onInfoListener.onInfo(INF_PROGRESS, Math.round(percent * 100));
			}
		}, new UpCancellationSignal() {
			@Override
			public boolean isCancelled() {
				// Read at each SDK check rather than copied, so a later setCancelled or stop
				// affects uploads already in progress.
				return UploaderService.this.isCancelled;
			}
		});
		return uploadOptions;
	}

	/**
	 * 取消上传
	 *
	 * @return 是否取消上传
	 */
	public boolean isCancelled() {
		return isCancelled;
	}

	/**
	 * 设置是否取消
	 *
	 * @param isCancelled 是否取消
	 */
	public void setCancelled(boolean isCancelled) {
		this.isCancelled = isCancelled;
	}


	public static interface OnInfoListener {
		public boolean onInfo(int what, Object... object);
	}

	public static interface OnErrorListener {
		public boolean onError(int what, Object... objects);
	}
	/**
	 * Although it extends Thread, it is only submitted to the executor, so it runs on the pool's
	 * single thread and is never started on its own.
	 */
	static class UploadRunnable extends Thread{
		private UploadManager uploadManager;
		private UploadOptions uploadOptions;
		private Upload upload;
		Upload uploadPara;
		/**
		 * Set on the SDK's callback thread and polled by run; every branch of the completion
		 * handler sets it, which is what lets run return and the executor move to the next file.
		 */
		boolean isComplete=false;
		OnInfoListener onInfoListener;
		OnErrorListener onErrorListener;

		public UploadRunnable(UploadManager uploadManager, UploadOptions uploadOptions, Upload upload,
		                      OnInfoListener onInfoListener, OnErrorListener onErrorListener, Upload uploadPara) {
			this.uploadManager = uploadManager;
			this.uploadOptions = uploadOptions;
			this.upload = upload;
			this.onInfoListener = onInfoListener;
			this.onErrorListener = onErrorListener;
			this.uploadPara = uploadPara;
		}


		@Override
		public void run() {
			put();
			//保持线程存活，直到回调完成
			while(!isComplete){
				try{
					SystemClock.sleep(250);
				}catch(Exception e){
				}
			}

		}
		private void put(){
			// Each batch callback carries this file's rpath as its last argument, so one listener
			// can tell the files of a batch apart; INF_COMPLETE passes the served URL and then the
			// path.
			onInfoListener.onInfo(INF_STARTING, uploadPara.getRpath());
			uploadManager.put(uploadPara.getRpath(), uploadPara.getKey(), upload.getUtoken(), new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo info, JSONObject response) {
					if(response!=null){
						Log.e("UploadRunnable","response="+response.toString());
					}
					if(response!=null&&!response.isNull("status")&&response.optInt("status")==UPLOAD_OK_200){
						String fname = "";
						try {
							fname=response.getJSONObject("result").getJSONObject("list_content").getString("key");
							fname=DOMAIN_MSEE+fname;
						} catch (JSONException e) {
						}
						onInfoListener.onInfo(INF_COMPLETE, fname, uploadPara.getRpath());
						isComplete=true;
					}else if(info.statusCode==401){
						onErrorListener.onError(ERR_TOKEN_OUT, uploadPara.getRpath());
						isComplete=true;
					}else if(response==null){
						onErrorListener.onError(ERR_IO_EXCEP, uploadPara.getRpath());
						isComplete=true;
					}else if(info.statusCode==579||response.optInt("error_code")==26910||response.optInt("error_code")==26904){
						onErrorListener.onError(ERR_CALLBACK, uploadPara.getRpath());
						isComplete=true;
					}else{
						onErrorListener.onError(ERR_UNKNOWN, uploadPara.getRpath());
						isComplete=true;
					}

				}
			},uploadOptions);
		}
	}//UploadRunnable END
}
