/*
 * Registers a user by phone number: the user first requests an SMS verification code, then submits
 * number, code and password through RegistApi, whose replies come back through mGetDataHandler
 * into getDataForView or getDataError. Both callbacks branch on msg.arg1, where 0 is handled as
 * the verification-code request and 1 as the registration request. Requesting a code starts a
 * one-second countdown on the shared Timer that keeps the code button disabled for 60 seconds, and
 * a failed code request or onDestroy cancels it early. A successful registration saves the entered
 * number and password with Utils.setData and moves on to PerfectInformationActivity.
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

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.module.register.api.RegistApi;
import com.norvifen.mseetv.utils.ChannelUtil;
import com.norvifen.mseetv.utils.DeviceUtils;
import com.norvifen.mseetv.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class RegistActivity extends BaseActivity {
    
    private static final String TAG = "RegistActivity";
    private EditText mobileNumEdit;
    private EditText mobileCodeEdit;
    private EditText passWordEdit;
    
    private TextView mobileCodeBtn;
    private TextView nextBtn;

    private String mobileNum;
    private String mobileCode;
    private String passWord;

    private RegistApi registApi;
    
    /**
     * Seconds left before another code may be requested; set to 60 when a countdown starts and
     * decremented once per tick.
     */
    private int time = 0;
    /**
     * Current countdown task; a new one is built for every request because a cancelled TimerTask
     * cannot be scheduled again.
     */
    private TimerTask task;
    private Timer timer = new Timer();
    
    @Override
    protected void onCreate(Bundle arg0) {
        setContentView(R.layout.activity_register);
        getActionBar().hide();
        super.onCreate(arg0);
        registApi = new RegistApi(mGetDataHandler);
    }

    @Override
    public void initView() {
        mobileNumEdit = (EditText) findViewById(R.id.mobile_num);
        mobileCodeEdit = (EditText) findViewById(R.id.mobile_code);
        passWordEdit = (EditText) findViewById(R.id.password);
        mobileCodeBtn = (TextView) findViewById(R.id.mobile_code_btn);
        nextBtn = (TextView) findViewById(R.id.next_btn);
        mobileCodeBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);

        mobileNumEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is checked here, so any 11 characters highlight the button; the
                // real format check runs on click.
                if(s.length() == 11){
                    mobileCodeBtn.setBackgroundResource(R.drawable.verification_code1);
                }else {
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
    public void getDataForView(Message msg) {
        switch (msg.arg1) {

            case 0:
                String msgString = ((BaseResult) msg.obj).msg;
                Utils.ToastS(msgString);
                break;
            case 1:
                String msgStrings = ((BaseResult) msg.obj).msg;
                Utils.ToastS(msgStrings);
                
                // Saves what the fields hold when the reply arrives, not the values captured when
                // the request was sent.
                Utils.setData("username", mobileNumEdit.getText().toString());
                Utils.setData("passWord", passWordEdit.getText().toString());
                
                Intent intent = new Intent();
                intent.setClass(this, PerfectInformationActivity.class);
                this.startActivity(intent);
                finish();
                break;

        }
        // Runs for both replies, although the dialog is shown only before a registration request.
        this.dismissProgressDialog();
    }

    @Override
    public void getDataError(Message msg) {
        switch (msg.arg1) {
            case 0:
                String tip = getHttpReturnMsg(msg.obj, "获取验证码失败！");
                Utils.ToastS(tip);
                // Stops the countdown and restores the button at once, so the user can retry
                // without waiting out the 60 seconds.
                if(task != null){
                    task.cancel();
                }
                mobileCodeBtn.setEnabled(true);
                mobileCodeBtn.setText("获取验证码");
                mobileCodeBtn.setBackgroundResource(R.drawable.verification_code1);
                break;
            case 1:
                Utils.ToastS("注册失败！");
                break;

        }
        this.dismissProgressDialog();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.black_btn:
                finish();
                break;
            
            case R.id.mobile_code_btn:
                Utils.closeKeyboard(mobileNumEdit);
                mobileNum = mobileNumEdit.getText().toString();
                // Requires 11 digits starting with 1; the countdown starts before the request is
                // sent, so the button is disabled immediately.
                if (Utils.checkcompileString("^1\\d{10}$", mobileNum)) {
                    getMobileCodeRun();
                    registApi.sendGetMobileCodeRegist(mobileNum,false);
                }else {
                    Utils.Toast("请填写正确手机号！");
                }
                break;
            case R.id.next_btn:
                mobileNum = mobileNumEdit.getText().toString();
                mobileCode = mobileCodeEdit.getText().toString();
                passWord = passWordEdit.getText().toString();
                if(Utils.checkcompileString("^1\\d{10}$", mobileNum)){
                    // Checks run in the order number, code, password, so only the first failing
                    // field's toast is shown; the code must be exactly 5 characters and the
                    // password at least 6.
                    if(!Utils.checkString(mobileCode) && (mobileCode.length() == 5)){
                        if(!Utils.checkString(passWord)&& passWord.length()>=6){
                            showProgressDialog();
                            registApi.sendMobileRegist(mobileNum,mobileCode,passWord,DeviceUtils.getDeviceId(this),ChannelUtil.getChannel(this));
                        }else {
                            Utils.ToastS("密码长度不能少于6个字符！");
                        }
                    }else {
                        Utils.ToastS("请填写正确验证码！");
                    }
                }else {
                    Utils.ToastS("请填写正确手机号！");
                }
                break;
        }
    }
    
    /**
     * Disables the code button and schedules a task on the shared timer that runs immediately and
     * then every 1000 ms, doing its view work on the UI thread. With time set to 60, the first
     * tick shows 60 and the tick after 59 s shows 1; the next tick finds time at 0, re-enables the
     * button and cancels the task.
     */
    private void getMobileCodeRun(){
        mobileCodeBtn.setEnabled(false);
        task = new TimerTask() {  
            @Override  
            public void run() {
                RegistActivity.this.runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        if(time > 0){
                            mobileCodeBtn.setBackgroundResource(R.drawable.verification_code2);
                            mobileCodeBtn.setText("重新获取("+ time +")");
                        }else {
                            mobileCodeBtn.setEnabled(true);
                            mobileCodeBtn.setText("获取验证码");
                            mobileCodeBtn.setBackgroundResource(R.drawable.verification_code1);
                            task.cancel();
                        }
                        time --;
                    }
                });
                
            }  
        };
        // Set after the task is built but before scheduling, so the first tick, which has zero
        // delay, already sees 60.
        time = 60 ;
        timer.schedule(task, 0, 1000);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so it stops posting view updates after the activity is gone.
        if(task != null){
            task.cancel();
        }
    }


    /**
     * Reports page start and session resume to MobclickAgent under TAG; onPause sends the matching
     * end and pause calls.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
