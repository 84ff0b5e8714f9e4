package com.welrazo.comicpi.view.TimeShaft;

class ScrollStopHandler implements HorizontalScrollViewShaft.OnScrollStopListener {
	final TimeShaftView view;

	ScrollStopHandler(TimeShaftView tsv) {
		this.view = tsv;
	}

	@Override
	public void onScrollStopped(boolean isScrollRun) {
		int scrollX = view.timeLine.getScrollX();
		// d1 is the whole months scrolled and d2 the leftover pixels. For example, scrollX 2300
		// gives d1=26 and d2=64, so year baseYear+2, month 3.
		int d1 = scrollX / view.monthWidth;
		int d2 = Math.abs(scrollX % view.monthWidth);
		view.currentYear = d1 / 12 + view.baseYear;
		view.currentMonth = d1 % 12 + 1;

		if (isScrollRun) {
			// Snapping happens only on the final stop, so the listener then receives the month
			// after rounding.
			view.adjustScroll(d2);
		}

		if (view.valueChangeListener != null) {
			view.valueChangeListener.onValueChanged(isScrollRun, view.currentYear, view.currentMonth);
		}
	}
}
