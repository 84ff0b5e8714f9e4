/*
 * Reads Build.VERSION.SDK_INT on each call; HONEYCOMB is API 11, so API 10 and lower get false.
 */
package com.welrazo.comicpi.util.image;

import android.os.Build;

/**
 * Which drawable the network image views wrap a bitmap in.
 */
public class ApiCompat {
	/**
	 * From Honeycomb on a plain BitmapDrawable will do; older systems get an ImageFadeDrawable.
	 */
	public static boolean useBitmapDrawable() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
