/*
 * Settings screen with three actions: change password, bind phone and logout. The bind-phone row
 * is always in the layout but shown only when Utils.isSelfBeautyRole is true.
 */
package com.norvifen.mseetv.module.user.ui;

import android.os.Bundle;
import android.view.View;

import com.norvifen.mseetv.MseeApplication;
import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.module.login.ui.LoginActivity;
import com.norvifen.mseetv.utils.Utils;

/**
 * 账户设置: change password, bind phone (beauty accounts, whose endpoint it uses) and logout.
 */
public class AccountSetupActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.account_setup_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		settingBtn.setVisibility(View.GONE);
		setTitleName("设置");
		findViewById(R.id.change_password_layout).setOnClickListener(this);
		View bindPhone = findViewById(R.id.bind_phone_layout);
		bindPhone.setOnClickListener(this);
		bindPhone.setVisibility(Utils.isSelfBeautyRole() ? View.VISIBLE : View.GONE);
		findViewById(R.id.logout_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.change_password_layout:
			Utils.startActivity(this, ChangePasswordActivity.class);
			break;
		case R.id.bind_phone_layout:
			Utils.startActivity(this, MmBindPhoneActivity.class);
			break;
		case R.id.logout_btn:
			// Logout runs before the login screen opens, and finish removes this screen so back
			// does not return to settings after logout.
			MseeApplication.getInstance().logout();
			Utils.startActivity(this, LoginActivity.class);
			finish();
			break;
		default:
			break;
		}
	}
}
