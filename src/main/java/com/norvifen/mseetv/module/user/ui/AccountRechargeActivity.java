/*
 * Lets the user pick an amount from R.array.recharge_coins, pay through BillingService, then
 * report the payment to the backend. Both APIs share mGetDataHandler, and getDataForView tells
 * their replies apart by arg1: a recharge reply starts a user-info reload, whose result is stored
 * in the local database and shown as the new balance. The balance shown at start comes from that
 * database only.
 */
package com.norvifen.mseetv.module.user.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.base.CommonArgs;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.module.user.api.RechargeApi;
import com.norvifen.mseetv.module.user.api.UserApi;
import com.norvifen.mseetv.module.user.entity.UserInfo;
import com.norvifen.mseetv.module.user.entity.UserInfoResult;
import com.norvifen.mseetv.utils.Utils;

import billing.BillingService;

/**
 * 账户充值: shows the coin balance and the recharge amounts. The payment service is asked first;
 * only a paid answer sends the recharge to the backend, which credits the coins. Optional int
 * extra "type" (CommonArgs.OPER_LEVEL_LOW_RECHARGE when opened from the private-chat level gate).
 */
public class AccountRechargeActivity extends BaseActivity {

	private TextView balanceText;
	private TextView noticeText;
	private ListView coinList;
	private String[] coins;

	private RechargeApi rechargeApi;
	private UserApi userApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.account_recharge_activity);
		super.onCreate(savedInstanceState);
		rechargeApi = new RechargeApi(mGetDataHandler);
		userApi = new UserApi(mGetDataHandler);
		if (getIntent().getIntExtra("type", 0) == CommonArgs.OPER_LEVEL_LOW_RECHARGE) {
			noticeText.setText(R.string.recharge_tip);
			noticeText.setVisibility(View.VISIBLE);
		}
		setBalance();
	}

	@Override
	public void initView() {
		settingBtn.setVisibility(View.GONE);
		setTitleName(getString(R.string.recharge_title));
		balanceText = (TextView) findViewById(R.id.recharge_balance);
		noticeText = (TextView) findViewById(R.id.recharge_notice);
		coinList = (ListView) findViewById(R.id.recharge_list);
		coins = getResources().getStringArray(R.array.recharge_coins);
		// The list shows each amount with 金币 appended, while coins keeps the bare numbers that
		// recharge parses at the same index.
		String[] items = new String[coins.length];
		for (int i = 0; i < coins.length; i++) {
			items[i] = coins[i] + "金币";
		}
		coinList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, items));
		coinList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The first amount starts checked; getCheckedItemPosition gives a negative value only when
		// nothing is checked.
		coinList.setItemChecked(0, true);
		findViewById(R.id.recharge_btn).setOnClickListener(this);
	}

	private void setBalance() {
		UserInfo userInfo = mDatabaseHelper.getUserInfo();
		// With no stored user the balance shows as 0.
		int b = userInfo == null ? 0 : userInfo.getBalance();
		balanceText.setText("余额：" + b + "金币");
	}

	private void recharge() {
		int position = coinList.getCheckedItemPosition();
		if (position < 0) {
			Utils.ToastS("请选择充值金额！");
			return;
		}
		// Each array entry must be a plain integer, or parseInt throws.
		int amount = Integer.parseInt(coins[position]);
		// Any answer other than PAID stops here, before the progress dialog and before the backend
		// hears of it.
		if (BillingService.pay(amount) != BillingService.PAID) {
			Utils.ToastS("支付未完成，充值失败！");
			return;
		}
		showProgressDialog();
		rechargeApi.recharge(amount);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.recharge_btn:
			recharge();
			break;
		default:
			break;
		}
	}

	@Override
	public void getDataForView(Message msg) {
		super.getDataForView(msg);
		// Every reply closes the dialog, including the user-info reply that follows a recharge.
		dismissProgressDialog();
		switch (msg.arg1) {
		case RechargeApi.ARG_RECHARGE:
			Utils.ToastS("充值成功！");
			setResult(RESULT_OK);
			// The balance shown comes from the user info the backend now holds.
			userApi.sendGetUserInfo();
			break;
		case HttpArgs.LOAD_GETUSERINFO:
			UserInfoResult userInfoResult = (UserInfoResult) ((BaseResult) msg.obj).result;
			UserInfo uInfo = userInfoResult.getUserInfo();
			// The fetched user is stored with id 1, and setBalance then reads the balance back
			// from the database.
			uInfo.setId(1);
			mDatabaseHelper.updateUserinfo(uInfo);
			setBalance();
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
		case RechargeApi.ARG_RECHARGE:
			Utils.ToastS(getHttpReturnMsg(msg.obj, "充值失败！"));
			break;
		default:
			break;
		}
	}
}
