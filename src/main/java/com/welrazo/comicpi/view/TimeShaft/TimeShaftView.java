/*
 * Builds a five-year month timeline, starting two years before the current year, inside a
 * HorizontalScrollViewShaft, with a fixed MarkerView over the first tick and a movable image mark.
 * A scrollX of k times monthWidth puts month k after January of baseYear under the marker.
 * ScrollStopHandler reads timeLine, monthWidth and baseYear, sets currentYear and currentMonth,
 * calls adjustScroll on stop and notifies valueChangeListener. Setup runs only in the AttributeSet
 * constructor.
 */
package com.welrazo.comicpi.view.TimeShaft;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrazo.comicpi.R;

public class TimeShaftView extends FrameLayout {

	private MarkerView marker;
	private ImageView moveMark;
	private LinearLayout timeLineContainer;

	private float density;
	private int screenWidth;
	private int endPadding = 0;
	private int halfMonthWidth;
	private LinearLayout.LayoutParams firstItemParams, lastItemParams;

	HorizontalScrollViewShaft timeLine;
	OnValueChangeListener valueChangeListener;

	int baseYear;
	int monthWidth;

	int currentYear, currentMonth;

	public TimeShaftView(Context context) {
		super(context);
	}

	public TimeShaftView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getContext().getResources().getDisplayMetrics().density;
		screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
		monthWidth = (int) ((float)screenWidth / 12.5);
		halfMonthWidth = (int) (0.5 * monthWidth);
		endPadding = screenWidth - 12 * monthWidth - halfMonthWidth;
		// This width equals 12 * monthWidth, so every full year is exactly twelve units and
		// scrollX / monthWidth counts months across years; on a 1080 px screen, monthWidth 86 and
		// halfMonthWidth 43 give endPadding 5 and a width of 1032.
		firstItemParams = new LinearLayout.LayoutParams(screenWidth - halfMonthWidth - endPadding, LayoutParams.WRAP_CONTENT);
		lastItemParams = new LinearLayout.LayoutParams(screenWidth, LayoutParams.WRAP_CONTENT);

		initCurrentDate();
		initViews(context);
	}

	private void initCurrentDate() {
		Time mTime = new Time("GTM+8");
		mTime.setToNow();
		currentYear = mTime.year;
		currentMonth = 1 + mTime.month;
		// Matches the rulers below, which are labelled currentYear-2 to currentYear+2.
		baseYear = currentYear - 2;
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.time_shaft_view, this, true);

		marker = new MarkerView(context, null);
		int halfMarkerWidth = marker.getHalfViewWidth();
		LayoutParams params = new LayoutParams(halfMarkerWidth * 2, (int) (20 * density + 0.5f));
		// Centres the marker over the first tick, which each RulerView draws half a unit in.
		params.leftMargin = halfMonthWidth - halfMarkerWidth;
		this.addView(marker, params);

		moveMark = (ImageView) findViewById(R.id.move_mark);

		timeLine = (HorizontalScrollViewShaft) findViewById(R.id.time_line_scroll);
		timeLineContainer = (LinearLayout) findViewById(R.id.time_line_container);
		for (int i = 0; i < 5; i++) {
			RulerView view = new RulerView(context, null);
			view.setCurrentTopValue(currentYear + i - 2);
			if (i < 4)
				timeLineContainer.addView(view, firstItemParams);
			else
				timeLineContainer.addView(view, lastItemParams);
		}
		timeLine.setStopListener(new ScrollStopHandler(this));
		this.post(new ScrollToNowRunnable(this));
	}

	/**
	 * offset is the pixel offset past the start of a month. Below half a month it snaps back; otherwise
	 * it snaps forward and advances the month, wrapping December to January of the next year. For
	 * example, offset=50 with monthWidth 86 scrolls by +36.
	 */
	void adjustScroll(int offset) {
		if (offset != 0) {
			int dx = -offset;
			if (offset >= halfMonthWidth) {
				dx = monthWidth - offset;
				currentMonth++;
				if (currentMonth > 12) {
					currentMonth = 1;
					currentYear++;
				}
			}
			timeLine.smoothScrollBy(dx, 0);
		}
	}

	public void scrollToCurrentMonth() {
		Time mTime = new Time("GTM+8");
		mTime.setToNow();
		int year = mTime.year;
		int month = 1 + mTime.month;
		// The target is the month index from January of baseYear times monthWidth; March of
		// baseYear+2 gives 26 * 86 = 2236 on a 1080 px screen. The listener gets today's date
		// directly, not a value read from the scroll position.
		timeLine.smoothScrollTo((month + 12 * (year - baseYear) - 1) * monthWidth, 0);
		if (valueChangeListener != null)
			valueChangeListener.onValueChanged(true, year, month);
	}

	public void moveMarkTo(int year, int month, int day){
		// Uses the same month index plus day/30 as a fraction; March 15 of baseYear+2 gives 43 +
		// 86 * 26.5 = 2322.
		float x = Math.round(halfMonthWidth + monthWidth * (((month - 1) + 12 * (year - baseYear) + day / 30.0d)));
		if (x != 0.0){
			moveMark.clearAnimation();
			ObjectAnimator moveToX = ObjectAnimator.ofFloat(moveMark, "x", new float[] { x });
			moveToX.setDuration(800L);
			moveToX.start();
		}
	}

	public void setOnValueChangeListener(OnValueChangeListener listener) {
		valueChangeListener = listener;
	}

	/**
	 * isScrollStop is false for positions reported while still scrolling, and true after a stop or
	 * from scrollToCurrentMonth.
	 */
	public interface OnValueChangeListener {
		void onValueChanged(boolean isScrollStop, int year, int month);
	}

}
