/*
 * Binds a mobile number to the account in two steps: requesting an SMS code, then submitting
 * number and code from the action bar's next button. Both requests go through RegistApi with the
 * shared result handler, and replies come back with arg1 11 for the code and 12 for the bind.
 * Requesting a code starts a 60-second countdown on the code button, driven by a Timer whose ticks
 * post to the UI thread. A failed code request stops the countdown early, and onDestroy cancels
 * it.
 */
package com.norvifen.mseetv.module.user.ui;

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
import com.norvifen.mseetv.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class MmBindPhoneActivity extends BaseActivity {

	private EditText mobileNumEdit,mobileCodeEdit;
	private TextView mobileCodeBtn;
	private String mobileNum,mobileCode;
	
	
	private RegistApi registApi;
	/**
	 * Seconds left in the countdown; set to 60 when a code is requested and decremented once per
	 * tick.
	 */
	private int time = 0;
	private Timer timer = new Timer();
	private TimerTask task;
	
	private static final String TAG = "MmBindPhoneActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mm_bindphone);
		super.onCreate(savedInstanceState);
		
		setTitleName("绑定手机号");
		settingBtn.setVisibility(View.INVISIBLE);
		next_tv.setVisibility(View.VISIBLE);
		next_tv.setText("下一步");
		next_tv.setTextColor(getResources().getColor(R.color.text_color));
		
		registApi = new RegistApi(mGetDataHandler);
	}
	
	@Override
	public void initView() {
		mobileNumEdit = (EditText) findViewById(R.id.mobile_num);
		mobileCodeEdit = (EditText) findViewById(R.id.mobile_code);
		mobileCodeBtn = (TextView) findViewById(R.id.mobile_code_btn);
		mobileCodeBtn.setOnClickListener(this);
		mobileNumEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reaching eleven characters only changes the button's look; the number itself is
				// checked when the button is tapped.
				if(s.length() == 11){
					mobileCodeBtn.setBackgroundResource(R.drawable.verification_code1);
				}else{
					mobileCodeBtn.setBackgroundResource(R.drawable.verification_code2);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	@Override
	public void getDataForView(Message msg) {
		String msgString;
		switch(msg.arg1){
		case 11://获取验证码
			msgString = ((BaseResult)msg.obj).msg;
			Utils.ToastS(msgString);
			break;
		case 12://绑定手机号
			// -1 is Activity.RESULT_OK, telling the caller the bind succeeded before this page
			// closes.
			setResult(-1);
			finish();
			break;
		}
		dismissProgressDialog();
	}

	@Override
	public void getDataError(Message msg) {
		String tip;
		switch(msg.arg1){
		case 11://获取验证码
			tip = getHttpReturnMsg(msg.obj, "获取验证码失败！");
			Utils.ToastS(tip);
			// A failed code request stops the countdown and restores the button at once so the
			// user can retry.
			if (task != null) task.cancel();
			mobileCodeBtn.setEnabled(true);
			mobileCodeBtn.setText("获取验证码");
			mobileCodeBtn.setBackgroundResource(R.drawable.verification_code1);
			break;
		case 12://绑定手机号
			Utils.ToastS(getHttpReturnMsg(msg.obj, "绑定失败！"));
			break;
		}
		dismissProgressDialog();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.mobile_code_btn:
			Utils.closeKeyboard(mobileNumEdit);
			mobileNum = mobileNumEdit.getText().toString();
			if(!Utils.checkcompileString("^1\\d{10}$", mobileNum)){
				Utils.Toast("请填写正确手机号！");
				return;
			}
			
			// The countdown starts before the request is sent, and the disabled button keeps a
			// second tap from scheduling another task while it runs.
			getMobileCodeRun();
			registApi.sendGetMobileCodeMMBind(mobileNum);
			break;
		}
	}
	
	@Override
	public void setActionBarRight() {
		mobileNum = mobileNumEdit.getText().toString();
		mobileCode = mobileCodeEdit.getText().toString();
		if(!Utils.checkcompileString("^1\\d{10}$", mobileNum)){
			Utils.ToastS("请填写正确手机号！");
			return;
		}
		// The code must be exactly five characters, so "1234" or "123456" is rejected before any
		// request is sent.
		if(Utils.checkString(mobileCode)||mobileCode.length()!=5){
			Utils.ToastS("请填写正确验证码！");
			return;
		}
		showProgressDialog();
		registApi.sendBindMobileMM(mobileNum,mobileCode);
	}
	
	private void getMobileCodeRun() {
		mobileCodeBtn.setEnabled(false);
		task = new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Ticks show 60 down to 1, one per second. The tick that finds time at 0
						// restores the button and cancels the task, so the wait is about 60
						// seconds.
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
		time = 60;
		timer.schedule(task, 0, 1000);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (task != null)
			task.cancel();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired under TAG in onResume and onPause for the analytics SDK.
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
