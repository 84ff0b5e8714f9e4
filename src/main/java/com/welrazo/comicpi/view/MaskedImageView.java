/*
 * Draws the ImageView picture into an offscreen layer, then draws the mask over it with DST_IN.
 * The mask is built on the first draw and dropped on each size change, so createCircleBitmap is
 * called again for the new size.
 */
package com.welrazo.comicpi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its picture through a mask: only where the bitmap of createCircleBitmap()
 * is opaque does the picture show.
 */
public abstract class MaskedImageView extends ImageView {

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Null means the next onDraw must build it.
	 */
	private Bitmap mask;

	public MaskedImageView(Context context) {
		this(context, null);
	}

	public MaskedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MaskedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	public abstract Bitmap createCircleBitmap();

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mask = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The layer confines DST_IN to this view's pixels; drawn on the shared canvas, it would
		// also clear what lies behind the view.
		int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		if (mask == null) {
			mask = createCircleBitmap();
		}
		canvas.drawBitmap(mask, 0, 0, maskPaint);
		canvas.restoreToCount(layer);
	}
}
