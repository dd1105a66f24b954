/*
 * Fragment counterpart of BaseActivity. onCreateView captures the host activity and sets up the
 * handler, user DAO and image options, then calls the initView hook. The class also runs paging
 * for PullToRefreshView: a header pull resets pageNum to 1 and a footer pull advances it, and both
 * call the sendRequest hook. Subclasses call loadComplete when data arrives, which stops both
 * refresh indicators.
 */
package com.norvifen.mseetv.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.j256.ormlite.dao.Dao;
import com.norvifen.mseetv.R;
import com.norvifen.mseetv.db.DatabaseHelper;
import com.norvifen.mseetv.http.GetDataHandler;
import com.norvifen.mseetv.module.user.entity.UserInfo;
import com.norvifen.mseetv.module.video.details.interfaces.LoadDataComplete;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.PullToRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class BaseFragment extends Fragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, LoadDataComplete, AbsListView.OnScrollListener {
    public Activity activity;
    public LayoutInflater inflater = null;
    public int pageNum = 1;
    public ImageLoader imageLoader;
    public DisplayImageOptions.Builder builder;
    public ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    public GetDataHandler mGetDataHandler = null;
    public DatabaseHelper mDatabaseHelper;
    public Dao<UserInfo, Integer> userInfoDao;
    public PullToRefreshView pullRefresh;
    
    public ProgressDialog progressDialog;
    private Dialog dialog;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // activity is null until onCreateView runs, and showProgressDialog inflates and builds its
        // dialog with it.
        activity = getActivity();
        this.inflater = inflater;
        pageNum = 1;
        mDatabaseHelper = DatabaseHelper.getHelper(activity.getApplicationContext());
        userInfoDao = mDatabaseHelper.getUserDao();
        // Bound to this fragment; onDestroy sets the field back to null.
        mGetDataHandler = new GetDataHandler(this);
        
        builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        // Unlike BaseActivity, no image scale type is set, so the loader's default applies.
        builder.cacheOnDisc(true);
        builder.considerExifParams(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        imageLoader = ImageLoader.getInstance();
        initView();
        // Fragment's default onCreateView returns null, so a subclass that needs a view must
        // override this and inflate its own.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    public void initView() {
    }
    
    public void setPicToView(String url, ImageView img) {
        imageLoader.displayImage(url, img, builder.build(), animateFirstListener);
    }
    
    public void getDataForView(Message msg) {
        
    }
    
    /**
     * Only the REQUEST_NET_ERROR case reacts, by toasting msg.obj, which must then be non-null.
     */
    public void getDataError(Message msg) {
        switch (msg.arg1) {
            case BaseAPI.REQUEST_NET_ERROR:
                Utils.Toast(msg.obj.toString());
                break;
    
            default:
                break;
        }
    }
    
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

    @Override
    public void onClick(View v) {
        
    }
    
    public void showProgressDialog() {
        LayoutInflater infalter = LayoutInflater.from(activity);
        View view = infalter.inflate(R.layout.progress_view, null);
        // 提醒框
        dialog = new Dialog(activity, R.style.MyDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.show();  
    }
    
    public void dismissProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any request built from this field after destruction carries a null handler.
        mGetDataHandler = null;
    }

    @Override
    public void loadComplete() {
        // Stops both indicators whichever one started the load.
        if (pullRefresh != null) {
            pullRefresh.onHeaderRefreshComplete();
            pullRefresh.onFooterRefreshComplete();
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Pre-increment: pageNum 1 requests page 2 and stays 2. Nothing here rolls it back if that
        // request fails.
        sendRequest(++pageNum);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header pull always restarts from page 1.
        pageNum = 1; 
        sendRequest(pageNum);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        
    }
    
    public void sendRequest(int pageNum) {
        
    }
}
