/*
 * Shows a profile's archive details. The host page's Meimei record is captured in onCreate, and
 * the layout is inflated once and kept for reuse. initView then fills its text views, formatting
 * the birthday and the comma-separated tags.
 */
package com.norvifen.mseetv.module.beautyhome.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseFragment;
import com.norvifen.mseetv.module.beautyhome.ui.BeautyPageActivity;
import com.norvifen.mseetv.module.video.details.entity.Meimei;
import com.norvifen.mseetv.utils.Utils;

public class BeautyInfosFragment2 extends BaseFragment {

	private static final String TAG = "BeautyInfosFragment2";
	private View rootView;
	/**
	 * Taken from the host BeautyPageActivity in onCreate; every value initView shows is read from
	 * it.
	 */
	private Meimei meimei;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate; the cast throws ClassCastException if the host is any other
		// activity.
		meimei = ((BeautyPageActivity) getActivity()).meimei;
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached, so a later onCreateView call reuses it and the base setup
		// runs only on the first inflate.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_beauty_infos, null);
			super.onCreateView(inflater, container, savedInstanceState);
		}
		// A view can have only one parent, so the cached view is detached from its old container
		// before it is returned to be added again; otherwise adding it would throw
		// IllegalStateException.
		ViewGroup p = (ViewGroup) rootView.getParent();
		if (p != null) {
			p.removeView(rootView);
		}

		return rootView;
	}

	public void initView() {
		try {
			RelativeLayout beauty_infos_rl = (RelativeLayout) rootView
					.findViewById(R.id.beauty_infos_rl);
			LinearLayout beauty_infos_ll = (LinearLayout) rootView
					.findViewById(R.id.beauty_infos_ll);
			// Hides the relative layout and shows the linear layout that holds the detail rows.
			beauty_infos_rl.setVisibility(View.GONE);
			beauty_infos_ll.setVisibility(View.VISIBLE);

			TextView beauty_archives_location_tv = (TextView) rootView
					.findViewById(R.id.beauty_archives_location_tv);
			TextView beauty_archives_vocation_tv = (TextView) rootView
					.findViewById(R.id.beauty_archives_vocation_tv);
			TextView beauty_archives_vocationtag_tv = (TextView) rootView
					.findViewById(R.id.beauty_archives_vocationtag_tv);
			TextView beauty_archives_birthday_tv = (TextView) rootView
					.findViewById(R.id.beauty_archives_birthday_tv);
			TextView beauty_archives_height_tv = (TextView) rootView
					.findViewById(R.id.beauty_archives_height_tv);
			TextView beauty_archives_weight_tv = (TextView) rootView
					.findViewById(R.id.beauty_archives_weight_tv);
			TextView beauty_archives_bwh_tv = (TextView) rootView
					.findViewById(R.id.beauty_archives_bwh_tv);
			TextView beauty_archives_shoes_tv = (TextView) rootView
					.findViewById(R.id.beauty_archives_shoes_tv);

			beauty_archives_location_tv.setText(meimei.getNowCity());
			beauty_archives_vocation_tv.setText(meimei.getVocation());

			String bday = meimei.getBirthday();
			// A non-empty birthday other than "0" is multiplied by 1000 before formatting, e.g.
			// "86400" is passed on as "86400000"; empty or "0" shows a blank field.
			if (!TextUtils.isEmpty(bday) && !bday.equals("0")) {
				bday = Utils.getDetailTime(Long.parseLong(bday) * 1000 + "");
			} else {
				bday = "";
			}
			beauty_archives_birthday_tv.setText(bday);

			beauty_archives_height_tv.setText(meimei.getHeight());
			beauty_archives_weight_tv.setText(meimei.getWeight());
			beauty_archives_bwh_tv.setText(meimei.getMeasurements());
			beauty_archives_shoes_tv.setText(meimei.getShoescode());

			// Tags are split on commas and trimmed, with empty pieces dropped, and each is
			// followed by a space: " a, ,b" becomes "a b ".
			StringBuffer sb = new StringBuffer();
			if (meimei.getTags() != null) {
				String[] tags = meimei.getTags().split(",");
				for (int i = 0; i < tags.length; i++)
					if (!"".equals(tags[i].trim()))
						sb.append(tags[i].trim() + " ");

			}
			beauty_archives_vocationtag_tv.setText(sb.toString());
			
		} catch (Exception e) {
			
		}
		
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
