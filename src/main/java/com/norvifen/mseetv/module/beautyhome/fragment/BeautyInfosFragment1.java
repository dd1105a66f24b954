/*
 * Displays a profile summary for the Meimei held by the host BeautyPageActivity: level and level
 * name, job, fan and followed counts, and a follow toggle. initView fills the views once. onClick
 * routes the two count labels to subscribeCountClick and the toggle to guanzhu. The follow
 * request's outcome returns through handler into guanZhuResult. isGuanZhu holds the current follow
 * state, which is read before each request and flipped only on success.
 */
package com.norvifen.mseetv.module.beautyhome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseFragment;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.module.beautyhome.api.BeautyApi;
import com.norvifen.mseetv.module.beautyhome.ui.BeautyPageActivity;
import com.norvifen.mseetv.module.user.entity.BeautyLevel;
import com.norvifen.mseetv.module.user.ui.EditAccountActivity;
import com.norvifen.mseetv.module.video.details.entity.Meimei;
import com.norvifen.mseetv.utils.StringUtils;
import com.norvifen.mseetv.utils.UIUtils;
import com.norvifen.mseetv.utils.Utils;

import org.apache.http.util.TextUtils;

public class BeautyInfosFragment1 extends BaseFragment {
	private static final String TAG = BeautyInfosFragment1.class.getSimpleName();
	private View rootView;

	private BeautyApi beautyApi = new BeautyApi();
	private Meimei meimei;
	public static final int NV_GUANZHU = 2;
	/**
	 * 0 means not followed, and any other value is treated as followed.
	 */
	private int isGuanZhu;
	private TextView beauty_infos_gz;
	
	private final static int TYPE_SUBSCRIPTION = 16;		//关注数
	private final static int TYPE_FANS = 17;   			//粉丝数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Requires the host to be a BeautyPageActivity whose meimei is already set, since every
		// view in initView reads from it.
		meimei = ((BeautyPageActivity) getActivity()).meimei;
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated once and reused, and it is detached from any earlier parent
		// because a view can have only one.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_beauty_infos, null);
			super.onCreateView(inflater, container, savedInstanceState);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void initView() {
		// Any exception here stops filling the remaining views and is swallowed, leaving those
		// views as inflated.
		try {
			RelativeLayout beauty_infos_rl = (RelativeLayout) rootView.findViewById(R.id.beauty_infos_rl);
			LinearLayout beauty_infos_ll = (LinearLayout) rootView.findViewById(R.id.beauty_infos_ll);
			
			beauty_infos_rl.setVisibility(View.VISIBLE);
			beauty_infos_ll.setVisibility(View.GONE);
			
			TextView beauty_infos_tv1 = (TextView) rootView.findViewById(R.id.beauty_infos_tv1);
			TextView beauty_infos_tv2 = (TextView) rootView.findViewById(R.id.beauty_infos_tv2);
			TextView beauty_infos_tv3 = (TextView) rootView.findViewById(R.id.beauty_infos_tv3);
			TextView beauty_infos_tv4 = (TextView) rootView.findViewById(R.id.beauty_infos_tv4);
			beauty_infos_tv4.setOnClickListener(this);
			TextView beauty_infos_tv5 = (TextView) rootView.findViewById(R.id.beauty_infos_tv5);
			beauty_infos_tv5.setOnClickListener(this);
			
			beauty_infos_gz = (TextView) rootView.findViewById(R.id.beauty_infos_gz);
			// Falls back to level 1 when the level string is missing or is not an integer.
			int level = 1;
			try {
				level = Integer.parseInt(meimei.getGirlLevel());
			} catch (Exception e) {
			}
			BeautyLevel beautyLevel = Common.getBeautyLevel2(level);
			beauty_infos_tv1.setText("Lv" + level);
			beauty_infos_tv2.setText(beautyLevel.getLvlName());
			String job;
			if(TextUtils.isEmpty(meimei.getVocation())){
				job = "未知";
			}else{
				job = meimei.getVocation();
			}
			beauty_infos_tv3.setText("职业 : " + job);
			beauty_infos_tv4.setText("粉丝 : " + StringUtils.getNiceNumber(meimei.getFansNum()));
			beauty_infos_tv5.setText("关注 : " + StringUtils.getNiceNumber(meimei.getFowlledNum()));
			// On the user's own page the toggle is hidden, but its click listener is still
			// attached below.
			if(!((BeautyPageActivity)getActivity()).isMySelf){
				isGuanZhu = meimei.getIsAttention();//列表接口返回是否有关注
				if (isGuanZhu == 0) {
					beauty_infos_gz.setText("关注");
					beauty_infos_gz.setBackgroundResource(R.drawable.subscribe_btn_bg);
				} else {
					beauty_infos_gz.setText("取消关注");
					beauty_infos_gz.setBackgroundResource(R.drawable.subscribe_cancel_btn_bg);
				}
			}else{
				beauty_infos_gz.setVisibility(View.GONE);
			}
			beauty_infos_gz.setOnClickListener(this);
		} catch (Exception e) {
		}
	}
	
	private boolean isPageSelf(){
		// Compares the locally stored user's uuid with the uuid of the profile being shown.
		return mDatabaseHelper.getUserInfo().getUuid().equals(meimei.getUuid());
	}
	
	private void subscribeCountClick(int type) {
		int operType = 0;
		String uid = "";
		String role = "";
		// The own page sends an empty uid and role, while another user's page passes that uuid and
		// role "2". Each of the four page and count combinations has its own operType code.
		if (isPageSelf()) {//用户粉丝和用户订阅数
			if (type == TYPE_FANS) {
				operType = 500005;
			} else {
				operType = 500006;
			}
		} else {//查看别人粉丝和别人订阅数
			uid = meimei.getUuid();
			role = "2";
			if (type == TYPE_FANS) {
				operType = 500014;
			} else {
				operType = 500015;
			}
		}
		UIUtils.startMyInteractionActivity(activity, operType, uid, role);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.beauty_infos_tv4:
			subscribeCountClick(TYPE_FANS);
			break;
		case R.id.beauty_infos_tv5:
			subscribeCountClick(TYPE_SUBSCRIPTION);
			break;
		case R.id.beauty_infos_gz:
			// On the user's own page the toggle opens account editing and closes the host
			// activity.
			if(!((BeautyPageActivity)getActivity()).isMySelf){
				guanzhu();
			}else{
				Intent editAccountIntent = new Intent();
				editAccountIntent.setClass(activity, EditAccountActivity.class);
				startActivity(editAccountIntent);
				getActivity().finish();
			}
			break;
		}
		super.onClick(v);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 请求数据成功
			case BaseAPI.REQUEST_SUCCESS:
				dismissProgressDialog();
				switch (msg.arg1) {
				// Only responses tagged NV_GUANZHU update the toggle.
				case NV_GUANZHU:
					guanZhuResult(true);
					break;
				}
				super.handleMessage(msg);
				break;
			// 请求数据失败
			case BaseAPI.REQUEST_FAILED:
				dismissProgressDialog();
				switch (msg.arg1) {
				case NV_GUANZHU:
					guanZhuResult(false);
					break;
				}
				super.handleMessage(msg);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	private void guanzhu() {
		showProgressDialog();
		// Stays disabled until guanZhuResult runs, so a second tap can't send a parallel request.
		beauty_infos_gz.setClickable(false);
		// "1" is sent when the profile is not followed and "2" otherwise, which matches the label
		// shown on the toggle.
		if (isGuanZhu == 0) {
			beautyApi.follow(handler, NV_GUANZHU, "1", meimei.getUuid(), meimei.getRole());
		} else {
			beautyApi.follow(handler, NV_GUANZHU, "2", meimei.getUuid(), meimei.getRole());
		}
	}

	private void guanZhuResult(boolean issucc) {
		dismissProgressDialog();
		beauty_infos_gz.setClickable(true);
		if (issucc) {
			// Success flips isGuanZhu and the label. Failure keeps the state, so the next tap
			// repeats the same action.
			if (isGuanZhu == 0) {
				Utils.Toast("关注成功");
				isGuanZhu = 1;
				beauty_infos_gz.setText("取消关注");
				beauty_infos_gz.setBackgroundResource(R.drawable.subscribe_cancel_btn_bg);
			} else {
				Utils.Toast("取消关注成功");
				isGuanZhu = 0;
				beauty_infos_gz.setText("关注");
				beauty_infos_gz.setBackgroundResource(R.drawable.subscribe_btn_bg);
			}
		} else {
			if (isGuanZhu == 0) {
				Utils.Toast("关注失败");
			} else {
				Utils.Toast("取消关注失败");
			}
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
