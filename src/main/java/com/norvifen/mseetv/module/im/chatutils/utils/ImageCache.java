/*
 * Lazily created singleton around an LruCache that evicts the least recently used thumbnails once
 * their total byte size passes the limit.
 */
package com.norvifen.mseetv.module.im.chatutils.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/** In-memory cache of chat thumbnails, keyed by their local path; an eighth of the heap. */
public class ImageCache {

	private static ImageCache imageCache;

	private LruCache<String, Bitmap> cache;

	private ImageCache() {
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// The limit is in bytes: a 64 MB heap gives 8 MB.
		cache = new LruCache<String, Bitmap>(maxMemory / 8) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized ImageCache getInstance() {
		if (imageCache == null) {
			imageCache = new ImageCache();
		}
		return imageCache;
	}

	public Bitmap put(String key, Bitmap value) {
		return cache.put(key, value);
	}

	public Bitmap get(String key) {
		// A null key returns null, since LruCache rejects null keys.
		return key == null ? null : cache.get(key);
	}
}
