/*
 * Loads the next order page once scrolling stops near the end of the list. onScroll records
 * whether the view has reached the last rows, and onScrollStateChanged acts on that only when the
 * list goes idle.
 */
package com.welrazo.comicpi;

import android.widget.AbsListView;

class OrderListScrollListener implements AbsListView.OnScrollListener {
	final OrderListFragment outerFragment;
	private boolean atEnd;

	OrderListScrollListener(OrderListFragment orderListFragment) {
		outerFragment = orderListFragment;
		atEnd = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (atEnd && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			outerFragment.loadPendingPage();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, with 20 items, first visible 14 and 5 visible, 19 >= 19 makes atEnd true.
		// An empty list never counts as at the end.
		atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
	}
}
