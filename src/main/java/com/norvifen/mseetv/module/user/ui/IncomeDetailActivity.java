/*
 * Shows the user's income grouped by month in an expandable list, with the total at the top, and
 * opens a per-day page when a day row is tapped. onCreate builds the BillApi around the shared
 * result handler and sends one request. The reply comes back through getDataForView or
 * getDataError; both hide the loading layout, then either fill the shared data list or show a
 * notice. Group positions from clicks index the same list the adapter was last given.
 */
package com.norvifen.mseetv.module.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.module.user.adapter.IncomeDetailAdapter;
import com.norvifen.mseetv.module.user.api.BillApi;
import com.norvifen.mseetv.module.user.entity.IncomeDetail;
import com.norvifen.mseetv.module.user.entity.IncomeDetailEntity;

import java.util.ArrayList;
import java.util.List;

public class IncomeDetailActivity extends BaseActivity {

	private BillApi billApi;
	
	private TextView totalIncome;
	private ExpandableListView listView;
	private LinearLayout loadingLayout;
	private TextView nodataTv;
	private List<IncomeDetail> data;
	private IncomeDetailAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.income_detail_activity);
		// The layout is set before super.onCreate, and initData runs after it, because initData
		// uses listView, which only initView assigns.
		super.onCreate(savedInstanceState);
		
		billApi = new BillApi(mGetDataHandler);
		
		initData();
	}
	
	private void initData(){
		data = new ArrayList<IncomeDetail>();
		adapter = new IncomeDetailAdapter(this);
		listView.setAdapter(adapter);
		showProgressDialog();
		billApi.getIncomeDetail();
	}
	
	@Override
	public void initView() {
		settingBtn.setVisibility(View.GONE);
		setTitleName("收入明细");
		totalIncome = (TextView) findViewById(R.id.total_income);
		listView = (ExpandableListView) findViewById(R.id.income_list_view);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// groupPosition indexes data, the list last passed to the adapter. A month whose
				// days list is null or empty opens nothing, and returning true consumes the click
				// either way.
				IncomeDetail incomeDetail = data.get(groupPosition);
				if (incomeDetail.days != null && incomeDetail.days.size() > 0) {
					toDailyIncomeActivity(incomeDetail, childPosition);
				}

				return true;
			}
		});
		loadingLayout = (LinearLayout) findViewById(R.id.load_layout);
		nodataTv = (TextView) findViewById(R.id.nodata_notice);
		nodataTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the notice retries the request, without the progress dialog that
				// initData shows.
				billApi.getIncomeDetail();
			}
		});
	}
	
	private void toDailyIncomeActivity(IncomeDetail incomeDetail, int childPosition) {
		Intent intent = new Intent(this, DailyIncomeDetailActivity.class);
		intent.putExtra("year", incomeDetail.year);
		// Appending to an empty string sends the month as a String extra, while year is put
		// unchanged.
		intent.putExtra("month", incomeDetail.month + "");
		// The daily page opens on the tapped day.
		intent.putExtra("day", incomeDetail.days.get(childPosition).day);
		startActivity(intent);
	}

	
/**
 * The total is always shown with the coin suffix. A non-empty list replaces data wholesale, while
 * an empty or null list only shows the no-data notice and leaves any rows shown before.
 */
private void handleResult(IncomeDetailEntity entity) {
		
		List<IncomeDetail> list = entity.list_content;
		
		totalIncome.setText(entity.totalRevenue +"金币");
		
		if (list != null && list.size() > 0) {
			data.clear();
			data.addAll(list);
			adapter.updateData(data);
		} else {
			setNoticeData(View.VISIBLE,R.string.nodata_fornow);
		}
	}
	
	private void setNoticeData(int visible,int resid){
		nodataTv.setText(resid);
		nodataTv.setVisibility(visible);
	}
	
	@Override
	public void getDataForView(Message msg) {
		super.getDataForView(msg);
		dismissProgressDialog();
		loadingLayout.setVisibility(View.GONE);
		switch(msg.arg1){
		
		case BillApi.ARG_INCOME_DETAIL://获取收入明细数据成功
			
			// msg.obj is a BaseResult whose result carries the IncomeDetailEntity for this request
			// code.
			IncomeDetailEntity entity = (IncomeDetailEntity) ((BaseResult) msg.obj).result;
			handleResult(entity);
		break;
		}
	}

	@Override
	public void getDataError(Message msg) {
		super.getDataError(msg);
		dismissProgressDialog();
		loadingLayout.setVisibility(View.GONE);
		switch(msg.arg1){
		
		// A network error shows the check-network notice only when no rows are loaded, so rows
		// already shown stay visible.
		case BaseAPI.REQUEST_NET_ERROR:
			if (data.size() == 0) {
				setNoticeData(View.VISIBLE, R.string.check_network);
				adapter.updateData(data);
			}
			break;
		case BillApi.ARG_INCOME_DETAIL://获取收入明细数据失败
			// A failed load hides the notice if earlier rows exist and shows load_failed
			// otherwise.
			if(data.size() > 0){
				setNoticeData(View.GONE, R.string.load_failed);
			}else{
				setNoticeData(View.VISIBLE, R.string.load_failed);
			}
			adapter.updateData(data);
			break;
		}
	}
}
