/*
 * Phone-and-password login that runs as a chain of two requests. onClick sends the login. The
 * LOAD_LOGIN_MM reply stores the tokens and role and asks for user info. The LOAD_GETUSERINFO
 * reply logs into IM, saves the profile and credentials, and opens HomeActivity. Both APIs are
 * built on mGetDataHandler, and their replies are told apart by msg.arg1. A failure at either step
 * lands in getDataError, which dismisses the progress dialog.
 */
package com.norvifen.mseetv.module.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.module.home.ui.HomeActivity;
import com.norvifen.mseetv.module.im.utils.HXUtils;
import com.norvifen.mseetv.module.login.api.LoginApi;
import com.norvifen.mseetv.module.login.result.LoginResult;
import com.norvifen.mseetv.module.user.api.UserApi;
import com.norvifen.mseetv.module.user.entity.UserInfo;
import com.norvifen.mseetv.module.user.entity.UserInfoResult;
import com.norvifen.mseetv.utils.DeviceUtils;
import com.norvifen.mseetv.utils.Utils;
import com.umeng.analytics.game.UMGameAgent;

// 美美(艺人)账户登录界面
public class MeiMeiLoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneEdit, passwordEdit;
    private TextView signInBtn, loginSwitch;
    private LoginApi loginApi;
    private UserApi userApi;
    /**
     * Captured in onClick and read again only when the user-info reply arrives, so they must still
     * hold the submitted values then. The password is kept in plain form and hashed with
     * stringToMD5 wherever it is sent.
     */
    private String phone, passWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_meimei_login);
        super.onCreate(savedInstanceState);
        getActionBar().hide();
        loginApi = new LoginApi(mGetDataHandler);
        userApi = new UserApi(mGetDataHandler);
    }

    @Override
    public void initView() {
        phoneEdit = (EditText) findViewById(R.id.username_edit_mm);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        signInBtn = (TextView) findViewById(R.id.sign_in);
        loginSwitch = (TextView) findViewById(R.id.login_switch);
        signInBtn.setOnClickListener(this);
        loginSwitch.setOnClickListener(this);
        // Prefills the phone saved by the last successful login and puts the cursor at the end.
        String savedPhone = Utils.getData("phone_mm");
        if (!Utils.checkString(savedPhone)) {
            phoneEdit.setText(savedPhone);
            phoneEdit.setSelection(savedPhone.length());
        }
    }

    @Override
    public void getDataForView(Message msg) {
        super.getDataForView(msg);
        switch (msg.arg1) {
            case LoginApi.LOAD_LOGIN_MM:
                LoginResult loginResult = (LoginResult) ((BaseResult) msg.obj).result;
                // Saved before the user-info request goes out; the chain continues in the
                // LOAD_GETUSERINFO case.
                Utils.setData("X-Storage-Token", loginResult.getStorageToken());
                Utils.setData("X-Auth-Token", loginResult.getStorageToken());
                Utils.setData("X-Auth-role", loginResult.getRole());
                userApi.sendGetUserInfo();
                break;
            // 获取用户信息
            case HttpArgs.LOAD_GETUSERINFO:
                UserInfoResult userInfoResult = (UserInfoResult) ((BaseResult) msg.obj).result;
                UserInfo userInfo = userInfoResult.getUserInfo();
                String nick = userInfo.getNicename();
                // TextUtils.isEmpty covers both null and "", so either falls back to the username.
                if (TextUtils.isEmpty(nick)) {
                    nick = userInfo.getUsername();
                }
                /* 登录IM */
                HXUtils.loginHX(userInfo.getUuid(), Utils.stringToMD5(passWord), nick);
                // Records the sign-in for analytics under the user's uuid.
                UMGameAgent.onProfileSignIn("艺人登录", userInfo.getUuid());
                // The profile is always written with id 1.
                userInfo.setId(1);
                mDatabaseHelper.updateUserinfo(userInfo);
                // 保存美美账号(明文密码，发布视频和绑定手机时读取)
                Utils.setData("phone_mm", phone);
                Utils.setData("passWord_mm", passWord);
                Utils.setData("isLoginExpiresIn", "true");
                // finish() after starting HomeActivity, so Back does not return to the login
                // screen.
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                dismissProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void getDataError(Message msg) {
        super.getDataError(msg);
        dismissProgressDialog();
        switch (msg.arg1) {
            case LoginApi.LOAD_LOGIN_MM:
                // Precedence: a String obj wins, then the LoginResult's reason, and finally
                // R.string.login_failed when both are empty.
                String reason = "";
                if (msg.obj instanceof BaseResult) {
                    LoginResult mLoginResult = (LoginResult) ((BaseResult) msg.obj).result;
                    reason = mLoginResult == null ? "" : mLoginResult.getReason();
                }
                if (msg.obj instanceof String) {
                    reason = (String) msg.obj;
                }
                Utils.ToastS(TextUtils.isEmpty(reason) ? getString(R.string.login_failed) : reason);
                break;
            default:
                // Any other request, such as the user-info call, shows the server message with
                // login_failed as the default.
                Utils.ToastS(getHttpReturnMsg(msg.obj, getString(R.string.login_failed)));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_in:
                // Marks the session as a non-third-party login before the fields are checked.
                Utils.setData("isThirdPlatform", "false");
                phone = phoneEdit.getText().toString();
                passWord = passwordEdit.getText().toString();
                // Both fields must pass Utils.checkString before the request goes out.
                if (!Utils.checkString(phone) && !Utils.checkString(passWord)) {
                    showProgressDialog();
                    // The password goes out as its MD5 together with the device id.
                    loginApi.sendLoginForMM(phone, Utils.stringToMD5(passWord), DeviceUtils.getDeviceId(this));
                } else {
                    Utils.ToastS("手机号密码不能为空！");
                    // On rejection only the password is cleared; the phone stays for another try.
                    passwordEdit.setText("");
                }
                break;
            case R.id.login_switch:
                // Switches to the other login screen and finishes this one.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
        }
    }
}
