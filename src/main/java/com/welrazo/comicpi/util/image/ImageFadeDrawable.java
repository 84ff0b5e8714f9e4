/*
 * Fades a bitmap in by raising its paint alpha on each draw: setFadeIn stamps the start time, and
 * draw keeps invalidating itself until the fade completes.
 */
package com.welrazo.comicpi.util.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;

/**
 * A bitmap drawable that fades in over FADE_MS once its view starts showing it.
 */
public class ImageFadeDrawable extends BitmapDrawable {
	private static final int FADE_MS = 200;
	/**
	 * -1 means no fade is running, so draw paints fully opaque.
	 */
	private long fadeStart = -1;

	public ImageFadeDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	/**
	 * True when a view starts showing this drawable (the fade starts), false when it stops.
	 */
	public void setFadeIn(boolean shown) {
		fadeStart = shown ? SystemClock.uptimeMillis() : -1;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		// Example: 100 ms after the start, done is 0.5 and alpha becomes 127.
		float done = fadeStart < 0 ? 1f : Math.min(1f, (SystemClock.uptimeMillis() - fadeStart) / (float) FADE_MS);
		getPaint().setAlpha((int) (255 * done));
		super.draw(canvas);
		// Asks for another frame while the fade runs.
		if (done < 1f) invalidateSelf();
	}
}
