/*
 * Shows a ranking list for the item given by the did and dtype extras, plus a panel with the
 * current user's own rank. onCreate reads the extras and fires the request, and PresentApi posts
 * its reply to the handler field. The handler fills the ZzbListAdapter and the own-rank panel, or
 * shows the notice label instead. The notice label also works as a retry button. A failed request
 * only replaces the list with that label when nothing has been loaded yet.
 */
package com.norvifen.mseetv.module.video.details.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.module.video.details.adapter.ZzbListAdapter;
import com.norvifen.mseetv.module.video.details.api.PresentApi;
import com.norvifen.mseetv.module.video.details.entity.ZZBListResult;
import com.norvifen.mseetv.module.video.details.entity.ZhiZunBang;
import com.norvifen.mseetv.utils.StringUtils;
import com.norvifen.mseetv.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class VideoZZBListActivity extends BaseActivity {

	private LinearLayout zzb_mypm_ll;
	private ImageView zzb_mytx_icon;
	private TextView zzb_name_tv, zzb_cha_tv_1, zzb_cha_tv_2, zzb_cha_tv_3, zzb_song_tv;
	private ListView zzbList;
	private TextView noDataText;	// 提示没有数据的标签

	private ZzbListAdapter adapter;

	private PresentApi presentApi = new PresentApi();// 请求类
	/**
	 * Request code passed to PresentApi; the handler matches it against msg.arg1 to recognise this
	 * reply.
	 */
	public static final int GET_ALL_ZZB = 1;// 获取全部排行
	private String did;
	private int dtype;
	private String uuid;
	private boolean isFirstLoading = true;
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_zzblist);
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null){
			did =  bundle.getString("did");
			dtype = bundle.getInt("dtype");
			uuid = bundle.getString("nvid");
		}

		settingBtn.setVisibility(View.GONE);
		setTitleName("至尊榜");
		// Avatars are drawn through the shared options builder with a RoundedBitmapDisplayer of
		// radius 90.
		options = builder.displayer(new RoundedBitmapDisplayer(90)).build();
		sendRequest(1);
	}

	@Override
	public void initView() {
		super.initView();
		zzb_mypm_ll = (LinearLayout) findViewById(R.id.zzb_mypm_ll);
		zzb_mytx_icon = (ImageView) findViewById(R.id.zzb_mytx_icon);
		zzb_name_tv = (TextView) findViewById(R.id.zzb_name_tv);
		zzb_cha_tv_1 = (TextView) findViewById(R.id.zzb_cha_tv_1);
		zzb_cha_tv_2 = (TextView) findViewById(R.id.zzb_cha_tv_2);
		zzb_cha_tv_3 = (TextView) findViewById(R.id.zzb_cha_tv_3);
		zzb_song_tv = (TextView) findViewById(R.id.zzb_song_tv);

		zzbList = (ListView) findViewById(R.id.zzb_List);
		adapter = new ZzbListAdapter(this,3);
		zzbList.setAdapter(adapter);
		noDataText = (TextView) findViewById(R.id.nodata_notice);
		// Tapping the empty or failed notice sends the same request again.
		noDataText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendRequest(1);
			}
		});
	}
	@Override
	public void sendRequest(int pageNum) {
		// The progress dialog shown here is dismissed at the end of handleMessage, on success and
		// on failure alike.
		showProgressDialog();
		presentApi.zzbListRequest(handler, GET_ALL_ZZB, dtype, did, 20);
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Any earlier notice is cleared first, and the branches below show it again only when
			// needed.
			setNoticeLayout(View.GONE,"");
			switch (msg.what) {
			case BaseAPI.REQUEST_SUCCESS:
				switch (msg.arg1) {
					case GET_ALL_ZZB://获取所有排行
						@SuppressWarnings("unchecked")
						ZZBListResult<ZhiZunBang> reslt = (ZZBListResult<ZhiZunBang>) ((BaseResult) msg.obj).result;
						List<ZhiZunBang> list = reslt.getList();
						ZhiZunBang myZhiZunBang = reslt.getOwner();
						// A null or empty list hides the own-rank panel and shows the "暂无数据"
						// notice instead.
						if (list != null && list.size() > 0 ){
							// The own-rank panel appears only when the stored X-Auth-role value is
							// "1" and the reply carries an owner entry.
							if ("1".equals(Utils.getData("X-Auth-role")) && myZhiZunBang != null){
								zzb_mypm_ll.setVisibility(View.VISIBLE);
								zzb_mytx_icon.setTag(myZhiZunBang.getHeaderSmall());
								ImageLoader.getInstance().displayImage(myZhiZunBang.getHeaderSmall(), zzb_mytx_icon, options);
								zzb_name_tv.setText(myZhiZunBang.getNickName());

								String payMoneyVal = myZhiZunBang.getPayMoneyVal();
								// The first list entry is taken as the top score and the last
								// entry as the lowest score on the list. The user's value and both
								// scores must be non-empty before any gap is worked out.
								String zzbf = list.get(0).getPayMoneyVal();
								String zzbl = list.get(list.size()-1).getPayMoneyVal();
								if (!StringUtils.isEmpty(payMoneyVal) && !StringUtils.isEmpty(zzbf) && !StringUtils.isEmpty(zzbl)) {
									zzb_song_tv.setText("贡献" + payMoneyVal + "金币");
									try {
										int payMoneyVal_i = Integer.parseInt(payMoneyVal);
										int zzbf_i = Integer.parseInt(zzbf);
										int zzbl_i = Integer.parseInt(zzbl);
										// Example: own 300, top 1000 and last 200 give "还差 700
										// 金币登顶". Own 150 gives "还差 50 金币入围". Own 1000 or more
										// gives only "已登顶".
										if (payMoneyVal_i >= zzbf_i) {
											// 贡献值已登顶
											zzb_cha_tv_1.setText(""); // “还差”
											zzb_cha_tv_3.setText(""); // “金币入围/金币登顶”
											zzb_cha_tv_2.setText("已登顶");
										} else if (payMoneyVal_i >= zzbl_i) {
											// 贡献值已入围，未登顶 差：多少金币登顶
											zzb_cha_tv_1.setText("还差");
											zzb_cha_tv_3.setText("金币登顶");
											zzb_cha_tv_2.setText(String.valueOf(zzbf_i - payMoneyVal_i));
										} else {
											// 贡献值未入围 差：多少金币入围
											zzb_cha_tv_1.setText("还差");
											zzb_cha_tv_3.setText("金币入围");
											zzb_cha_tv_2.setText(String.valueOf(zzbl_i - payMoneyVal_i));
										}
									} catch (Exception e) {
										// DO NOTHING
									}
								}
							} else {
								zzb_mypm_ll.setVisibility(View.GONE);
							}
							// The list is replaced rather than appended, so a repeated request
							// does not duplicate rows.
							adapter.clearList();
							adapter.addList(list);
							adapter.notifyDataSetChanged();
						}else{
							zzb_mypm_ll.setVisibility(View.GONE);
							setNoticeLayout(View.VISIBLE, "暂无数据");
						}
						break;
				}
				break;
			case BaseAPI.REQUEST_FAILED:
				switch (msg.arg1) {
				case GET_ALL_ZZB:
					// When rows are already shown, a failure keeps them and only shows a toast.
					if (adapter.getCount() < 1) {
						setNoticeLayout(View.VISIBLE, "加载失败，请稍后再试！");
					} else {
						setNoticeLayout(View.GONE, "");
						Utils.ToastS("加载失败，请稍后再试！");
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			dismissProgressDialog();
			if (isFirstLoading) {
				isFirstLoading = false;
			}
			super.handleMessage(msg);
		};
	};
	private void setNoticeLayout(int visiable, String res) {
		noDataText.setText(res);
		noDataText.setVisibility(visiable);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops every queued message and callback of this handler, so a late reply is not handled
		// after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
