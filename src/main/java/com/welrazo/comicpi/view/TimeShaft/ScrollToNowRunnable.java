/*
 * Lets TimeShaftView defer scrollToCurrentMonth through post until its message queue runs it.
 */
package com.welrazo.comicpi.view.TimeShaft;

class ScrollToNowRunnable implements Runnable {
	final TimeShaftView view;

	ScrollToNowRunnable(TimeShaftView view) {
		this.view = view;
	}

	@Override
	public void run() {
		this.view.scrollToCurrentMonth();
	}
}
