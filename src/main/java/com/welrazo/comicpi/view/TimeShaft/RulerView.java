/*
 * Draws one year of the ruler: a baseline at 20dp, twelve month ticks one unit apart starting half
 * a unit in, month numbers 1 to 12 below them, and the year from setCurrentTopValue above the
 * first tick. TimeShaftView lays out five of these side by side.
 */
package com.welrazo.comicpi.view.TimeShaft;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

public class RulerView extends View {

	private final int textSize = 16;
	private final int rulerY = 20; // x轴和刻度尺交界的y高度
	private final int tickInset = 10; // 刻度线在横线下方的长度
	private final int textPadding = 8; // 年份文字和起始刻度的距离

	private float density;
	private int screenWidth;
	private int topValue;

	private int monthUnitWidth;

	public RulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getContext().getResources().getDisplayMetrics().density;
		screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
		// Uses the same formula as TimeShaftView.monthWidth, so the ticks line up with its scroll
		// snapping; a 1080 px screen gives 86 px.
		monthUnitWidth = (int) ((float)screenWidth / 12.5);
	}

	public void setCurrentTopValue(int topValue) {
		this.topValue = topValue;
		this.postInvalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setStrokeWidth(2);
		paint.setColor(Color.BLACK);

		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSize * density);
		// The width of a single "0" is used to centre the month labels.
		float numsWidth = Layout.getDesiredWidth("0", textPaint);

		// 横线
		canvas.drawLine(0, rulerY * density, screenWidth, rulerY * density, paint);

		for (int i = 0; i < 12; i++) {
			int len = String.valueOf(i + 1).length();
			// With a unit of 86, tick 0 sits at 43 and tick 11 at 989.
			float x = monthUnitWidth * (i + 0.5f);
			if (i == 0) {
				// Only January's tick also runs up through the top, marking where the year starts.
				canvas.drawLine(x, 0, x, (rulerY + tickInset) * density, paint);
				canvas.drawText(String.valueOf(topValue), textPadding + x, rulerY * density - textPadding, textPaint);
			} else
				canvas.drawLine(x, rulerY * density, x, (rulerY + tickInset) * density, paint);

			canvas.drawText(String.valueOf(i + 1), x - len * numsWidth / 2, (rulerY + tickInset + textSize) * density, textPaint);
		}
	}
}
