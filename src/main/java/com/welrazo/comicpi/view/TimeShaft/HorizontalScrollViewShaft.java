/*
 * Horizontal scroll view that detects when scrolling stops. Lifting the finger posts a
 * ScrollStopChecker, which polls scrollX every stopDelayMs and reports to stopListener until two
 * polls match. lastScrollX, stopDelayMs and stopListener are package-private so the checker can
 * read and update them.
 */
package com.welrazo.comicpi.view.TimeShaft;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class HorizontalScrollViewShaft extends HorizontalScrollView {

	public interface OnScrollStopListener {
		void onScrollStopped(boolean isScrollStop);
	}

	int lastScrollX;
	int stopDelayMs = 10;
	Runnable scrollStopChecker;
	OnScrollStopListener stopListener;

	public HorizontalScrollViewShaft(Context context, AttributeSet attrs) {
		super(context, attrs);
		scrollStopChecker = new ScrollStopChecker(this);
	}

	public void setStopListener(OnScrollStopListener listener) {
		this.stopListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			postDelayed(scrollStopChecker, stopDelayMs);
			break;
		}
		return super.onTouchEvent(ev);
	}

}
