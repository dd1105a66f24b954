/*
 * Hosts a single ImageGridFragment that fills the whole untitled window, and passes activity
 * results on to the base class.
 */
package com.norvifen.mseetv.module.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.norvifen.mseetv.module.im.fragment.ImageGridFragment;

public class ImageGridActivity extends FragmentActivity{
    private static final String TAG = "ImageGridActivity";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is added, so this comes before
        // super.onCreate and the fragment.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        

        // 添加显示第一个fragment
        if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
            // The tag lookup keeps a second fragment from being added when the activity is
            // recreated and the fragment manager restores the first one.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ImageGridFragment folder = new ImageGridFragment();
            // android.R.id.content is the window's root container, so no layout file is needed.
            ft.add(android.R.id.content, folder, TAG);
            ft.commit();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passing results to FragmentActivity lets it forward them to the fragment that started
        // the request.
        super.onActivityResult(requestCode, resultCode, data);
    }


}
