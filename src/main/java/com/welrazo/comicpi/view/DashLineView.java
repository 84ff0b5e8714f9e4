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

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.DashLineView, 0, 0);
		try {
			// Indices follow the order of R.styleable.DashLineView. Defaults are a 5 px gap, 5 px
			// dash, 1 px stroke, black, horizontal.
			interval = a.getDimensionPixelSize(2, 5);
			dashLength = a.getDimensionPixelSize(1, 5);
			lineWidth = a.getDimensionPixelSize(3, 1);
			lineColor = a.getColor(0, Color.BLACK);
			orientation = a.getInt(4, HORIZONTAL);
		} finally {
			a.recycle();
		}

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(lineColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(lineWidth);
		// The array is {on, off}: dash 5 and interval 5 draw 5 px, then skip 5 px.
		paint.setPathEffect(new DashPathEffect(new float[] { dashLength,
				interval }, 0));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The line runs through the centre across the full width or height.
		if (orientation == HORIZONTAL) {
			float y = 0.5f * getHeight();
			canvas.drawLine(0, y, getWidth(), y, paint);
		} else {
			float x = 0.5f * getWidth();
			canvas.drawLine(x, 0f, x, getHeight(), paint);
		}
	}

}
