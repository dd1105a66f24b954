package com.norvifen.mseetv.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Base of the list adapters: keeps the context and inflater and shows images through the image
 * loader, as round icons ("icon") or plain pictures ("image").
 */
public abstract class BAdapter extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    private boolean needFadeIn = true;

    public BAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setNeedFadeIn(boolean needFadeIn) {
        this.needFadeIn = needFadeIn;
    }

    public void displayImage(String url, ImageView imageView, String kind) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
        if ("icon".equals(kind)) {
            builder.displayer(new RoundedBitmapDisplayer(360));
        }
        ImageLoader.getInstance().displayImage(url, imageView, builder.build(),
                needFadeIn ? new AnimateFirstDisplayListener() : null);
    }
}
