/*
 * Launch screen: it goes full screen, sets up analytics and the channel, records screen metrics,
 * and after a 500 ms delay routes the user. A first run creates the single user record and opens
 * the help pages. Otherwise the stored login flag and role decide between the home screen and
 * login, and this activity finishes. The login callbacks store the returned tokens and role and
 * open the home screen, or fall back to login on error.
 */
package com.norvifen.mseetv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.db.DatabaseHelper;
import com.norvifen.mseetv.module.helpmap.HelpMapActivity;
import com.norvifen.mseetv.module.home.ui.HomeActivity;
import com.norvifen.mseetv.module.login.api.LoginApi;
import com.norvifen.mseetv.module.login.result.LoginResult;
import com.norvifen.mseetv.module.login.ui.LoginActivity;
import com.norvifen.mseetv.module.user.entity.UserInfo;
import com.norvifen.mseetv.utils.ChannelUtil;
import com.norvifen.mseetv.utils.DeviceUtils;
import com.norvifen.mseetv.utils.L;
import com.norvifen.mseetv.utils.Utils;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import org.apache.http.util.TextUtils;

/**
 *应用程序入口
 */
public class WelcomeActivity extends BaseActivity {

	private static final String TAG = "WelcomeActivity";
	private static Boolean isExit = false;
	private LoginApi loginApi;
	public DatabaseHelper mDatabaseHelper;
	/**
	 * Any message triggers routing; onCreate posts one message, 0, with a 500 ms delay.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			startActivity();
		}
	};
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so these lines come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcome);
		super.onCreate(savedInstanceState);
		UMGameAgent.init(this);
		UMGameAgent.updateOnlineConfig(this);//更新在线参数
		MobclickAgent.updateOnlineConfig( this );
		L.v(TAG,"xml channel:"+Utils.getUmengChannel(this));
		// A non-empty channel from ChannelUtil replaces the analytics channel; an empty one leaves
		// it as is.
		if (!TextUtils.isEmpty(ChannelUtil.getChannel(this))) {
			AnalyticsConfig.setChannel(ChannelUtil.getChannel(this));//替换xml的channel
		}
		L.v(TAG,"file channel:"+ChannelUtil.getChannel(this));
		// Runs before the delayed routing, so Common's screen values are set before the next
		// activity starts.
		initScreen();//初始化屏幕信息
        handler.sendMessageDelayed(handler.obtainMessage(0), 500);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MseeApplication.getInstance().activityList.remove(this);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    UMGameAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    UMGameAgent.onPause(this);
	}

	/**
	 * 启动主页面
	 */
	private void startActivity() {
		// The startActivity(Intent) calls inside resolve to the framework method; this no-argument
		// overload only does the routing.
		mDatabaseHelper = DatabaseHelper.getHelper(this);
		if (Utils.getBooleanData("isFirstOpenApp")) {
			userInfo = new UserInfo();
			userInfo.setId(1);
			mDatabaseHelper.creatUserInfo(userInfo);//创建唯一的用户信息
			Intent intent = new Intent();
			intent.setClass(this, HelpMapActivity.class);
			startActivity(intent);
			this.finish();

		} else {
			// A missing value is treated as "false"; Boolean.valueOf yields true only for "true"
			// ignoring case, e.g. "TRUE" counts and "1" does not.
			Common.isLoginExpiresIn = Boolean.valueOf(Utils.getData("isLoginExpiresIn")==null?"false":Utils.getData("isLoginExpiresIn"));
			if (Common.isLoginExpiresIn) {
				// A true flag with an empty stored role still goes to login; only the flag plus a
				// role reaches the home screen.
				if (TextUtils.isEmpty(Utils.getData("X-Auth-role"))) {
					toLoginActivity();//去登陆页面并登陆
				}else{
					loadHxData();
					Intent intent = new Intent();
					// When the launching intent carries is_chat_launch, its chat bundle and the
					// flag are copied to the home intent.
					boolean isChat = getIntent().getBooleanExtra("is_chat_launch", false);
	                if (isChat) {
	                    Bundle bundle = getIntent().getBundleExtra("chat_parameter");
	                    intent.putExtra("chat_parameter", bundle);
	                    intent.putExtra("is_chat_launch", true);
	                }
	                intent.setClass(this, HomeActivity.class);
	                startActivity(intent);
				}
			} else {
				toLoginActivity();//去登陆页面并登陆
			}
			// Finishes in every non-first-run branch, so back does not return to the launch
			// screen.
			this.finish();
		}
	}

	

	/**
	 * 去登陆页面
	 */
	private void toLoginActivity() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * 登录
	 */
	private void login() {
		String username;
		// Third-party logins use the separately stored third_username; the password is sent as its
		// MD5 together with the device id.
		if ("true".equals(Utils.getData("isThirdPlatform"))) {
			username = Utils.getData("third_username");
		} else {
			username = Utils.getData("username");
		}
		String password = Utils.getData("passWord");

		// If either value is empty, login is skipped and LoginActivity opens instead.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			return;
		}
		
		Utils.ToastS("初始化信息...");
		loginApi.sendLogin(username, Utils.stringToMD5(password), DeviceUtils.getDeviceId(this));
	}

	@Override
	public void getDataForView(Message msg) {
		super.getDataForView(msg);
		switch (msg.arg1) {
		case LoginApi.LOAD_LOGIN:
			LoginResult result=(LoginResult) ((BaseResult)msg.obj).result;
			// An empty role from the server is stored as "1"; the storage token is saved under
			// both token keys.
			String role=TextUtils.isEmpty(result.getRole())?"1":result.getRole();
			Utils.setData("X-Storage-Token", result.getStorageToken());
			Utils.setData("X-Auth-Token", result.getStorageToken());
			Utils.setData("X-Auth-role",role);
			Utils.ToastS("信息初始化成功");
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	

	@Override
	public void getDataError(Message msg) {
		super.getDataError(msg);
		
		switch (msg.arg1) {
		case LoginApi.LOAD_LOGIN:
		// Both a login failure and a network error lead to LoginActivity after a toast.
		case BaseAPI.REQUEST_NET_ERROR:
			//弹出Toast提示初始化失败,并显示Login界面
			Utils.ToastS("信息初始化失败");
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			break;
		}
		
	}

	private void loadHxData() {
		// Failures while loading chat data are ignored so routing continues.
		try {
			EMGroupManager.getInstance().loadAllGroups();
			EMChatManager.getInstance().loadAllConversations();
		} catch (Exception e) {
			
		}
	}

	/**
	 * 初始化屏幕大小及其各项数据
	 */
	public void initScreen() {

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		Common.WIDTH = metric.widthPixels;  // 屏幕宽度（像素） 
		Common.HIGHT = metric.heightPixels;  // 屏幕高度（像素）
		Common.DENSITY = metric.density;  // 屏幕密度（0.75 / 1.0 / 1.5）
		Common.DENSITYDPI = metric.densityDpi;  //屏幕密度DPI（120 / 160 / 240）
		Common.getWealthLevels();
		Common.getBeautyLevels();
	}

}
