/*
 * Shows a horizontal row of the top gift-givers for a video's details screen and fetches that
 * ranking from the server. onCreate builds the avatar image options, and onCreateView reads the
 * fragment arguments and creates the Handler. onViewCreated then binds the views and asks
 * PresentApi for five entries, handing it the Handler. A successful reply with arg1
 * GET_ZHIZUNBANGLIST replaces rewardsList, rebuilds the row with placeholder slots and notifies
 * the LoadDataComplete listener. The Handler must exist before any request, so getRewardsList and
 * refrshData depend on onCreateView having run first.
 */
package com.norvifen.mseetv.module.video.details.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvifen.mseetv.MseeApplication;
import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.module.video.details.api.PresentApi;
import com.norvifen.mseetv.module.video.details.entity.ZZBListResult;
import com.norvifen.mseetv.module.video.details.entity.ZhiZunBang;
import com.norvifen.mseetv.module.video.details.interfaces.LoadDataComplete;
import com.norvifen.mseetv.module.video.details.ui.VideoDetailsActivity;
import com.norvifen.mseetv.module.video.details.ui.VideoZZBListActivity;
import com.norvifen.mseetv.utils.DeviceUtils;
import com.norvifen.mseetv.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.yixia.upload.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RewardsFragment1 extends Fragment {

	private final static String TAG = "RewardsFragment";
	/**
	 * Request code passed to zzbListRequest and matched against msg.arg1 in the Handler to
	 * recognise the ranking reply.
	 */
	private final static int GET_ZHIZUNBANGLIST = 0;
	
	private Activity activity;
	/**
	 * Optional; while it is null, callBack does nothing.
	 */
	private LoadDataComplete loadCompleted;//数据加载完毕回调方法
	private PresentApi presentApi = new PresentApi();
	/**
	 * Created in onCreateView; getRewardsList and onDestroy use it, so both rely on that method
	 * having run.
	 */
	private Handler handler;

	private String did;
	private String uuid;
	private String nvname;
	private int dtype;

	
	// -------------------前端视图控件----------------------------
	private View contentView;
	private LinearLayout xq_rewards_baozuoll;
	private ImageButton xq_rewards_songli_ib;
	private TextView xq_rewards_nodata_tv;
	
	private DisplayImageOptions options;
	private HorizontalScrollView rewards_list_hs;
	
	/**
	 * Replaced only when a reply carries a non-null list; its size decides both the avatars shown
	 * and how many placeholders follow.
	 */
	private List<ZhiZunBang> rewardsList;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// RGB_565 uses half the memory of ARGB_8888, and the rounded displayer draws each loaded
		// avatar with a corner radius of 90.
		builder.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		       .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		       .bitmapConfig(Bitmap.Config.RGB_565)
		       .showImageOnLoading(R.drawable.list_image_default)
		       .displayer(new RoundedBitmapDisplayer(90));
		options =  builder.build();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for the finishing check in the Handler and for building views, which use its
		// application context.
		activity = getActivity();
		contentView = inflater.inflate(R.layout.xq_fragment_rewards1,null);
		// Arguments are required; without them the next line throws a NullPointerException.
		Bundle arg = getArguments();
		did=arg.getString("did");
		dtype=arg.getInt("dtype");
		// The "nvid" argument is stored as uuid and sent on as "nvid" when the full list is
		// opened.
		uuid=arg.getString("nvid");
		nvname=arg.getString("nvname");
		initBaseData();
		initHandler();
		return contentView;
	}
	
	public View getContentView() {
		return contentView;
	}

	/**
	 * 初始化基本数据
	 */
	private void initBaseData() {
		rewardsList=new ArrayList<ZhiZunBang>();
	}
	
  
	/**
	 * 初始化Handler
	 */
	private void initHandler(){
	    // A Handler built with no Looper binds to the current thread's Looper, here the UI thread,
	    // so handleMessage may touch views.
	    handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case BaseAPI.REQUEST_SUCCESS:
                        switch (msg.arg1) {
                            case GET_ZHIZUNBANGLIST:
                                // Skips the rebuild and the callback once the host activity is
                                // finishing, so a late reply leaves a closing screen alone.
                                if (!activity.isFinishing()) {
                                    // Unchecked cast: obj must be a BaseResult wrapping a
                                    // ZZBListResult of ZhiZunBang for this request code.
                                    formateRewardsData((BaseResult<ZZBListResult<ZhiZunBang>>) msg.obj);
                                    // The listener hears only about successful replies, and only
                                    // after the row has been rebuilt.
                                    callBack();
                                }
                                break;
                        } break;
                }

            }
        };
    };
	 
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setViewResources(view);
		// The first load asks for five entries; refrshData can ask for a different count.
		getRewardsList(5);  //一次获取五个数据
	}
	
	/**
	 * 初始化View资源
	 * @param contentView	Fragment的View
	 */
	public void setViewResources(View contentView) {
	    xq_rewards_baozuoll = (LinearLayout)contentView.findViewById(R.id.xq_rewards_baozuoll);		//获取操作的父控件
	    xq_rewards_songli_ib = (ImageButton)contentView.findViewById(R.id.xq_rewards_songli_ib);	//获取送礼物的ImageButton控件
	    xq_rewards_nodata_tv = (TextView)contentView.findViewById(R.id.xq_rewards_nodata_tv);		//获取没有数据的显示文本控件
	}
	
	
	
	/**
	 * 请求至尊榜数据
	 */
	private void getRewardsList(int num) {
	    // dtype and did identify what the ranking belongs to; num is how many entries to fetch.
	    presentApi.zzbListRequest(handler, GET_ZHIZUNBANGLIST, dtype, did, num);		//请求至尊榜数据
	}
	
	
	private void formateRewardsData(BaseResult<ZZBListResult<ZhiZunBang>> result){
		// result.result must not be null; this line is outside the try, so a null here would throw
		// out of handleMessage.
		ZZBListResult<ZhiZunBang> rewardsData=result.result;
		List<ZhiZunBang> tempRewardsList=rewardsData.getList();
		// A null list keeps the previous entries, while an empty list clears them and leads to
		// five placeholders.
		if(tempRewardsList!=null){
			rewardsList.clear();
			rewardsList.addAll(tempRewardsList);
		}
		// Any exception thrown while rebuilding is caught and dropped, so callBack still runs
		// afterwards.
		try{
			updateBaoZuo();
		}catch(Exception e){
			
		}
	}
	 
	/**
	 * 更新宝座列表
	 */
	private void updateBaoZuo() {
	    // Clearing first lets each reply rebuild the row instead of appending to it.
	    xq_rewards_baozuoll.removeAllViews();
	    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
	                                                                 ,LinearLayout.LayoutParams.WRAP_CONTENT);
	    // Integer division spreads the width left over after 294dp across five gaps; for example,
	    // with WIDTH 1080 and 294dp equal to 882px, rm is (1080-882)/5 = 39px.
	    int rm=(Common.WIDTH-DeviceUtils.dipToPX(activity.getApplicationContext(), 294))/5;
	    // This one params object is shared by every entry and placeholder, so all of them get the
	    // same right margin.
	    llp.rightMargin=rm;
	    
	    for(ZhiZunBang zhiZunBang : rewardsList){
	        String headerSmall=zhiZunBang.getHeaderSmall();
	        String paymoneyVal=zhiZunBang.getPayMoneyVal();
        	LinearLayout linearLayout =new LinearLayout(activity.getApplicationContext());
        	linearLayout.setLayoutParams(llp);
        	linearLayout.setOrientation(LinearLayout.VERTICAL);
        	
        	ImageView imageView = new ImageView(activity.getApplicationContext());
        	LinearLayout.LayoutParams llpiv=new LinearLayout.LayoutParams(DeviceUtils.dipToPX(activity.getApplicationContext(), 45), DeviceUtils.dipToPX(activity.getApplicationContext(), 45));
        	llpiv.gravity=Gravity.CENTER_HORIZONTAL;
        	// The default header drawable is the background behind the avatar that ImageLoader
        	// loads.
        	imageView.setBackgroundResource(R.drawable.header_icon_default);
            imageView.setLayoutParams(llpiv);
            // The tag holds the avatar URL that is passed to ImageLoader on the next line.
            imageView.setTag(headerSmall);
            ImageLoader.getInstance().displayImage(headerSmall, imageView,options);
        	linearLayout.addView(imageView, llpiv);
        	
        	TextView textView = new TextView(activity.getApplicationContext());
        	LinearLayout.LayoutParams llptv=new LinearLayout.LayoutParams(DeviceUtils.dipToPX(activity.getApplicationContext(), 45), LinearLayout.LayoutParams.WRAP_CONTENT);
        	textView.setLayoutParams(llptv);
        	textView.setGravity(Gravity.CENTER_HORIZONTAL);
        	textView.setTextColor(getResources().getColor(R.color.xq_text_color1));
        	textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        	// Three label cases: an empty value shows "--金币"; a value longer than three
        	// characters, such as "12345", puts the amount and "金币" on two lines; a shorter one,
        	// such as "500", shows "500金币" on one line.
        	if(StringUtils.isNotEmpty(paymoneyVal)){
        		if(paymoneyVal.length()>3){
        			// Once any entry has a long amount, the row is made 80dp tall, and this method
        			// never sets that height back.
        			xq_rewards_baozuoll.getLayoutParams().height=DeviceUtils.dipToPX(activity.getApplicationContext(), 80);
        			textView.setText(paymoneyVal);
        			linearLayout.addView(textView, llptv);
        			TextView textView1 = new TextView(activity.getApplicationContext());
                	textView1.setLayoutParams(llptv);
                	textView1.setGravity(Gravity.CENTER_HORIZONTAL);
                	textView1.setTextColor(getResources().getColor(R.color.xq_text_color1));
                	textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                	textView1.setText("金币");
        			linearLayout.addView(textView1, llptv);
        		}else{
        			textView.setText(paymoneyVal+"金币");
                	linearLayout.addView(textView, llptv);
        		}
        	}else{
        		textView.setText("--金币");
            	linearLayout.addView(textView, llptv);
        	}
        	xq_rewards_baozuoll.addView(linearLayout, llp);
	    }
	    // Placeholders fill the row: 0 entries get 5 placeholders (d1 to d5), while 1 or 2 entries
	    // get 3 (d3 to d5), so the row holds 3, 4 or 5 slots. 3 or more entries get no
	    // placeholders.
	    if(rewardsList.size() == 0) {     			//没有保镖的时候填充默认的五个保镖
	        xq_rewards_baozuoll.addView(getDefaultView(llp,R.drawable.xq_liwu_bz_d1_icon), llp);
            xq_rewards_baozuoll.addView(getDefaultView(llp,R.drawable.xq_liwu_bz_d2_icon), llp);
            xq_rewards_baozuoll.addView(getDefaultView(llp,R.drawable.xq_liwu_bz_d3_icon), llp);
            xq_rewards_baozuoll.addView(getDefaultView(llp,R.drawable.xq_liwu_bz_d4_icon), llp);
            xq_rewards_baozuoll.addView(getDefaultView(llp,R.drawable.xq_liwu_bz_d5_icon), llp);
	    } else if(rewardsList.size() == 1 || rewardsList.size() == 2) {  //当保镖数量为一个或两个的时候填充新的默认个数的保镖
            xq_rewards_baozuoll.addView(getDefaultView(llp,R.drawable.xq_liwu_bz_d3_icon), llp);
            xq_rewards_baozuoll.addView(getDefaultView(llp,R.drawable.xq_liwu_bz_d4_icon), llp);
            xq_rewards_baozuoll.addView(getDefaultView(llp,R.drawable.xq_liwu_bz_d5_icon), llp);
        }
	    
        // Reassigned on every rebuild. Role "2" gets a toast instead of the gift popup, and the
        // cast requires the host to be a VideoDetailsActivity.
        xq_rewards_songli_ib.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("2".equals(Utils.getData("X-Auth-role"))) {
                    Toast.makeText(MseeApplication.getInstance(), "艺人暂时不能送礼", Toast.LENGTH_SHORT).show();
                } else {
                    ((VideoDetailsActivity) getActivity()).showGivePersentPopup();
                }
            }
        });
        
        // The row opens the full list only once an entry has arrived; a later empty reply does not
        // remove this listener.
        if(rewardsList.size()>0){
        	 xq_rewards_baozuoll.setOnClickListener(new OnClickListener() {
        		 @Override
                  public void onClick(View v) {
        			 // Carries did, dtype and the "nvid" value to the full ranking screen.
        			 Intent intent=new Intent(activity,VideoZZBListActivity.class);
        			 intent.putExtra("did", did);
        			 intent.putExtra("dtype", dtype);
        			 intent.putExtra("nvid", uuid);
        			 activity.startActivity(intent);
        		 }
             });
        }

	}
	
	/**
	 * 填充默认的保镖数据
	 * @param llp 外层布局参数
	 * @param resId 默认图标资源
	 * @return 默认的保镖视图
	 */
	private LinearLayout getDefaultView(LinearLayout.LayoutParams llp,int resId){
	    // Uses the same outer params as a real entry; the "送礼" label is INVISIBLE, which still
	    // takes layout space, so the placeholder keeps the height of a one-line label.
	    LinearLayout linearLayout =new LinearLayout(activity.getApplicationContext());
        linearLayout.setLayoutParams(llp);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(activity.getApplicationContext());
        LinearLayout.LayoutParams llpiv=new LinearLayout.LayoutParams(DeviceUtils.dipToPX(activity.getApplicationContext(), 45), DeviceUtils.dipToPX(activity.getApplicationContext(), 45));
        llpiv.gravity=Gravity.CENTER_HORIZONTAL;
        imageView.setLayoutParams(llpiv);
        imageView.setBackgroundResource(resId);
        TextView textView = new TextView(activity.getApplicationContext());
        LinearLayout.LayoutParams llptv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llptv.gravity=Gravity.CENTER_HORIZONTAL;
        textView.setLayoutParams(llptv);
        textView.setTextColor(getResources().getColor(R.color.xq_text_color1));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        textView.setText("送礼");
        textView.setVisibility(View.INVISIBLE);
        linearLayout.addView(imageView, llpiv);
        linearLayout.addView(textView, llptv);
        return linearLayout;
	}

	//MARK: ==========对外公开接口==========
	public void refrshData(int num){
		getRewardsList(num);
	}
	
	public void setLoadCompletedListener(LoadDataComplete loadCompleted){
		this.loadCompleted=loadCompleted;
	}
	
	/**
	 * 通知数据加载完毕
	 */
	private void callBack(){
		// With no listener registered, the notification is skipped.
		if(loadCompleted!=null){
			loadCompleted.loadComplete();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops any queued reply so that handleMessage does not run after the fragment is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}

}
