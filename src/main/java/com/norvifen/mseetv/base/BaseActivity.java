/*
 * Base activity that subclasses extend. onCreate sets up a GetDataHandler bound to this activity,
 * the user DAO, a custom action bar and shared image options, then calls the initView hook before
 * super.onCreate. It also adds the activity to the application's activityList, and onDestroy
 * removes it. Request results return through the handler into getDataForView and getDataError,
 * which subclasses override; sendRequest, initView and setActionBarRight are empty hooks. The
 * class also offers self-identity checks, a progress dialog, a foreground check and a connectivity
 * receiver.
 */
package com.norvifen.mseetv.base;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.norvifen.mseetv.MseeApplication;
import com.norvifen.mseetv.R;
import com.norvifen.mseetv.db.DatabaseHelper;
import com.norvifen.mseetv.http.GetDataHandler;
import com.norvifen.mseetv.module.im.applib.controller.HXSDKHelper;
import com.norvifen.mseetv.module.user.entity.UserInfo;
import com.norvifen.mseetv.utils.NetUtils;
import com.norvifen.mseetv.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class  BaseActivity extends FragmentActivity implements View.OnClickListener {
    
    public TextView pageName;
    public ImageView blackBtn;
    public ActionBar actionBar;
    public View actionBarView;
    public LayoutInflater inflater = null;
    public GetDataHandler mGetDataHandler = null;
    
    public ImageLoader imageLoader;
    public DisplayImageOptions.Builder builder;
    public ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Reset to 1 in onCreate; subclasses pass it to their sendRequest override.
     */
    public int pageNum = 1;
    public boolean isActive = true;
    /**
     * Optional, assigned by subclasses; getDataForView hides it and getDataError shows it, and
     * both skip it when it is null.
     */
    public TextView nodataImage;
    public TextView settingBtn;
    public TextView next_tv;
    
    public ProgressDialog progressDialog;
    
    public DatabaseHelper mDatabaseHelper;
    public Dao<UserInfo, Integer> userInfoDao;
    
    private Dialog dialog;
    
    @Override
    protected void onCreate(Bundle arg0) {
        // Must be set before setActionBar below, which inflates the bar layout with it.
        inflater = LayoutInflater.from(getApplicationContext());
        pageNum = 1;
        mDatabaseHelper = DatabaseHelper.getHelper(getApplicationContext());
        userInfoDao = mDatabaseHelper.getUserDao();
        // Created before initView, so subclass setup can already hand this handler to requests.
        mGetDataHandler = new GetDataHandler(this);
        // Only windows that have an action bar get the custom bar. Without one, pageName and the
        // buttons stay null and setTitleName would throw.
        if (getActionBar() != null) {
            actionBar = getActionBar();
            setActionBar();
        }
        
        // One shared builder; setPicToView builds fresh options from it on each call. RGB_565 uses
        // 2 bytes per pixel instead of ARGB_8888's 4, and IN_SAMPLE_INT scales images down by
        // whole-number factors.
        builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        builder.considerExifParams(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        imageLoader = ImageLoader.getInstance();
        // The subclass hook runs after every field above is set but before super.onCreate.
        initView();
        
        super.onCreate(arg0);
        // Pairs with the removal in onDestroy, so the list holds this activity from creation until
        // destruction.
        MseeApplication.getInstance().activityList.add(this);
    }
    
    public void setActionBar() {
        actionBarView = inflater.inflate(R.layout.action_bar_view, null);
        blackBtn = (ImageView)actionBarView.findViewById(R.id.black_btn);
        settingBtn = (TextView)actionBarView.findViewById(R.id.setting_btn);
        next_tv = (TextView)actionBarView.findViewById(R.id.next_tv);
        pageName = (TextView)actionBarView.findViewById(R.id.page_name);
        
        blackBtn.setOnClickListener(this);
        settingBtn.setOnClickListener(this);
        next_tv.setOnClickListener(this);
        
        // Hidden by default for subclasses to show; both settingBtn and next_tv lead to
        // setActionBarRight.
        next_tv.setVisibility(View.GONE);

        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // Sets the whole option mask to custom-view-only, so title, home and logo stay off.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);  
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        actionBar.setCustomView(actionBarView, layout);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume of any subclass. It is paired with the analytics onResume here and
        // MobclickAgent.onPause in onPause.
        HXSDKHelper.getInstance().getNotifier().reset();
        //umeng
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    public void initView() {
        
    }
    
    /**
     * True only if role > 0, uuid is non-null, and both match the given user. When no user is
     * given, the stored user is read from the database. With no user at all, myRole stays 0 and
     * can never equal a positive role. Example: role 2, uuid "u1", stored user role 2 with uuid
     * "u1" gives true.
     */
    protected boolean isSelf(int role, String uuid, UserInfo myUserInfo) {
        if (uuid != null && role > 0) {
            int myRole = 0;String myUuid = "";
            if (myUserInfo != null) {
                myRole = myUserInfo.getRole();
                myUuid = myUserInfo.getUuid();
            } else {
                myUserInfo = mDatabaseHelper.getUserInfo();
                if (myUserInfo != null) {
                    myRole = myUserInfo.getRole();
                    myUuid = myUserInfo.getUuid();
                }
            }
            if (role == myRole && uuid.equals(myUuid)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Compares the uuid with the value stored under "X-Auth-Token" and the role string with the
     * one under "X-Auth-role"; a null argument always gives false.
     */
    protected boolean isSelf(String uuid, String role) {
        if (uuid == null || role == null) {
            return false;
        }
        String x_auth_token = Utils.getData("X-Auth-Token");
        String X_Auth_role = Utils.getData("X-Auth-role");
        if (role.equals(X_Auth_role) && uuid.equals(x_auth_token)) {
            return true;
        }
        return false;
    }
    
    public void setPicToView(String url, ImageView img) {
        imageLoader.displayImage(url, img, builder.build(), animateFirstListener);
    }
    
    public void getDataForView(Message msg) {
        if (nodataImage != null) {
            nodataImage.setVisibility(View.GONE);
        }
    }
    
    /**
     * Any error shows nodataImage. Only REQUEST_NET_ERROR also toasts, and that case needs a
     * non-null msg.obj, which BaseAPI's offline path supplies as a string.
     */
    public void getDataError(Message msg) {

        if (nodataImage != null) {
            nodataImage.setVisibility(View.VISIBLE);
        }
        switch (msg.arg1) {
            case BaseAPI.REQUEST_NET_ERROR:
                Utils.Toast(msg.obj.toString());
                break;
    
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.black_btn:
                // The back image runs back-press handling and then finishes the activity, even if
                // onBackPressed is overridden.
                onBackPressed();
                finish();
                break;
                
            case R.id.setting_btn:
                setActionBarRight();
                break;
                
            case R.id.next_tv:
                setActionBarRight();
                break;
    
            default:
                break;
        }
    }
    
    public void setTitleName(String name) {
        // Requires the custom action bar from onCreate; without it pageName is null.
        pageName.setText(name);
    }
    
    public void setActionBarRight() {
        
    }
    /**
     * 判断app是否在前台运行
     * @return
     */
    public boolean isAppOnForeground() {
        // Matches on the exact process name, so only the process named like the package counts. It
        // must also be at IMPORTANCE_FOREGROUND, and a null process list gives false.
        boolean isOnForeground = false;
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getPackageName();
     
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
     
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isOnForeground = true;
                break;
            }
        }
     
        return isOnForeground;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.cancelToast();
        // progressDialog is never set in this class; subclasses that set it get it cancelled here.
        if (null != progressDialog) {
            progressDialog.cancel();
            progressDialog = null;
        }
        MseeApplication.getInstance().activityList.remove(this);
        // ImageLoader.getInstance is a process-wide singleton, so this clears the memory cache for
        // every screen, not just this one.
        imageLoader.clearMemoryCache();
    }
    
    public void sendRequest(int pageNum) {
        
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        //umeng
        MobclickAgent.onPause(this);
    }
    
    public void showProgressDialog() {
        LayoutInflater infalter = LayoutInflater.from(this);
        View view = infalter.inflate(R.layout.progress_view, null);
        // 提醒框
        dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.show();  
    }
    
    public void dismissProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    
    /**
     * Inner class, so an instance needs an enclosing activity. It reacts only to
     * CONNECTIVITY_ACTION and toasts the same offline text BaseAPI uses when NetUtils reports no
     * connection.
     */
    public class NetReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                boolean isNet =NetUtils.isNetworkConnected(context);
                if (!isNet) {
                    Utils.Toast("网络好像有问题哦，请重试！");
                }
            }
        
        }
        
    }
    
    /**
     * Returns a BaseResult's msg when it is non-null, or the object itself when it is a String;
     * anything else falls back to defaultStr. Example: obj = 42 returns defaultStr.
     */
    protected String getHttpReturnMsg(Object obj,String defaultStr) {
        String msg = defaultStr;
        try {
            if (obj != null) {
                if (obj instanceof BaseResult) {
                    if (((BaseResult)obj).msg != null) {
                        msg = ((BaseResult)obj).msg;
                    }
                } else if (obj instanceof String) {
                    if ((String)obj != null) {
                        msg = (String)obj;
                    }
                }
            }
        } catch (Exception e) {
        }
        return msg;
    }
}
