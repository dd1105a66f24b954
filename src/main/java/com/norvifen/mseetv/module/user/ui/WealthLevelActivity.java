/*
 * Lists the level table for the signed-in user's role: a beauty account gets the beauty title and
 * BeautyWealthLevelAdapter, any other account the wealth title and WealthLevelAdapter. The choice
 * is made once, when the view is built.
 */
package com.norvifen.mseetv.module.user.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.module.user.adapter.BeautyWealthLevelAdapter;
import com.norvifen.mseetv.module.user.adapter.WealthLevelAdapter;
import com.norvifen.mseetv.utils.Utils;

/**
 * 等级说明: the beauty levels for a beauty account, the wealth levels for a fan.
 */
public class WealthLevelActivity extends BaseActivity {

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wealth_level_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		settingBtn.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.wealth_level_list);
		if (Utils.isSelfBeautyRole()) {
			setTitleName("魅力等级");
			listView.setAdapter(new BeautyWealthLevelAdapter(this));
		} else {
			setTitleName("财富等级");
			listView.setAdapter(new WealthLevelAdapter(this));
		}
	}
}
