/*
 * Shared base for list adapters. Subclasses inflate rows with the stored inflater and call
 * displayImage, which passes the URL to the global ImageLoader with one of two option sets and an
 * optional fade-in listener shared by all adapters.
 */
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
    /**
     * Both option sets are static and built once, so every adapter shares them; kinds other than
     * "icon", including null, get IMAGE.
     */
    private static final DisplayImageOptions IMAGE = options(false), ICON = options(true);
    private static final AnimateFirstDisplayListener FADE_IN = new AnimateFirstDisplayListener();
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
        ImageLoader.getInstance().displayImage(url, imageView, "icon".equals(kind) ? ICON : IMAGE,
                needFadeIn ? FADE_IN : null);
    }

    /**
     * Caches in memory and on disk, honours EXIF orientation and decodes to RGB_565 (two bytes per
     * pixel, no alpha); round adds a 360-pixel corner radius, which draws any icon up to 720
     * pixels square as a circle.
     */
    private static DisplayImageOptions options(boolean round) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
        if (round) {
            builder.displayer(new RoundedBitmapDisplayer(360));
        }
        return builder.build();
    }
}
