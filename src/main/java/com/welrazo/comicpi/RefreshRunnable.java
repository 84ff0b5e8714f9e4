/*
 * Calls f() on the fragment's pull-to-refresh list, and does nothing if that list is null.
 */
package com.welrazo.comicpi;

class RefreshRunnable implements Runnable {

	final MainEventListFragment fragment;

	RefreshRunnable(MainEventListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.pullRefreshList != null) {
			fragment.pullRefreshList.f();
		}

	}
}
