/*
 * Resets a forgotten password with two RegistApi requests: one sends a verification code to the
 * entered phone number, and the other submits the number, the code and the new password. Both
 * buttons go through onClick, which checks the fields locally before any request is made. A
 * Timer-driven countdown disables the code button for about a minute after a request, and the
 * countdown stops early when the code request fails. Replies are handled in getDataForView and
 * getDataError, which switch on msg.arg1. A successful reset clears the stored user info and opens
 * the login screen.
 */
package com.norvifen.mseetv.module.register.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvifen.mseetv.MseeApplication;
import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.module.login.ui.LoginActivity;
import com.norvifen.mseetv.module.register.api.RegistApi;
import com.norvifen.mseetv.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPassWordActivity extends BaseActivity {

    private static final String TAG = "ForgetPassWordActivity";

    // 手机号
    private EditText mobileEdit;
    // 验证码
    private EditText mobileCodeEdit;
    // 新密码
    private EditText passwordEdit;
    // 获取验证码按钮
    private TextView mobileCodeBtn;

    private String mobileNum;
    private String mobileCode, passWord;

    /**
     * Seconds left in the code countdown. Each countdown start sets it to 60, and each tick lowers
     * it by one on the UI thread.
     */
    private int time = 0;

    /**
     * The current countdown task, kept so the error path and onDestroy can cancel it. It is null
     * until the first code request.
     */
    private TimerTask task;

    /**
     * A single timer for the activity; each code request schedules a new task on it.
     */
    private Timer timer = new Timer();

    private RegistApi registApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forgetpassword);

        super.onCreate(savedInstanceState);

        // RegistApi is built around mGetDataHandler, the handler inherited from BaseActivity.
        registApi = new RegistApi(mGetDataHandler);

    }

    @Override
    public void initView() {
        setTitleName("找回密码");
        // Clearing the background resource leaves the settings button as plain text, labelled as
        // the finish action.
        settingBtn.setBackgroundResource(0);
        settingBtn.setText("完成");
        mobileEdit = (EditText) findViewById(R.id.mobile_edit);
        mobileCodeEdit = (EditText) findViewById(R.id.mobile_code_edit);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        mobileCodeBtn = (TextView) findViewById(R.id.mobile_code_btn);
        // Both buttons share this activity's onClick, which tells them apart by view id.
        settingBtn.setOnClickListener(this);
        mobileCodeBtn.setOnClickListener(this);

        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the look changes here. Exactly 11 characters selects the active code-button
                // drawable, and any other length selects the inactive one. The button stays
                // clickable, and onClick does the real number check.
                if (s.length() == 11) {
                    mobileCodeBtn.setBackgroundResource(R.drawable.verification_code1);
                } else {
                    mobileCodeBtn.setBackgroundResource(R.drawable.verification_code2);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void getDataForView(final Message msg) {
        switch (msg.arg1) {
            case 2:
                // A successful code request only shows the server's message, because the countdown
                // already started on the click.
                String mobileCodeMsg = ((BaseResult) msg.obj).msg;
                Utils.ToastS(mobileCodeMsg);
                break;
            case 3:
                String getDataMsg = ((BaseResult) msg.obj).msg;
                Utils.ToastS(getDataMsg);
                Intent intent = new Intent();

                intent.setClass(ForgetPassWordActivity.this, LoginActivity.class);

                // User info is cleared before startActivity. This activity is not finished, so it
                // stays below the login screen.
                MseeApplication.getInstance().clearUserInfo();

                startActivity(intent);

                break;
        }

    }

    @Override
    public void getDataError(Message msg) {
        switch (msg.arg1) {
            case 2:
                Utils.ToastS("验证码获取失败，请重新获取！");
                // A failed code request stops the countdown and restores the button at once, so
                // another code can be requested without waiting. time does not need resetting
                // because the next request sets it to 60.
                if (task != null) {
                    task.cancel();
                }
                mobileCodeBtn.setEnabled(true);
                mobileCodeBtn.setText("获取验证码");
                mobileCodeBtn.setBackgroundResource(R.drawable.verification_code1);
                break;
            case 3:
                String tip = getHttpReturnMsg(msg.obj, "找回密码失败！");
                Utils.ToastS(tip);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.setting_btn:    //完成
                mobileNum = mobileEdit.getText().toString();
                mobileCode = mobileCodeEdit.getText().toString();
                passWord = passwordEdit.getText().toString();
                // The pattern accepts exactly 11 digits starting with 1. For example, 12345678901
                // passes, while 2345678901 (10 digits) and 22345678901 (starts with 2) fail.
                if (!Utils.checkcompileString("^1\\d{10}$", mobileNum)) {
                    Utils.ToastS("请填写正确手机号！");
                } else if (Utils.checkString(mobileCode) || mobileCode.length() != 5) {
                    Utils.ToastS("请填写正确验证码！");
                } else if (Utils.checkString(passWord) || passWord.length() < 6 || passWord.length() > 20) {
                    Utils.ToastS("密码为6-20个字符,由英文字母、数字、符号构成,且区分大小写！");
                } else {
                    // The password is sent through Utils.stringToMD5, never as typed.
                    registApi.sendUpdatePwdRegist(mobileNum, mobileCode, Utils.stringToMD5(passWord));
                }
                break;
            case R.id.mobile_code_btn://获取验证码
                mobileNum = mobileEdit.getText().toString();
                if (!Utils.checkcompileString("^1\\d{10}$", mobileNum)) {
                    Utils.ToastS("请填写正确手机号！");
                } else {
                    // The countdown starts before the request is sent, so the button is blocked at
                    // once. getDataError case 2 reverses this if the request fails.
                    getMobileCodeRun();
                    // 请求发送验证码
                    registApi.sendGetMobileCodeRegist(mobileNum, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码倒计时
     */
    private void getMobileCodeRun() {

        // Disabling the button first stops a second tap from starting another task while this one
        // runs.
        mobileCodeBtn.setEnabled(false);

        task = new TimerTask() {
            public void run() {
                // A TimerTask runs on the timer's background thread, so view updates are posted to
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Worked through: time is 60 at the first tick, which shows (60). Later
                        // ticks show 59 down to 1. The 61st tick, with time at 0, restores the
                        // button and cancels the task.
                        if (time <= 0) {
                            mobileCodeBtn.setEnabled(true);
                            mobileCodeBtn.setText("获取验证码");
                            mobileCodeBtn.setBackgroundResource(R.drawable.verification_code1);
                            task.cancel();
                        } else {
                            mobileCodeBtn.setBackgroundResource(R.drawable.verification_code2);
                            mobileCodeBtn.setText("重新获取(" + time + ")");
                        }
                        time--;
                    }
                });
            }
        };
        // time is set before scheduling because the zero delay lets the first tick run
        // immediately.
        time = 60;
        timer.schedule(task, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further ticks from touching this activity's views after it is
        // destroyed.
        if (task != null) {
            task.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause, so analytics times this
        // screen under TAG.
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
