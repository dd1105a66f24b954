/*
 * Shows one match: a banner image sized from the screen, a record button shown or hidden by the
 * stored role, and a tabbed ViewPager of three pages. onCreate reads the imageUrl, matchName and
 * matchId intent extras into fields. initView then fills the title list and the fragment list that
 * the pager adapter and TabPageIndicator use, and hands matchId to the first two pages. The record
 * button forwards matchId and matchName to the recording screen, and onResume and onPause bracket
 * the page for MobclickAgent statistics under TAG.
 */
package com.norvifen.mseetv.module.act.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.module.act.fragment.ActDetailFragment1;
import com.norvifen.mseetv.module.act.fragment.ActDetailFragment2;
import com.norvifen.mseetv.module.home.adapter.BeautydomAdapter;
import com.norvifen.mseetv.module.web.WebViewFragment;
import com.norvifen.mseetv.utils.Utils;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;
import com.yixia.camera.ui.record.MediaRecorderActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;

public class ActDetailActivity extends BaseActivity {

   private static final String TAG = "ActDetailActivity";
   /**
    * Pages and their tab titles, created here so initView can fill them in matching order.
    */
   private List<Fragment> actDetailFragments;
   private List<String> actDetailTitleList;
   private BeautydomAdapter adapter;
   private ViewPager pager;
   public TabPageIndicator indicator;
   private ImageView blackBtn;
   private ImageView actImage;

   private String imageUrl;
    /**
     * Stays 0 when the matchId extra is missing or empty; it arrives as a string extra but is
     * passed on as a long.
     */
    private long matchId;
   private String  matchName;

   public ActDetailActivity() {

      actDetailFragments = new ArrayList<Fragment>();
      actDetailTitleList = new ArrayList<String>();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // Must run before setContentView, since Android rejects window feature requests once content
      // has been added.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      imageUrl = getIntent().getStringExtra("imageUrl");
      matchName = getIntent().getStringExtra("matchName");
      String matchid = getIntent().getStringExtra("matchId");
      if(!TextUtils.isEmpty(matchid))
        matchId = Long.valueOf(matchid);
      setContentView(R.layout.act_detail_main);
      super.onCreate(savedInstanceState);
   }

   @Override
   public void initView() {
         TextView next_textView = (TextView) findViewById(R.id.next_textView);
         next_textView.setOnClickListener(this);
         // Role "1" hides the record entry and "2" shows it; any other value, including null,
         // leaves the visibility set by the layout.
         String X_Auth_role = Utils.getData("X-Auth-role");
         if("1".equals(X_Auth_role)){
             next_textView.setVisibility(View.GONE);
         }else if("2".equals(X_Auth_role)){
             next_textView.setVisibility(View.VISIBLE);
         }
         blackBtn = (ImageView) findViewById(R.id.black_btn);
         blackBtn.setOnClickListener(this);
         // Tab titles are added in the same order as the three pages below: the two match pages
         // and then the web page.
         actDetailTitleList.add("最新");
         actDetailTitleList.add("排名");
         actDetailTitleList.add("详情");

        pager = (ViewPager)findViewById(R.id.pager);
        indicator = (TabPageIndicator)findViewById(R.id.indicator);
       actImage = (ImageView) findViewById(R.id.act_image);
        RelativeLayout.LayoutParams layoutp = (RelativeLayout.LayoutParams) actImage.getLayoutParams();
        // Banner height scales with screen height at 177 px per 1280, e.g. 1280 gives 177 and 1920
        // gives 265 after integer division; the width spans the full screen.
        layoutp.height = Common.HIGHT*177/1280;
        layoutp.width = Common.WIDTH;
        actImage.setLayoutParams(layoutp);
        // Adjusts the inherited image option builder, setting a placeholder while loading and a
        // corner radius of 0, before setPicToView loads the banner.
        builder.showImageOnLoading(R.drawable.list_image_default);
        builder.displayer(new RoundedBitmapDisplayer(0));
        setPicToView(imageUrl, actImage);
        ActDetailFragment1 fragment1 = new ActDetailFragment1();
        ActDetailFragment2 fragment2 = new ActDetailFragment2();
        WebViewFragment fragment3 = WebViewFragment.newInstance();
        Bundle bundle = new Bundle();
        // The third page gets its address as the "webUrl" argument, copied from the "outUrl"
        // extra; a missing extra passes null.
        String webUrl = getIntent().getStringExtra("outUrl");
        bundle.putString("webUrl",webUrl);
        fragment3.setArguments(bundle);
        // Both list pages receive the same matchId, which is 0 when none was supplied.
        fragment1.setMatchId(matchId);
        fragment2.setMatchId(matchId);
        actDetailFragments.add(fragment1);
        actDetailFragments.add(fragment2);
        actDetailFragments.add(fragment3);

         adapter = new BeautydomAdapter(getSupportFragmentManager(), this, actDetailFragments);
         adapter.setTitleList(actDetailTitleList);
         pager.setAdapter(adapter);

         // Bound only after the pager has its adapter, because TabPageIndicator refuses a
         // ViewPager without one.
         indicator.setViewPager(pager);
   }

@Override
public void onResume() {
    super.onResume();
    
    //友盟埋点统计      
    MobclickAgent.onPageStart(TAG);
    MobclickAgent.onResume(this);
}

@Override
public void onPause() {
    super.onPause();
    
    //友盟埋点统计     
    MobclickAgent.onPageEnd(TAG);
    // Ends the page started under the same TAG in onResume, so each visible period is counted
    // once.
    MobclickAgent.onPause(this);
}

   @Override
   public void onClick(View v) {
      super.onClick(v);
      switch (v.getId()) {
         case R.id.next_textView:{
             Intent intent = new Intent(this, MediaRecorderActivity.class);
             // Sent as a long extra, so the receiver must read it as a long; matchName may be null
             // if that extra was absent.
             intent.putExtra("matchId", matchId);
             intent.putExtra("matchName", matchName);
             startActivity(intent);
             break;
         }
         default:
             break;
      }
   }

}
