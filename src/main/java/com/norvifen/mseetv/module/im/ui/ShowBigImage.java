/*
 * Shows one chat picture full screen. It prefers a local file Uri and otherwise loads the remote
 * url through Universal Image Loader. Tapping the picture closes the screen.
 */
package com.norvifen.mseetv.module.im.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norvifen.mseetv.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A chat picture full size. Extras: uri (a local file) or secret and remotepath. A tap closes it.
 */
public class ShowBigImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_big_image);
		ImageView image = (ImageView) findViewById(R.id.big_image);
		Uri uri = getIntent().getParcelableExtra("uri");
		// A uri extra takes precedence even when remotepath is also given.
		if (uri != null) {
			image.setImageURI(uri);
		} else {
			ImageLoader.getInstance().displayImage(getIntent().getStringExtra("remotepath"), image);
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
