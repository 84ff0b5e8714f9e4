package com.welrazo.comicpi.view.TimeShaft;

class ScrollToNowRunnable implements Runnable {
	final TimeShaftView tsv;

	/**
	 * Posted so the scroll runs after layout, once the rulers have widths to scroll across.
	 */
	ScrollToNowRunnable(TimeShaftView tsv) {
		this.tsv = tsv;
	}

	@Override
	public void run() {
		this.tsv.scrollToCurrentMonth();
	}
}
