package com.welrazo.comicpi.view.TimeShaft;

/**
 * Re-posts itself every stopDelayMs until two polls read the same scrollX. An unchanged poll
 * reports true (stopped), a changed one false.
 */
class ScrollStopChecker implements Runnable {
	final HorizontalScrollViewShaft scrollView;

	ScrollStopChecker(HorizontalScrollViewShaft scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void run() {
		int scrollX = this.scrollView.getScrollX();

		if (scrollView.lastScrollX - scrollX == 0) {
			if (scrollView.stopListener != null) {
				scrollView.stopListener.onScrollStopped(true);
			}
		} else {
			if (scrollView.stopListener != null)
				scrollView.stopListener.onScrollStopped(false);
			// Not updated on stop, so the next gesture's first poll compares against this final
			// position.
			scrollView.lastScrollX = scrollX;
			scrollView.postDelayed(this.scrollView.scrollStopChecker,
					this.scrollView.stopDelayMs);
		}
	}
}
