package com.welrazo.comicpi.view.TimeShaft;

class ScrollStopHandler implements HorizontalScrollViewShaft.OnScrollStopListener {
	final TimeShaftView view;

	ScrollStopHandler(TimeShaftView view) {
		this.view = view;
	}

	@Override
	public void onScrollStopped(boolean isScrollStop) {
		int scrollX = view.timeLine.getScrollX();
		// months is the whole months scrolled and offset the leftover pixels. For example, scrollX
		// 2300 gives months=26 and offset=64, so year baseYear+2, month 3.
		int months = scrollX / view.monthWidth;
		int offset = Math.abs(scrollX % view.monthWidth);
		view.currentYear = months / 12 + view.baseYear;
		view.currentMonth = months % 12 + 1;

		if (isScrollStop) {
			// Snapping happens only on the final stop, so the listener then receives the month
			// after rounding.
			view.adjustScroll(offset);
		}

		if (view.valueChangeListener != null) {
			view.valueChangeListener.onValueChanged(isScrollStop, view.currentYear, view.currentMonth);
		}
	}
}
