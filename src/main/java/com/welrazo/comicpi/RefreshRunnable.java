package com.welrazo.comicpi;

/**
 * Calls f() on the pull-to-refresh list when it exists. Does nothing once the list is null.
 */
class RefreshRunnable implements Runnable {

	final MainEventListFragment fragment;

	RefreshRunnable(MainEventListFragment fragmentRef_1) {
		this.fragment = fragmentRef_1;
	}

	@Override
	public void run() {
		if (fragment.pullRefreshList != null) {
			fragment.pullRefreshList.f();
		}

	}
}
