/*
 * Lets the signed-in user change their password, then logs them out and sends them to the login
 * screen. The title-bar button acts as the submit button and validates the three inputs before
 * calling UserApi with MD5 hashes of the old and new passwords. Replies come back through the
 * shared handler and are matched on msg.arg1. Page analytics are started and stopped with the
 * activity's resume and pause.
 */
package com.norvifen.mseetv.module.user.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.norvifen.mseetv.MseeApplication;
import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.module.login.ui.LoginActivity;
import com.norvifen.mseetv.module.user.api.UserApi;
import com.norvifen.mseetv.utils.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity {
	
	private static final String TAG="ChangePasswordActivity";
	private EditText passwordEdit1;
	private EditText passwordEdit2;
	private EditText passwordEdit3;
	private String oldPassword;
	private String newPassword;
	private String confirmPassword;
	
	private UserApi userApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.change_password);
		super.onCreate(savedInstanceState);
		userApi=new UserApi(mGetDataHandler);
	}

	@Override
	public void initView() {
		super.initView();
		setTitleName("修改密码");
		// The shared title-bar button is reused as a text-only submit button, so its background
		// image is cleared.
		settingBtn.setText("完成");
		settingBtn.setBackgroundResource(0);
		settingBtn.setOnClickListener(this);
		passwordEdit1 = (EditText) findViewById(R.id.password_edit1);
		passwordEdit2 = (EditText) findViewById(R.id.password_edit2);
		passwordEdit3 = (EditText) findViewById(R.id.password_edit3);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.setting_btn: {
			
			oldPassword = passwordEdit1.getText().toString();
			newPassword = passwordEdit2.getText().toString();
			confirmPassword = passwordEdit3.getText().toString();
			// Utils.checkString returning true means the value is rejected here, so an empty old
			// or new password stops the submit.
			if(Utils.checkString(oldPassword)){
				Utils.Toast("请填写正确的密码！");
				break;
			}else if(Utils.checkString(newPassword)){
				Utils.Toast("请填写新密码！");
				break;
			}else{
				//6~20个字符,由英文字母、数字、符号构成,且区分大小写
				if(newPassword.length() < 6 || newPassword.length() >20){
					Utils.Toast("密码为6-20个字符,由英文字母、数字、符号构成,且区分大小写！");
					break;
				}
			}
			// Confirmation is compared only after the new password passes, so an empty confirm
			// field fails here with the mismatch toast.
			if(!newPassword.equals(confirmPassword)){
				Utils.Toast("两次新密码输入不一致！");
				break;
			}
			
			showProgressDialog();
			// Only the MD5 hashes are handed to the request, never the typed text.
			userApi.changePassWord(Utils.stringToMD5(oldPassword), Utils.stringToMD5(newPassword));
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void getDataError(Message msg) {
		super.getDataError(msg);
		dismissProgressDialog();
		switch (msg.arg1) {
		// Both result codes show the same failure toast.
		case 201:
			Utils.Toast("密码修改失败！");
			break;
		case HttpArgs.LOAD_CHANGE_PASSWORD:
			Utils.Toast("密码修改失败！");
			break;
		default:
			break;
		}
	}

	@Override
	public void getDataForView(Message msg) {
		super.getDataForView(msg);
		dismissProgressDialog();
		switch (msg.arg1) {
		case HttpArgs.LOAD_CHANGE_PASSWORD:
			Utils.Toast("密码修改成功，请重新登录！");
			// The session is cleared before the login screen opens, and finish removes this screen
			// so back does not return to it.
			MseeApplication.getInstance().logout();
			Utils.startActivity(ChangePasswordActivity.this, LoginActivity.class);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The TAG string names this page in MobclickAgent, and onPause ends it with the same name,
		// so the two calls must stay paired.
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
