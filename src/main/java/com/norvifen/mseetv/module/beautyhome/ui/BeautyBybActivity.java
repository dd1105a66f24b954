/*
 * Hosts two tabs for one profile, a video list and a picture list. Both fragments get the uuid
 * from the starting intent and are paged through a ViewPager with a tab indicator.
 */
package com.norvifen.mseetv.module.beautyhome.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.module.beautyhome.fragment.BeautyBybPicFragment;
import com.norvifen.mseetv.module.beautyhome.fragment.BeautyBybVideoFragment;
import com.norvifen.mseetv.module.home.adapter.BeautydomAdapter;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class BeautyBybActivity extends BaseActivity {

    private static final String TAG = "BeautyBybActivity";

    private ViewPager pager;

    public TabPageIndicator indicator;
    private List<String> titleList = new ArrayList<String>();

    private String uuid;
    private BeautydomAdapter adapter;
    private ImageView blackBtn;

    @Override
    protected void onCreate(Bundle arg0) {
        // Must come before setContentView, as the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_beauty_byb);
        // Read before super.onCreate so it is ready for the fragment arguments built in initView.
        uuid = getIntent().getStringExtra("uuid");
        super.onCreate(arg0);
    }

    @Override
    public void initView() {
        blackBtn = (ImageView) findViewById(R.id.black_btn);
        blackBtn.setOnClickListener(this);
        // Titles are matched to fragments by index, so this order must follow the fragments list
        // below: video first, picture second.
        titleList.add("视频");
        titleList.add("图片");

        pager = (ViewPager) findViewById(R.id.pager);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);

        this.builder.showImageOnLoading(R.drawable.list_image_default);
        // A corner radius of 0 draws square corners; only the placeholder and displayer of the
        // inherited options builder are changed.
        this.builder.displayer(new RoundedBitmapDisplayer(0));

        // One Bundle is shared by both fragments, so each reads the same uuid.
        Bundle bundle = new Bundle();
        bundle.putString("uuid", uuid);
        BeautyBybPicFragment bybPic = new BeautyBybPicFragment();
        BeautyBybVideoFragment bybVideo = new BeautyBybVideoFragment();
        bybPic.setArguments(bundle);
        bybVideo.setArguments(bundle);
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(bybVideo);
        fragments.add(bybPic);
        adapter = new BeautydomAdapter(getSupportFragmentManager(), this, fragments);
        adapter.setTitleList(titleList);
        pager.setAdapter(adapter);
        // The indicator builds its tabs from the pager's adapter, so the adapter has to be set
        // first.
        indicator.setViewPager(pager);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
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
    }
}
