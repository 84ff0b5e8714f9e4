/*
 * Bitmap memory cache for Volley's ImageLoader, keyed by the loader's cache key.
 */
package com.welrazo.comicpi.util.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * The image loader's memory cache: an LRU of bitmaps by cache key, up to an eighth of the heap.
 */
public class BitmapMemoryCache implements ImageLoader.ImageCache {
	/**
	 * The limit is an eighth of maxMemory in bytes, e.g. 32 MB on a 256 MB heap; the min keeps the
	 * cast within int range.
	 */
	private final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>(
			(int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Measures each entry in bytes to match the limit's unit; LruCache's default would
			// count every bitmap as 1.
			return value.getByteCount();
		}
	};

	@Override
	public Bitmap getBitmap(String url) {
		return bitmaps.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		bitmaps.put(url, bitmap);
	}
}
