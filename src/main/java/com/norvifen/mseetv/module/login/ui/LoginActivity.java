/*
 * Drives the ordinary login screen: password sign-in, Sina, WeChat and QQ sign-in, and links to
 * registration, password reset and the artist login screen. A sign-in sends its request through
 * LoginApi, and the reply comes back on the main thread in getDataForView, keyed by msg.arg1.
 * There the token and role are saved and UserApi is asked for the user info. When that reply
 * arrives, the user is logged into IM, the profile is written to the local database, the
 * credentials are cached, and HomeActivity replaces this screen. Third-party data enters through
 * the public startThirdLogin, reachable via the static getInstance.
 */
package com.norvifen.mseetv.module.login.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvifen.mseetv.MseeApplication;
import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.module.home.ui.HomeActivity;
import com.norvifen.mseetv.module.im.utils.HXUtils;
import com.norvifen.mseetv.module.login.api.LoginApi;
import com.norvifen.mseetv.module.login.result.LoginResult;
import com.norvifen.mseetv.module.register.ui.ForgetPassWordActivity;
import com.norvifen.mseetv.module.register.ui.RegistActivity;
import com.norvifen.mseetv.module.user.api.UserApi;
import com.norvifen.mseetv.module.user.entity.UserInfo;
import com.norvifen.mseetv.module.user.entity.UserInfoResult;
import com.norvifen.mseetv.utils.ChannelUtil;
import com.norvifen.mseetv.utils.DeviceUtils;
import com.norvifen.mseetv.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.List;

// 普通账户登录界面
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";
    // 用户名密码输入框
    private EditText usernameEdit, passwordEdit,usernameEdit_mm;
    private TextView forgetPassword;
    private ImageView sinaBtn;
    private ImageView weixinBtn;
    private ImageView qqBtn;
    private ImageView signInBtn;
    // 注册新用户按钮
    private TextView mobileRegister;
    //艺人账号按钮
    private TextView login_switch;
    // 登录业务操作的接口
    private LoginApi loginApi;
    private UserApi userApi;
    // 第三方授权登录
    private UMSocialService mController;
    /**
     * Set in onCreate and never cleared in this class, so getInstance returns the last screen
     * created even after it has finished.
     */
    private static LoginActivity instance;
    // 保存三方平台类型
    private SHARE_MEDIA platfrom;
    private ThirdplatformUtils thirdPlatformUtils;
    /**
     * userName is prefilled from the cache in initView and replaced on password sign-in; passWord
     * holds the typed text and is later cached and hashed for the IM login.
     */
    private String userName, passWord;
    /**
     * Read back from the stored isThirdPlatform flag when user info arrives, not set directly by
     * the clicks.
     */
    private boolean isThirdPlatform;

    /**
     * Label passed to UMGameAgent.onProfileSignIn; onClick sets it before a request starts.
     */
    private String mLoginMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);
        getActionBar().hide();
        // Both APIs share mGetDataHandler, so all replies reach getDataForView or getDataError and
        // are told apart by msg.arg1.
        loginApi = new LoginApi(mGetDataHandler);
        userApi = new UserApi(mGetDataHandler);
        mController = UMServiceFactory.getUMSocialService("com.umeng.login");
        thirdPlatformUtils = new ThirdplatformUtils(this, mController);
        instance = this;
    }

    @Override
    public void initView() {
        login_switch=(TextView)findViewById(R.id.login_switch);
        usernameEdit_mm=(EditText)findViewById(R.id.username_edit_mm);
        // Only the ordinary username field is shown on this screen; the artist field stays hidden.
        usernameEdit_mm.setVisibility(View.GONE);
        usernameEdit = (EditText) findViewById(R.id.username_edit);
        usernameEdit.setVisibility(View.VISIBLE);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        sinaBtn = (ImageView) findViewById(R.id.sina_btn);
        weixinBtn = (ImageView) findViewById(R.id.weixin_btn);
        qqBtn = (ImageView) findViewById(R.id.qq_btn);
        signInBtn = (ImageView) findViewById(R.id.sign_in);
        mobileRegister = (TextView) findViewById(R.id.mobile_register);
        forgetPassword = (TextView) findViewById(R.id.forget_password);

        login_switch.setText("艺人登录");
        login_switch.setOnClickListener(this);
        sinaBtn.setOnClickListener(this);
        weixinBtn.setOnClickListener(this);
        qqBtn.setOnClickListener(this);
        signInBtn.setOnClickListener(this);
        mobileRegister.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
        // 读取保存的用户名
        userName = Utils.getData("username");
        // 如果默认用户名不为空，设置到输入框
        if (!Utils.checkString(userName)) {
            usernameEdit.setText(userName);
            usernameEdit.setSelection(userName.length());
        }
    }

    @Override
    public void getDataForView(Message msg) {
        super.getDataForView(msg);
        // 在主线程内处理从子线程传递过来的消息
        switch (msg.arg1) {
            // Ordinary login uses the storage token for both token keys and keeps the role the
            // server returned.
            case LoginApi.LOAD_LOGIN:
                LoginResult loginResult = (LoginResult) ((BaseResult) msg.obj).result;
                Utils.setData("X-Storage-Token", loginResult.getStorageToken());
                Utils.setData("X-Auth-Token", loginResult.getStorageToken());
                Utils.setData("X-Auth-role", loginResult.getRole());//1：fans　2:meimei
                // Second step of every login; its reply lands in the LOAD_GETUSERINFO case below.
                userApi.sendGetUserInfo();
                break;
            case LoginApi.THIRD_PLATFORM_LOGIN:
                LoginResult thirdLoginResult = (LoginResult) ((BaseResult) msg.obj).result;
                Utils.setData("X-Storage-Token", thirdLoginResult.getStorageToken());
                Utils.setData("X-Auth-Token", thirdLoginResult.getStorageToken());
                // Third-party logins always store the fans role, whatever the reply holds.
                Utils.setData("X-Auth-role", LoginResult.ROLE_FANS);
                userApi.sendGetUserInfo();
                break;
            // 获取用户信息
            case HttpArgs.LOAD_GETUSERINFO:
                String platform=Utils.getData("isThirdPlatform");
                // Boolean.valueOf gives false for anything but "true" (case ignored), including
                // null, so a missing flag counts as a password login.
                isThirdPlatform= Boolean.valueOf(platform);
                if(isThirdPlatform){
                    // This replaces any typed password, so both the IM login hash and the cached
                    // passWord use this fixed value for third-party accounts.
                    passWord="123456";//默认第三方登进密码
                }
                UserInfoResult userInfoResult = (UserInfoResult) ((BaseResult) msg.obj).result;
                // The IM login and database update happen before the cache writes and the move to
                // HomeActivity.
                startOtherPlatform(userInfoResult);
                //设置缓存
                Utils.setData("username", userName);
                // The cached value is the unhashed password; only the login request and the IM
                // login use its MD5.
                Utils.setData("passWord", passWord);
                Utils.setData("isLoginExpiresIn", "true");
                Intent intent = new Intent();
                intent.setClass(this, HomeActivity.class);
                startActivity(intent);
                // finish is called before hideProgressDialog, so the dialog is dismissed while the
                // screen closes.
                finish();
                hideProgressDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Uses the nickname as display name, or the username when the nickname is empty. Logs into IM
     * with the uuid and the MD5 of passWord, records the sign-in under mLoginMode, then writes the
     * user info with its id forced to 1 through updateUserinfo.
     */
    private void startOtherPlatform(UserInfoResult userInfoResult) {
        /*name*/
        String nick=userInfoResult.getUserInfo().getNicename();
        // TextUtils.isEmpty covers both null and "".
        if (TextUtils.isEmpty(nick)) {
            nick = userInfoResult.getUserInfo().getUsername();
        }

        /* 登录IM */
        HXUtils.loginHX(userInfoResult.getUserInfo().getUuid(),
                Utils.stringToMD5(passWord),nick);
        /* 用户登入 */
        UMGameAgent.onProfileSignIn(mLoginMode, userInfoResult.getUserInfo().getUuid());

        UserInfo userInfo = userInfoResult.getUserInfo();
        userInfo.setId(1);
        mDatabaseHelper.updateUserinfo(userInfo);
    }

    @Override
    public void getDataError(Message msg) {
        super.getDataError(msg);
        // The dialog is dismissed for every failure before any message is shown.
        dismissProgressDialog();
        // 在主线程内处理从子线程传递过来的消息
        switch (msg.arg1) {
            case LoginApi.LOAD_LOGIN:
                // reason starts empty. A BaseResult body supplies the server's reason, and a
                // String body replaces it. Any other body leaves it empty.
                String reason = "";
                if (msg.obj instanceof BaseResult) {
                    LoginResult mLoginResult = (LoginResult) ((BaseResult) msg.obj).result;
                    reason = mLoginResult.getReason();
                }

                if (msg.obj instanceof String) {
                    reason = (String) msg.obj;
                }
                Utils.ToastS(reason);
                break;
            // 获取用户信息
            case HttpArgs.LOAD_GETUSERINFO:
                // login_failed is passed as the second argument alongside the error body.
                String reasonUserinfo = getHttpReturnMsg(msg.obj, getString(R.string.login_failed));
                Utils.ToastS(reasonUserinfo);
                break;
            // Other codes, including THIRD_PLATFORM_LOGIN, show the generic login_failed text.
            default:
                Utils.ToastS(getString(R.string.login_failed));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_switch:
                // Switching to artist login closes this screen instead of keeping it on the back
                // stack.
                startActivity(new Intent(this, MeiMeiLoginActivity.class));
                finish();
                break;
            case R.id.sign_in:
                // The flag written here is read back in getDataForView to decide which password to
                // cache.
                Utils.setData("isThirdPlatform", "false");
                userName = usernameEdit.getText().toString();
                passWord = passwordEdit.getText().toString();
                // checkString is negated here as in initView, so both fields must pass before a
                // request is sent; otherwise only the password field is cleared.
                if (!Utils.checkString(userName) && !Utils.checkString(passWord)) {
                    mLoginMode = "普通登录";
                    //登陆网络请求
                    showProgressDialog();
                    // The password goes out as its MD5, together with the device id.
                    loginApi.sendLogin(userName, Utils.stringToMD5(passWord),DeviceUtils.getDeviceId(this));
                } else {
                    Toast.makeText(this, "用户名密码不能为空！",
                            Toast.LENGTH_SHORT).show();
                    passwordEdit.setText("");
                }
                break;
            case R.id.sina_btn:
                // Third-party buttons set the flag and mode label and show the dialog, then hand
                // the platform to ThirdplatformUtils.
                Utils.setData("isThirdPlatform", "true");
                platfrom = SHARE_MEDIA.SINA;
                mLoginMode = "微博登录";
                showProgressDialog();
                thirdPlatformUtils.startThirdlogin(platfrom);
                break;
            case R.id.weixin_btn:
                // WeChat is checked first, so the flag, mode and dialog are left untouched when it
                // is missing.
                if (!checkWeiXinExistence()) {
                    Utils.Toast(getResources().getString(R.string.weixin_does_not_exist));
                    break;
                }
                Utils.setData("isThirdPlatform", "true");
                platfrom = SHARE_MEDIA.WEIXIN;
                mLoginMode = "微信登录";
                showProgressDialog();
                thirdPlatformUtils.startThirdlogin(platfrom);
                break;
            case R.id.qq_btn:
                Utils.setData("isThirdPlatform", "true");
                platfrom = SHARE_MEDIA.QQ;
                mLoginMode = "QQ登录";
                showProgressDialog();
                thirdPlatformUtils.startThirdlogin(platfrom);
                break;
            case R.id.mobile_register:
                Intent intent = new Intent(); // 跳到手机号注册
                intent.setClass(this, RegistActivity.class);
                startActivity(intent);
                break;
            case R.id.forget_password:
                Intent intent2 = new Intent(); // 跳到忘记密码
                intent2.setClass(this, ForgetPassWordActivity.class);
                startActivity(intent2);
                break;
        }
    }

    /**
     * 检测微信是否存在
     */
    private boolean checkWeiXinExistence() {
        boolean retValue = false;
        PackageManager pManager = getPackageManager();
        // GET_UNINSTALLED_PACKAGES also lists packages removed with their data kept. The loop does
        // not stop at a match, so it always makes one pass over the whole list.
        List<PackageInfo> paklist = pManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (int i = 0; i < paklist.size(); i++) {
            PackageInfo pak = paklist.get(i);
            if (TextUtils.equals("com.tencent.mm", pak.packageName)) {
                retValue = true;
            }
        }
        return retValue;
    }

    /**
     * Returns null until some LoginActivity has run onCreate.
     */
    public static LoginActivity getInstance() {
        return instance;
    }

    /**
     * Saves third_username, then adds device id and channel to the caller's map in place before
     * posting it; the reply arrives as THIRD_PLATFORM_LOGIN.
     */
    public void startThirdLogin(HashMap<String, String> handlerMap) {// 第三方登录
        Utils.setData("third_username", handlerMap.get("third_username"));
        handlerMap.put("device_id", DeviceUtils.getDeviceId(this));
        handlerMap.put("channel", ChannelUtil.getChannel(this));
        loginApi.thirdplatformLogin(handlerMap);
    }

    /**
     * 关闭进度条对话框
     */
    public void hideProgressDialog() {
        dismissProgressDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards SSO results to the handler registered for this request code; codes with no
        // handler are ignored.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按返回键退出应用
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MseeApplication.getInstance().exitApp();
        }
        // Nothing is marked handled and super.onKeyDown is never called, for Back or any other
        // key.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing is paired: start and resume here, end and pause in onPause, under the same
        // TAG.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

}
