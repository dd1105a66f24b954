/*
 * Income hub page that shows the stored balance and links to the income detail list. For cash-out
 * it opens either the cash page or the bank card binding page, depending on the stored binding
 * flag.
 */
package com.norvifen.mseetv.module.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.module.user.entity.UserInfo;

public class IncomeManageActivity extends BaseActivity {

	private TextView checkDetail,balance;
	private TextView getCashBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.income_manage_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		settingBtn.setVisibility(View.GONE);
		setTitleName("收入管理");
		checkDetail = (TextView) findViewById(R.id.check_detail);
		balance = (TextView) findViewById(R.id.balance);
		getCashBtn = (TextView) findViewById(R.id.cash_btn);
		checkDetail.setOnClickListener(this);
		getCashBtn.setOnClickListener(this);
	}
	
	private void setRemain(){
		int b = mDatabaseHelper.getUserInfo().getBalance();
		balance.setText(b+"");
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reading in onResume refreshes the balance from the local user record each time the user
		// comes back to this page.
		setRemain();
	}
	
	private void toCheckDetailActivity(){
		Intent intent = new Intent(this,IncomeDetailActivity.class);
		startActivity(intent);
	}
	
	private void toGetCashActivity(){
		Intent intent = new Intent();
		//判断绑定情况
		UserInfo userInfo = mDatabaseHelper.getUserInfo();
		// Only a flag of exactly 1 opens the cash page; any other value sends the user to bind a
		// card first.
		if(userInfo.getIsBindBankCard() == 1){
			intent.setClass(this, GetCashActivity.class);
		}else{
			intent.setClass(this, BindBankCardActivity.class);
		}
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.check_detail:
			toCheckDetailActivity();
			break;
		case R.id.cash_btn:
			toGetCashActivity();
			break;
		}
	}

}
