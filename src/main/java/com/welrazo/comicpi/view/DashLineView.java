/*
 * View that draws one dashed line through its centre, either horizontally or vertically. The line
 * is styled from the DashLineView XML attributes, which are read once in the constructor into a
 * stroke Paint.
 */
package com.welrazo.comicpi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.welrazo.comicpi.R;

public class DashLineView extends View {

	public static int HORIZONTAL = 0;
	public static int VERTICAL = 1;

	private Paint paint;
	private int orientation;

	public DashLineView(Context context) {
		this(context, null);
	}

	public DashLineView(Context context, AttributeSet attrs) {
		super(context, attrs);

		int interval;
		int dashLength;
		int lineWidth;
		int lineColor;

		// With null attrs, as passed by the one-argument constructor, every value below falls back
		// to its default.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.DashLineView, 0, 0);
		try {
			// Defaults are a 5 px gap, 5 px dash, 1 px stroke, black, horizontal.
			interval = a.getDimensionPixelSize(R.styleable.DashLineView_dashSpacing, 5);
			dashLength = a.getDimensionPixelSize(R.styleable.DashLineView_dashLength, 5);
			lineWidth = a.getDimensionPixelSize(R.styleable.DashLineView_dashWidth, 1);
			lineColor = a.getColor(R.styleable.DashLineView_dashColor, Color.BLACK);
			orientation = a.getInt(R.styleable.DashLineView_direction, HORIZONTAL);
		} finally {
			a.recycle();
		}

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(lineColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(lineWidth);
		// The array is dash length then gap, with phase 0, so with the defaults a 100 px wide view
		// shows ten 5 px dashes starting at its left edge.
		paint.setPathEffect(new DashPathEffect(new float[] { dashLength,
				interval }, 0));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Any orientation other than HORIZONTAL (0) is drawn vertically, centred at half the
		// width.
		if (orientation == HORIZONTAL) {
			float y = 0.5f * getHeight();
			canvas.drawLine(0, y, getWidth(), y, paint);
		} else {
			float x = 0.5f * getWidth();
			canvas.drawLine(x, 0f, x, getHeight(), paint);
		}
	}

}
