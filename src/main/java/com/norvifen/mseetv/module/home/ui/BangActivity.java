/*
 * Ranking screen with two tabs. It builds the two fragments and their titles in initView, hands
 * both lists to a BeautydomAdapter and links the tab indicator to the pager.
 */
package com.norvifen.mseetv.module.home.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.ImageView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.module.home.adapter.BeautydomAdapter;
import com.norvifen.mseetv.module.home.fragment.GXBFragment;
import com.norvifen.mseetv.module.home.fragment.MMBFragment;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

// 榜单：贡献榜和美美榜两个标签
public class BangActivity extends BaseActivity {

    private ViewPager pager;
    private TabPageIndicator indicator;
    private List<String> titleList = new ArrayList<String>();
    private BeautydomAdapter adapter;

    @Override
    protected void onCreate(Bundle arg0) {
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bang);
        super.onCreate(arg0);
    }

    @Override
    public void initView() {
        blackBtn = (ImageView) findViewById(R.id.black_btn);
        // The back button's clicks go to this activity's onClick.
        blackBtn.setOnClickListener(this);
        // Title order matches the fragment order below.
        titleList.add("贡献榜");
        titleList.add("美美榜");

        pager = (ViewPager) findViewById(R.id.pager);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);

        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new GXBFragment());
        fragments.add(new MMBFragment());
        adapter = new BeautydomAdapter(getSupportFragmentManager(), this, fragments);
        // The adapter holds this same list, so later edits to titleList change the tab labels.
        adapter.setTitleList(titleList);
        pager.setAdapter(adapter);
        // TabPageIndicator needs the pager to have an adapter already, so this line must follow
        // setAdapter.
        indicator.setViewPager(pager);
    }
}
