/*
 * Process-wide setup and shared services: onCreate prepares temp folders and the image loader,
 * publishes itself as a static instance, runs the camera and upload setup once, and starts the
 * chat helper. It also holds a Volley queue that is built on first use and cancelled by tag, and a
 * list of activities that exitApp finishes. Its static path and space helpers return null or false
 * until onCreate has set the instance. On an uncaught exception it shows a toast, finishes the
 * activities and kills the process.
 */
package com.norvifen.mseetv;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.igexin.sdk.PushManager;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.http.RequestManager;
import com.norvifen.mseetv.module.im.chatutils.DemoHXSDKHelper;
import com.norvifen.mseetv.module.im.utils.HXUtils;
import com.norvifen.mseetv.utils.Utils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.yixia.camera.demo.service.AssertService;
import com.yixia.camera.demo.utils.ToastUtils;
import com.yixia.upload.VUpload;
import com.yixia.upload.client.YixiaS3Client;
import com.yixia.upload.service.UploaderService;
import com.yixia.weibo.sdk.VCamera;
import com.yixia.weibo.sdk.util.DeviceUtils;
import com.yixia.weibo.sdk.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MseeApplication extends Application implements Thread.UncaughtExceptionHandler{

	public static final String TAG = "MseeApplication";

	/** 可用存储空间 */
    public static final int AVAILABLE_SPACE = 200;
	
	/**
	 * Set in onCreate; every static helper below checks it, so calls made before onCreate get null
	 * or false instead of a path.
	 */
	private static MseeApplication instance;
	/**
	 * Guards the camera and upload setup so it runs only once within the process.
	 */
	private static boolean isInit = false;
	private RequestQueue mRequestQueue;
	public Resources resources;
	/**
	 * exitApp finishes every non-null entry; WelcomeActivity removes itself in onDestroy.
	 */
	public ArrayList<Activity> activityList=new ArrayList<Activity>();
    private long lastSendFlowerTime;

	public static String mUmengChannel;
	/** 环信使用 */
    public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	
	@Override
	public void onCreate() {
		super.onCreate();

		initDisplayImageOptions();
		// Must be assigned before initUpload below, which passes instance to the uploader and
		// whose directory helpers return null while it is unset.
		instance = this;
		
		if(!isInit){
		    initVCamera();
		    initUpload();
		    isInit = true;
		}

        hxSDKHelper.onInit(instance);
		
	}
	
	private void initDisplayImageOptions() {
		File headerFile = new File(Common.TEMPORARYIMAGE);
		File tempFile = new File(Common.TEMPORARYFOLDER);
		File shootFole = new File(Common.TEMPSHOOTFOLDER);
		// mkdirs also returns false when the folder already exists, so this log appears on every
		// launch after the first; startup continues either way.
		if(!tempFile.mkdirs()){
			Log.e("Account", tempFile.getName() + " mkdir fail");
		}
		if(!shootFole.mkdirs()){
		 	Log.e("Account", shootFole.getName() + " mkdir fail");
		}
		try {
			// Creates an empty placeholder file; false means it already exists, which is only
			// logged.
			if(!headerFile.createNewFile()){
				Log.e("Account", headerFile.getName() + "is existent");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.memoryCache(new WeakMemoryCache());
		config.threadPoolSize(20);
		config.diskCacheFileNameGenerator(new FileNameGenerator() {
			
			@Override
			public String generate(String imageUri) {
				return null;
			}
		});
		config.denyCacheImageMultipleSizesInMemory();
		// LIFO serves the newest image request before older queued ones.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.diskCache(new UnlimitedDiskCache(new File(Common.TEMPORARYFOLDER)));
		ImageLoader.getInstance().init(config.build());
	}

	public static synchronized MseeApplication getInstance() {
		return instance;
	}

	/**
	 * Built on first use, so cancelPendingRequests called before any request finds nothing to
	 * cancel.
	 */
	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, Object tag) {
		// A null tag falls back to TAG, the same tag the one-argument overload uses, so
		// cancelPendingRequests(TAG) cancels requests from both overloads.
		req.setTag(tag == null ? TAG : tag);
		VolleyLog.d("Adding request to queue: %s", req.getUrl());
		getRequestQueue().add(req);
	}

	public <T> void addToRequestQueue(Request<T> req) {
		req.setTag(TAG);
		getRequestQueue().add(req);
	}

	public void cancelPendingRequests(Object tag) {
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}

	/**
	 * 退出应用程序
	 * 杀死进程会影响umeng的session
	 */
	public void exitApp() {
		// Stops the queue held by RequestManager, not mRequestQueue; any exception here is
		// swallowed so the activities below are still finished.
		try {
			RequestManager.getRequestQueue().stop();
			MobclickAgent.onKillProcess(this);
			Utils.cancelToast();
		} catch (Exception e) {
		}
		for (Activity activity : activityList) {
			if(activity != null){
				activity.finish();
			}
		}
	}

	/**
	 * 清除用户信息
	 */
	public void clearUserInfo() {
		// Unbinds the push alias with the stored token before the next lines blank it; reversing
		// the order would unbind using the cleared value.
		PushManager.getInstance().unBindAlias(this, Utils.getData("X-Auth-Token"));
		Utils.setData("isLoginExpiresIn", "false");
		Utils.setData("X-Auth-Token", "");
		Utils.setData("X-Storage-Token", "");
		Utils.setData("X-Auth-role","");
		Utils.setData("expiresIn","");
		Utils.setData("loginTime", "");
		Utils.setData("isThirdPlatform", "false");
	}

	/**
	 * 设置最后送花的时间
	 */
	public void setLastSendFlowerTime(long time) {
		this.lastSendFlowerTime = time;
	}

	/**
	 * 获取最后送花的时间
	 */
	public long getLastSendFlowerTime() {
		return lastSendFlowerTime;
	}

	public static boolean isLogin(){
		return true;
	}
	
	/**
	 * 退出登录
	 */
	public void logout(){
		UMGameAgent.onProfileSignOff();
		clearUserInfo();
		HXUtils.loginOut();
	}

	/**
	 * 初始化视频录制压缩功能
	 */
	private void initVCamera() {

        File sdDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

        if(DeviceUtils.isZte()) {
            if(sdDir.exists()) {
                VCamera.setVideoCachePath(sdDir+"/Camera/mseeTV/");
            } else {
                // ZTE devices without a DCIM folder get the path rewritten to the external card,
                // e.g. /sdcard/DCIM becomes /sdcard-ext/DCIM/Camera/mseeTV/; a path without
                // /sdcard/ is left unchanged by replace.
                VCamera.setVideoCachePath(sdDir.getPath().replace("/sdcard/", "/sdcard-ext/")+"/Camera/mseeTV/");
            }
        } else {
            VCamera.setVideoCachePath(sdDir+"/Camera/mseeTV/");
        }

		// 关闭调试日志输出
		VCamera.setDebugMode(false);
		// 初始化拍摄SDK
		VCamera.initialize(this);
		startService(new Intent(this,AssertService.class));
	}

	/**
	 * 获取gif缓存地址
	 */
	public static File getGifCacheDirectory() {
		return instance != null ? FileUtils.getCacheDiskPath(instance, "gif")
				: null;
	}
	
	/**
     * 检查可用存储空间是否足够，不足时提示
     */
    public static boolean isAvailableSpace() {

        boolean isSpace = false;
        if (instance != null) {
            // Compares FileUtils' available-space figure with AVAILABLE_SPACE (200). For example,
            // 150 shows the warning toast and returns false, while 200 or more returns true. With
            // no instance it returns false and shows no toast.
            if (FileUtils.showFileAvailable(instance) < AVAILABLE_SPACE) {
                ToastUtils.showToast(
                        instance,
                        instance.getString(R.string.record_check_available_faild,
                                AVAILABLE_SPACE));
            } else {
                isSpace = true;
            }
        }
        return isSpace;
    }
	
	/**
	 * 获取缩略图缓存地址
	 */
	public static File getThumbCacheDirectory() {
		return instance != null ? FileUtils.getCacheDiskPath(instance, "thumbs")
				: null;
	}

	/**
	 * 日志上传路径
	 */
	public static final String LOG_UPLOAD_PATH = "upload";

	/**
	 * 日志上传临时路径
	 */
	public static final String LOG_UPLOAD_TEMP_PATH = "temp_upload";
	
	private void initUpload() {
		//配置上传
		VUpload.setUploadType(1);
		// Both directory helpers need instance, which onCreate assigns before this runs; the paths
		// are configured before VUpload.initialize.
		VUpload.setUploadLogPath(getUploadLogDirectory().getPath());
		VUpload.setUploadTempPath(getUploadTempLogDirectory().getPath());
		VUpload.setDebugMode(true);
		VUpload.initialize(instance,"");
		
		YixiaS3Client.setOs(instance.getString(R.string.os));
		setUser();
		
		//启动上传
		Intent mUploaderIntent = new Intent(this, UploaderService.class);
		startService(mUploaderIntent);
	}
	
	private void setUser(){
		VUpload.setUmengChannel(MseeApplication.mUmengChannel);
		VUpload.setVend("com.norvifen.mseetv");
	}
	
	 /**
     * 获取日志上传路径
     */
    public static File getUploadLogDirectory() {
    	File logPath = null;
        if (instance != null) {
            // On ZTE the path is only built under createForZte and not created here; other devices
            // get a cache folder that is created if missing.
            if (DeviceUtils.isZte()) {
                logPath = new File(createForZte(), LOG_UPLOAD_PATH);
            } else {
                logPath = FileUtils.getCacheDiskPath(instance, LOG_UPLOAD_PATH);
                if (logPath != null && !logPath.exists()) {
                    logPath.mkdir();
                }
            }
        }
        return logPath;
    }
    
    /**
     * 获取日志上传临时路径
     */
    public static File getUploadTempLogDirectory() {
    	File logPath = null;
        if (instance != null) {
            if (DeviceUtils.isZte()) {
                logPath = new File(createForZte(), LOG_UPLOAD_TEMP_PATH);
            } else {
                logPath = FileUtils.getCacheDiskPath(instance, LOG_UPLOAD_TEMP_PATH);
                if (logPath != null && !logPath.exists()) {
                    logPath.mkdir();
                }
            }
        }
        return logPath;
    }

    /**
     * zte创建路径
     */
    public static File createForZte() {
        // Falls back from the external card to /mnt/sdcard/ and then to the app's internal files
        // folder, then appends the package subpath; that last fallback needs instance, which both
        // callers check.
        File dir = new File("/mnt/sdcard-ext/");
        if(!dir.exists()) {
            dir = new File("/mnt/sdcard/");
        }
        if(!dir.exists()) {
            dir = instance.getFilesDir();
        }
        return new File(dir, "/Android/data/com.norvifen.mseetv/files");
    }

	/**
	 * 捕获未处理的异常：提示用户后退出应用
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		
		if(ex!=null){
			ex.printStackTrace();
		}
		try {
			new Thread() {
				@Override
				public void run() {
					// The toast is shown from a new thread, so it needs its own Looper; prepare
					// and loop keep that thread alive to display it.
					Looper.prepare();
					Utils.Toast("抱歉，程序异常，请重新打开应用。");
					Looper.loop();
				}
			}.start();
			// Gives the toast 1.5 seconds to appear before the activities are finished and the
			// process is killed.
			Thread.sleep(1500);
			exitApp();

		} catch (Exception e) {

		}
		// Reached even if the steps above throw, so the process always ends here.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}
}
