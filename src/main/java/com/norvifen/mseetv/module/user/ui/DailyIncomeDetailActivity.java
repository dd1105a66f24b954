/*
 * Shows one day's income: a total, the formatted day and a list of the items that earned it. The
 * year, month and day arrive as intent extras and are passed unchanged to BillApi. The reply
 * carries the total, a dash-separated time string and the item rows. Those rows are copied into
 * mData, which the inner adapter shares by reference to draw one row per item.
 */
package com.norvifen.mseetv.module.user.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.module.user.api.BillApi;
import com.norvifen.mseetv.module.user.entity.DailyIncomeDetail;
import com.norvifen.mseetv.module.user.entity.DailyIncomeDetailEntity;
import com.norvifen.mseetv.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DailyIncomeDetailActivity extends BaseActivity{
	
	private TextView income;
	private TextView date;
	private ListView listView;
	
	private BillApi billApi;
	
	/**
	 * Taken from the intent extras as strings; each is null if the caller left that extra out.
	 */
	private String year;
	private String month;
	private String day;
	
	private List<DailyIncomeDetail> mData;
	
	private DailyAdapter adapter; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.daily_income_activity);
		super.onCreate(savedInstanceState);
		billApi = new BillApi(mGetDataHandler);
		getIntentData();
		initData();
	}
	
	/**
	 * The list and adapter must exist before the request goes out, since the reply handler fills
	 * them; this also uses listView, so it can only run after initView has found the views.
	 */
	private void initData(){
		mData = new ArrayList<DailyIncomeDetail>();
		adapter = new DailyAdapter(this);
		listView.setAdapter(adapter);
		showProgressDialog();
		billApi.getDailyIncomeDetail(year, month, day);
	}

	private void getIntentData(){
		year = getIntent().getStringExtra("year");
		month = getIntent().getStringExtra("month");
		day = getIntent().getStringExtra("day");
	}
	
	@Override
	public void initView() {
		settingBtn.setVisibility(View.GONE);
		setTitleName("日账单");

		income = (TextView) findViewById(R.id.daily_income);
		date = (TextView) findViewById(R.id.date);
		listView = (ListView) findViewById(R.id.daily_detail_list_view);
	}
	
	/**
	 * Total and date are always updated, but a null or empty item list leaves the rows from any
	 * earlier load on screen.
	 */
	private void handleResult(DailyIncomeDetailEntity dide){
		income.setText("收入:"+dide.incomeTotal+"金币");
		date.setText(getDate(dide.time));
		if(dide.list_content != null && dide.list_content.size()>0){
			// mData is the same list object the adapter holds after updateData, so clearing and
			// refilling it changes the adapter's data directly before the refresh.
			mData.clear();
			mData.addAll(dide.list_content);
			adapter.updateData(mData);
		}
	}
	
	/**
	 * Needs exactly three dash-separated parts: "A-B-C" becomes "A年B月C日", while "A-B" or "A-B-C-D"
	 * gives an empty string.
	 */
	private String getDate(String time){
		String result = "";
		String[] date = time.split("-");
		if(date != null && date.length == 3){
			result = date[0]+"年"+date[1]+"月"+date[2]+"日";
		}
		return result;
	}
	
	@Override
	public void getDataForView(Message msg) {
		super.getDataForView(msg);
		dismissProgressDialog();
		switch (msg.arg1) {
		// Only this result code is handled; any other reply is ignored apart from closing the
		// dialog.
		case 500003:
			DailyIncomeDetailEntity dide = (DailyIncomeDetailEntity)((BaseResult) msg.obj).result;
			handleResult(dide);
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
		case 500003:
			Utils.ToastS("数据加载失败！");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 自己定义适配器
	 *
	 */
	class DailyAdapter extends BaseAdapter {

		/**
		 * Starts empty so getCount is 0 until the first updateData.
		 */
		List<DailyIncomeDetail> data=new ArrayList<DailyIncomeDetail>();

		public DailyAdapter(Context context) {
		}

		/**
		 * Keeps the given list itself, not a copy, so later changes to that list show up on the
		 * next refresh.
		 */
		public void updateData(List<DailyIncomeDetail> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		public int getCount() {

			return data.size();
		}

		public Object getItem(int position) {

			return data.get(position);
		}

		public long getItemId(int position) {

			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// Rows are recycled: a new row is inflated only when none is offered, and its views
			// are found once and kept in the tag for reuse.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.daily_income_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.number = (TextView) convertView
						.findViewById(R.id.number);
				holder.increase = (TextView) convertView
						.findViewById(R.id.increased_coins);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			DailyIncomeDetail did = (DailyIncomeDetail) getItem(position);
			holder.name.setText(did.giftName);
			// Quantity is shown with an X prefix, so 3 becomes "X3".
			holder.number.setText("X"+did.quantity);
			holder.increase.setText(did.myCoin);
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView number;
			TextView increase;
		}

	}

}
