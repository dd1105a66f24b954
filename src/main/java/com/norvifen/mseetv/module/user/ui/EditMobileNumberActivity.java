/*
 * Changes the user's mobile number in two steps: request an SMS code, then submit the number with
 * that code. Requesting a code first checks the typed password against the locally stored one,
 * picking the storage key by the stored role, and then checks the number's format. It starts a
 * 60-second countdown on the code button and sends the request through RegistApi. Submitting
 * checks the number and the code length and sends the bind request. A successful bind returns
 * RESULT_OK to the caller. A failed code request cancels the countdown early.
 */
package com.norvifen.mseetv.module.user.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.module.register.api.RegistApi;
import com.norvifen.mseetv.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class EditMobileNumberActivity extends BaseActivity{
	
	private ImageView backBtn;
	private TextView title;
	private TextView finishBtn;
	private EditText pwdInput;
	private EditText phoneInput;
	private EditText codeInput;
	private TextView noticeText;
	private TextView getCodeBtn;
	
	private RegistApi registApi;
	
	private String mobileNum;
	private String mobileCode;
	
	/**
	 * Seconds left in the countdown; it is set in getMobileCodeRun and read and decremented only
	 * inside the runnable posted to the UI thread.
	 */
	private int time = 0;
	
	private TimerTask task;
	/**
	 * One Timer serves every countdown; each code request schedules a new task on it.
	 */
	private Timer timer = new Timer();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.edit_mobile_activity);
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		registApi = new RegistApi(mGetDataHandler);
	}
	
	@Override
	public void initView() {
		backBtn = (ImageView) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		finishBtn = (TextView) findViewById(R.id.finish_btn);
		finishBtn.setOnClickListener(this);
		
		
		title.setText("修改手机号");
		
		pwdInput = (EditText) findViewById(R.id.pwd_input);
		phoneInput = (EditText) findViewById(R.id.mobile_number_input);
		codeInput = (EditText) findViewById(R.id.mobile_code_input);
		noticeText = (TextView) findViewById(R.id.notice);
		getCodeBtn = (TextView) findViewById(R.id.get_code_btn);
		getCodeBtn.setOnClickListener(this);
		phoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only the length is looked at: exactly 11 characters gives the active button
				// background, any other length the inactive one.
				if(s.length() == 11){
					getCodeBtn.setBackgroundResource(R.drawable.verification_code1);
				}else{
					getCodeBtn.setBackgroundResource(R.drawable.verification_code2);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	
	@Override
	public void getDataForView(Message msg) {
		dismissProgressDialog();
		switch(msg.arg1){
		case 11:
			// The success reply's message is shown and the countdown keeps running.
			String msgString = ((BaseResult) msg.obj).msg;
			Utils.ToastS(msgString);
			break;
		case 12:
			// Tells the starting activity the number was bound before closing.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void getDataError(Message msg) {
		dismissProgressDialog();
		String tip;
		switch(msg.arg1){
		case 11:
			tip = getHttpReturnMsg(msg.obj, "获取验证码失败！");
			Utils.ToastS(tip);
			// task is null if no countdown was ever started; otherwise it is stopped so the button
			// can be restored at once.
			if(task != null){
				task.cancel();
			}
			getCodeBtn.setEnabled(true);
			getCodeBtn.setText("获取验证码");
			getCodeBtn.setBackgroundResource(R.drawable.verification_code1);
			break;
		case 12:
			Utils.ToastS(getHttpReturnMsg(msg.obj, "绑定失败！"));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns true only when the password matches the stored value; the stored key is
	 * "passWord_mm" when the stored role is "2" and "passWord" otherwise, and every false result
	 * writes its reason into noticeText.
	 */
	private boolean checkPwd(String pwd){
		boolean flag = false;
		if(TextUtils.isEmpty(pwd)){
			noticeText.setText("密码不能为空！");
			flag = false;
		}else if("2".equals(Utils.getData("X-Auth-role"))){
			if(pwd.equals(Utils.getData("passWord_mm"))){
				flag = true;
			}else{
				noticeText.setText("密码不正确！");
				flag = false;
			}
		}else if(pwd.equals(Utils.getData("passWord"))){
			flag = true;
		}else{
			noticeText.setText("密码不正确！");
			flag = false;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The notice line is cleared on every click so an old error does not stay beside a new
		// action.
		noticeText.setText("");
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.finish_btn:
			mobileNum = phoneInput.getText().toString();
			mobileCode = codeInput.getText().toString();
			// The pattern needs a 1 followed by exactly ten digits, 11 digits in all; the code
			// must be exactly 5 characters long.
			if(!Utils.checkcompileString("^1\\d{10}$", mobileNum)){
				Utils.ToastS("请填写正确手机号！");
				return;
			}else if(Utils.checkString(mobileCode)
					|| !(mobileCode.length() == 5)){
				Utils.ToastS("请填写正确验证码！");
				return;
			}
			showProgressDialog();
			registApi.sendBindMobileMM(mobileNum, mobileCode);
			break;
		case R.id.get_code_btn:
			Utils.closeKeyboard(phoneInput);
			mobileNum = phoneInput.getText().toString();
			String pwd = pwdInput.getText().toString();
			// Password is checked before the number, so a wrong password reports that error even
			// when the number is also invalid.
			if(checkPwd(pwd)){
				if(!Utils.checkcompileString("^1\\d{10}$", mobileNum)){
					noticeText.setText("请填写正确手机号！");
					return;
				}
				// The countdown starts before the request is sent, so the button is already
				// disabled while the request is in flight.
				getMobileCodeRun();
				registApi.sendGetMobileCodeMMBind(mobileNum);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * With time set to 60 and one run per second, the first run shows "(60)"; the run at second 59
	 * shows "(1)"; the run at second 60 sees 0, restores the button and cancels the task.
	 */
	private void getMobileCodeRun(){
		getCodeBtn.setEnabled(false);
		task = new TimerTask() {
			public void run() {
				// TimerTask runs on the Timer's own thread, so all button changes and the time
				// counter are handled on the UI thread.
				runOnUiThread(new Runnable() { // UI thread  
					@Override  
					public void run() {
						if(time <= 0){
							getCodeBtn.setEnabled(true);
							getCodeBtn.setText("获取验证码");
							getCodeBtn.setBackgroundResource(R.drawable.verification_code1);
							task.cancel();
						}else{
							getCodeBtn.setBackgroundResource(R.drawable.verification_code2);
							getCodeBtn.setText("重新获取("+time+")");
						}
						time--;
					}  
				});  
			}
		};
		time = 60;
		// A zero delay makes the first tick, and the first label update, happen right away.
		timer.schedule(task, 0, 1000);
	}
	
	
}
