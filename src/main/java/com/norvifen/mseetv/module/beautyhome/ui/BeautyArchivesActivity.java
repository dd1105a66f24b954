/*
 * Screen that requests one beauty's details when created, waits behind a progress dialog, and
 * fills a fixed set of text views from the reply. The reply and any error both come back through
 * the base class's handler, to getDataForView or getDataError, told apart by arg1.
 */
package com.norvifen.mseetv.module.beautyhome.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.module.video.details.api.DetailsApi;
import com.norvifen.mseetv.module.video.details.entity.Meimei;
import com.norvifen.mseetv.utils.Utils;

/**
 * 个人档案: the archive of the beauty in extra "uuid", loaded like BeautyPageActivity does
 * (mseedossier → Meimei) and shown with the fields of BeautyInfosFragment2.
 */
public class BeautyArchivesActivity extends BaseActivity {

	public static final int GET_USER_INFO = 1;

	private DetailsApi detailsApi = new DetailsApi();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, the same order BangActivity uses.
		setContentView(R.layout.beauty_archives_activity);
		super.onCreate(savedInstanceState);
		showProgressDialog();
		// A missing "uuid" extra is passed on as null.
		detailsApi.meinvDetailRequest(mGetDataHandler, GET_USER_INFO,
				getIntent().getStringExtra("uuid"));
	}

	@Override
	public void initView() {
		settingBtn.setVisibility(View.GONE);
		setTitleName("个人档案");
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	private void showArchives(Meimei meimei) {
		setText(R.id.beauty_archives_location_tv, meimei.getNowCity());
		setText(R.id.beauty_archives_vocation_tv, meimei.getVocation());
		String bday = meimei.getBirthday();
		// Seconds; empty or "0" means no birthday.
		if (!TextUtils.isEmpty(bday) && !bday.equals("0")) {
			// Seconds become milliseconds before formatting; for example, "86400" becomes
			// 86400000. Any other non-empty value must be digits for Long.parseLong.
			bday = Utils.getDetailTime(Long.parseLong(bday) * 1000 + "");
		} else {
			bday = "";
		}
		setText(R.id.beauty_archives_birthday_tv, bday);
		setText(R.id.beauty_archives_height_tv, meimei.getHeight());
		setText(R.id.beauty_archives_weight_tv, meimei.getWeight());
		setText(R.id.beauty_archives_bwh_tv, meimei.getMeasurements());
		setText(R.id.beauty_archives_shoes_tv, meimei.getShoescode());
		StringBuffer sb = new StringBuffer();
		if (meimei.getTags() != null) {
			// Comma-separated tags are trimmed and blank ones skipped, so "a, ,b" shows as "a b "
			// with a trailing space; no tags leaves the view empty.
			for (String tag : meimei.getTags().split(",")) {
				if (!"".equals(tag.trim())) {
					sb.append(tag.trim() + " ");
				}
			}
		}
		setText(R.id.beauty_archives_vocationtag_tv, sb.toString());
	}

	@Override
	public void getDataForView(Message msg) {
		super.getDataForView(msg);
		dismissProgressDialog();
		switch (msg.arg1) {
		case GET_USER_INFO:
			// The result is cast to Meimei; a null result leaves the views as the layout drew
			// them.
			Meimei meimei = (Meimei) ((BaseResult) msg.obj).result;
			if (meimei != null) {
				showArchives(meimei);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void getDataError(Message msg) {
		super.getDataError(msg);
		dismissProgressDialog();
		if (msg.arg1 == GET_USER_INFO) {
			Utils.Toast("获取数据失败。");
		}
	}
}
