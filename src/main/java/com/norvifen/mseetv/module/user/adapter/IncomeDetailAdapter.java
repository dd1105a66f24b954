/*
 * Feeds an ExpandableListView from a list of IncomeDetail months, each with an optional list of
 * DayIncome days. updateData swaps in the caller's list and redraws; group rows show year, month,
 * coin total and cash, and child rows show month, day and coin value. Ids are plain positions and
 * reported as unstable, so they shift whenever the list changes.
 */
package com.norvifen.mseetv.module.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.module.user.entity.DayIncome;
import com.norvifen.mseetv.module.user.entity.IncomeDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Income by month (groups) and by day (children), in the order the reply gives them.
 */
public class IncomeDetailAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private List<IncomeDetail> data = new ArrayList<IncomeDetail>();

	public IncomeDetailAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void updateData(List<IncomeDetail> data) {
		// The caller's list is kept by reference, not copied.
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return data.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<DayIncome> days = data.get(groupPosition).days;
		// A month with null days has no children, so getChild and getChildView, which read days
		// directly, are not asked for its rows.
		return days == null ? 0 : days.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return data.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.get(groupPosition).days.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as is, so every text is set again on each call and no
			// earlier month's values remain.
			convertView = inflater.inflate(R.layout.income_detail_group_item, null);
		}
		// Example: val 120 and cash 12 show as 120金币 and 现金：12.
		IncomeDetail detail = data.get(groupPosition);
		((TextView) convertView.findViewById(R.id.month_text)).setText(detail.year + "年"
				+ detail.month + "月");
		((TextView) convertView.findViewById(R.id.month_income)).setText(detail.val + "金币");
		((TextView) convertView.findViewById(R.id.month_cash)).setText("现金：" + detail.cash);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.income_detail_child_item, null);
		}
		IncomeDetail detail = data.get(groupPosition);
		// The child label takes its month from the group and only the day and value from the
		// DayIncome.
		DayIncome day = detail.days.get(childPosition);
		((TextView) convertView.findViewById(R.id.day_text)).setText(detail.month + "月" + day.day
				+ "日");
		((TextView) convertView.findViewById(R.id.day_income)).setText(day.val + "金币");
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows be clicked.
		return true;
	}
}
