/*
 * Withdrawal screen. It shows the user's coin balance from the local database, its money value at
 * 1250 coins per unit, the bound bank card, and the whole units that can be withdrawn. getCash
 * validates the typed amount before calling BillApi. After a successful withdrawal the user info
 * is fetched again, saved to the database, and initData redraws every figure from it. The modify
 * button opens the bank-card binding screen.
 */
package com.norvifen.mseetv.module.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.module.user.api.BillApi;
import com.norvifen.mseetv.module.user.api.UserApi;
import com.norvifen.mseetv.module.user.entity.UserInfo;
import com.norvifen.mseetv.module.user.entity.UserInfoResult;
import com.norvifen.mseetv.utils.Utils;

/**
 * 
 * 提现
 */
public class GetCashActivity extends BaseActivity {

	private TextView balance, exchange, bank, lastNumbers, accountName,
			roundMoney;
	private TextView inputMoney;
	private TextView okBtn, modify;

	private UserApi userApi;
	private BillApi billApi;
	private UserInfo userInfo;
	/**
	 * balanMoney is in coins; availableMoney is whole money units, the coins divided by 1250.
	 */
	private int balanMoney, availableMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.get_cash_activity);
		super.onCreate(savedInstanceState);
		billApi = new BillApi(mGetDataHandler);
		userApi = new UserApi(mGetDataHandler);
		initData();
	}

	private void initData() {
		userInfo = mDatabaseHelper.getUserInfo();
		balanMoney = userInfo.getBalance();
		balance.setText(balanMoney + "金币");
		String format = getString(R.string.coin_to_money);
		// Floating division for display, e.g. 2000 coins gives 1.6.
		double getMoney = balanMoney * 1.0 / 1250;
		exchange.setText(String.format(format, getMoney));
		bank.setText(userInfo.getBankCardType());
		String cardNum = userInfo.getBankCardNum();
		// Keeps the last four characters of the card number, e.g. a number ending in 1234 shows
		// "尾号1234".
		cardNum = cardNum.substring(cardNum.length() - 4);
		lastNumbers.setText("尾号" + cardNum);
		accountName.setText("开户名 : " + userInfo.getBankCardName());

		// Integer division floors: 2000 coins gives 1, 2499 gives 1, and 1249 gives 0.
		availableMoney = balanMoney / 1250;

		roundMoney.setText(availableMoney + "");
	}

	@Override
	public void initView() {
		settingBtn.setVisibility(View.GONE);
		setTitleName("提现");

		balance = (TextView) findViewById(R.id.balance);
		exchange = (TextView) findViewById(R.id.exchange_money);

		bank = (TextView) findViewById(R.id.bank);
		lastNumbers = (TextView) findViewById(R.id.last_numbers);
		accountName = (TextView) findViewById(R.id.account_name);

		roundMoney = (TextView) findViewById(R.id.round_money);

		inputMoney = (TextView) findViewById(R.id.input_money);

		okBtn = (TextView) findViewById(R.id.ok_btn);
		modify = (TextView) findViewById(R.id.modify);

		okBtn.setOnClickListener(this);
		modify.setOnClickListener(this);
	}

	/**
	 * Checks run in this order: empty, not an integer, not above 0, above the available amount,
	 * below 100. With fewer than 100 units available, no amount can pass. Example: 150 with 200
	 * available is submitted.
	 */
	private void getCash() {
		final String money = inputMoney.getText().toString();
		if (TextUtils.isEmpty(money)) {
			Utils.ToastS("请输入提现金额！");
		} else {
			int realMoney = 0;
			try {
				realMoney = Integer.valueOf(money);
			} catch (NumberFormatException e) {
				Utils.ToastS("输入内容不合法，请重新输入！");
				return;
			}
			if (realMoney <= 0) {
				Utils.ToastS("请输入大于0的金额！");
			}
			else {
				// 输入金额以元为单位，与可提现的元数比较
				if (realMoney > availableMoney) {
					Utils.ToastS("提现金额超过余额，请重新输入！");
				} else {
					if (realMoney < 100) {
						Utils.ToastS("提现金额不可低于100元！");
					} else {
						showProgressDialog();
						// The typed text is sent, not the parsed number.
						billApi.applyForCash(money);
					}
				}
			}
		}
	}

	private void modifyBankInfo() {
		Intent intent = new Intent(this, BindBankCardActivity.class);
		startActivity(intent);
	}

	@Override
	public void getDataForView(Message msg) {
		super.getDataForView(msg);
		dismissProgressDialog();
		BaseResult baseReuslt;
		switch (msg.arg1) {
		case BillApi.ARG_APPLYFOR_CASH:
			Utils.ToastS("提现成功！");
			// Refetches user info so the balance shown reflects the deduction.
			userApi.sendGetUserInfo();
			break;
		case HttpArgs.LOAD_GETUSERINFO:
			baseReuslt = (BaseResult) msg.obj;
			UserInfoResult userInfoResult = (UserInfoResult) baseReuslt.result;
			UserInfo uInfo = userInfoResult.getUserInfo();
			uInfo.setId(1);
			userInfo = uInfo;
			// The fresh info replaces the stored copy before initData rereads it from the
			// database.
			mDatabaseHelper.updateUserinfo(uInfo);
			initData();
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
		case BillApi.ARG_APPLYFOR_CASH:
			// Shows the server's message when there is one, else the fallback text.
			Utils.ToastS(getHttpReturnMsg(msg.obj, "提现失败！"));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ok_btn:
			getCash();
			break;
		case R.id.modify:
			modifyBankInfo();
			break;
		default:
			break;
		}
	}

}
