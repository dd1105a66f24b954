/*
 * Collects an account name, bank name and a card number typed twice, and binds that card to the
 * signed-in user. A tap on OK checks the fields locally and then sends the bind request through
 * BillApi. A successful reply does not end the flow: it triggers a fresh user-info fetch through
 * UserApi. That fetched record is saved locally and then checked for the bind flags, and only then
 * does the screen close and open GetCashActivity. Both APIs report to the same handler, so replies
 * are told apart by msg.arg1.
 */
package com.norvifen.mseetv.module.user.ui;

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
import com.norvifen.mseetv.module.user.api.BillApi;
import com.norvifen.mseetv.module.user.api.UserApi;
import com.norvifen.mseetv.module.user.entity.UserInfo;
import com.norvifen.mseetv.module.user.entity.UserInfoResult;
import com.norvifen.mseetv.utils.Utils;

public class BindBankCardActivity extends BaseActivity{

	private EditText accountName;
	private EditText bankName;
	private EditText cardNum;
	private EditText ensureNum;
	private TextView okBtn;
	private TextView cancelBtn;
	
	/**
	 * Both API objects are built on the shared mGetDataHandler, so every reply and error lands in
	 * getDataForView or getDataError.
	 */
	private BillApi billApi;
	private UserApi userApi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.bind_bank_card_activity);
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		billApi = new BillApi(mGetDataHandler);
		userApi = new UserApi(mGetDataHandler);
	}
	
	/**
	 * Returns all four inputs to the normal background; each focus listener calls this before
	 * highlighting its own field, so at most one field looks active.
	 */
	private void resetBackgroup(){
		accountName.setBackgroundResource(R.drawable.input_money_normal_bg);
		bankName.setBackgroundResource(R.drawable.input_money_normal_bg);
		cardNum.setBackgroundResource(R.drawable.input_money_normal_bg);
		ensureNum.setBackgroundResource(R.drawable.input_money_normal_bg);
	}
	
	@Override
	public void initView() {
		okBtn = (TextView) findViewById(R.id.ok_btn);
		cancelBtn = (TextView) findViewById(R.id.cancel_btn);
		accountName = (EditText) findViewById(R.id.account_name);
		bankName = (EditText) findViewById(R.id.account_bank_name);
		cardNum = (EditText) findViewById(R.id.account_card_num);
		ensureNum = (EditText) findViewById(R.id.ensure_card_num);
		
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		
		accountName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					resetBackgroup();
					accountName.setBackgroundResource(R.drawable.input_money_bg);
				}
			}
		});
		
		bankName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					resetBackgroup();
					bankName.setBackgroundResource(R.drawable.input_money_bg);
				}
			}
		});
		
		cardNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					resetBackgroup();
					cardNum.setBackgroundResource(R.drawable.input_money_bg);
				}
			}
		});
		
		ensureNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					resetBackgroup();
					ensureNum.setBackgroundResource(R.drawable.input_money_bg);
				}
			}
		});
	}
	
	/**
	 * Checks run in order and stop at the first failure, so only one toast shows per tap; the two
	 * card numbers must match exactly with no trimming, so "123" and "123 " are rejected as
	 * different.
	 */
	private void bindCardNumber() {
		String aName = accountName.getText().toString();
		String bName = bankName.getText().toString();
		String cNum = cardNum.getText().toString();
		String ecNum = ensureNum.getText().toString();
		
		if(TextUtils.isEmpty(aName)){
			Utils.ToastS("请填写开户名！");
			return;
		}else if(TextUtils.isEmpty(bName)){
			Utils.ToastS("请填写开户行！");
			return;
		}else if(TextUtils.isEmpty(cNum)){
			Utils.ToastS("请填写银行卡号！");
			return;
		}else if(TextUtils.isEmpty(ecNum)){
			Utils.ToastS("请确认银行卡号！");
			return;
		}else if(!cNum.equals(ecNum)){
			Utils.ToastS("两次银行卡号填写不一致！");
			return;
		}else{
			// The dialog stays up until a reply or error reaches the handler, which dismisses it.
			showProgressDialog();
			billApi.bindBankCard(aName,bName,cNum);
		}
	}
	
	/**
	 * Treats the bind as done only when the flag equals 1 and the card name, number and type are
	 * all non-empty; any other record leaves this screen open with a retry toast.
	 */
	private void checkBindResult(UserInfo ui){
		if(ui.getIsBindBankCard() == 1 && !TextUtils.isEmpty(ui.getBankCardName()) 
				&& !TextUtils.isEmpty(ui.getBankCardNum()) 
				&& !TextUtils.isEmpty(ui.getBankCardType())){
			Utils.ToastS("绑定成功！");
			// finish comes first so this form is not left in the back stack beneath
			// GetCashActivity.
			finish();
			Intent intent = new Intent(BindBankCardActivity.this,GetCashActivity.class);
			startActivity(intent);
		}else{
			Utils.ToastS("银行卡绑定失败，请重试！");
		}
	}
	
	@Override
	public void getDataForView(Message msg) {
		super.getDataForView(msg);
		dismissProgressDialog();
		switch (msg.arg1) {
		case BillApi.ARG_BIND_CARD:
			// The bind reply is not trusted on its own; the user record is fetched again and
			// checked in the next case.
			userApi.sendGetUserInfo();
			break;
		case HttpArgs.LOAD_GETUSERINFO:
			UserInfoResult userInfoResult = (UserInfoResult)((BaseResult) msg.obj).result;
			UserInfo userInfo = userInfoResult.getUserInfo();
			// The id is forced to 1 before saving, so the stored user row with id 1 is overwritten
			// by the server copy.
			userInfo.setId(1);
			mDatabaseHelper.updateUserinfo(userInfo);
			checkBindResult(userInfo);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void getDataError(Message msg) {
		super.getDataError(msg);
		dismissProgressDialog();
		String ebi;
		switch (msg.arg1) {
		case BillApi.ARG_BIND_CARD:
			// Shows the message carried in the error reply, or the fixed fallback text when none
			// is available.
			ebi = getHttpReturnMsg(msg.obj, "银行卡绑定失败！");
			Utils.ToastS(ebi);
			break;
		case HttpArgs.LOAD_GETUSERINFO:
			Utils.ToastS("获取银行卡信息失败！");
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cancel_btn:
			finish();
			break;
		case R.id.ok_btn:
			bindCardNumber();
			break;
		default:
			break;
		}
	}
	
}
