package com.welrazo.comicpi.view.TimeShaft;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class MarkerView extends View {

	private final int markerHeight = 20;
	private final int halfMarkerWidth = 10;

	private float density;

	public MarkerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getContext().getResources().getDisplayMetrics().density;

	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paint = new Paint();
		paint.setStrokeWidth(2);
		paint.setColor(Color.BLACK);
		canvas.drawLine(halfMarkerWidth, 0, halfMarkerWidth, markerHeight * density, paint);

		Paint markerPaint = new Paint();
		markerPaint.setAntiAlias(true);
		markerPaint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		// 绘制三角形
		Path path = new Path();
		path.moveTo(0, 0);
		path.lineTo(markerHeight, 0);
		int triangleHeight = 14;
		// The apex at (10,14) lies between the top corners at x=0 and x=20, so the triangle points
		// down onto the line.
		path.lineTo(halfMarkerWidth, triangleHeight);
		path.close();
		canvas.drawPath(path, markerPaint);
	}

	/**
	 * The value is in raw pixels, not scaled by density, and the parent doubles it to get the
	 * marker's width.
	 */
	public int getHalfViewWidth() {
		return halfMarkerWidth;
	}

}
