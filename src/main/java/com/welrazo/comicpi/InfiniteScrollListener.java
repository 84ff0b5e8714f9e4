/*
 * Does two things as the event list scrolls. When the last item is visible, it turns the
 * fragment's refresh labels on or off according to whether another page can load, and labelsHidden
 * holds the last state it set. When scrolling stops, it moves the calendar to an event near the
 * top of the list.
 */
package com.welrazo.comicpi;

import android.widget.AbsListView;

class InfiniteScrollListener implements AbsListView.OnScrollListener {
	final MainEventListFragment fragment;
	private boolean labelsHidden;
	private boolean scrolledToEnd;
	private boolean canLoadMore;

	InfiniteScrollListener(MainEventListFragment fragment) {
		this.fragment = fragment;
		this.scrolledToEnd = false;
		this.labelsHidden = false;
		canLoadMore = false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// This is true only when the list has at least one item and the last one is on screen,
		// e.g. first 8 + 5 visible >= 13 total.
		scrolledToEnd = totalItemCount > 0
				&& (firstVisibleItem + visibleItemCount >= totalItemCount);

		if (scrolledToEnd) {
			canLoadMore = false;
			// Uses the same two more-pages states as PullToRefreshListener. labelsHidden makes
			// setRefreshLabels run only when that answer changes, not on every scroll event.
			if ((fragment.isSearchMode && fragment.searchHasNextPage) || (!fragment.isSearchMode && fragment.hasNextPage)) {
				canLoadMore = true;
			}
			if (!labelsHidden && !canLoadMore) {
				fragment.setRefreshLabels(false);
				labelsHidden = true;
			} else if (labelsHidden && canLoadMore) {
				fragment.setRefreshLabels(true);
				labelsHidden = false;
			}

		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view,
			int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			int pos = view.getFirstVisiblePosition();
			if (fragment.events != null
					&& pos <= fragment.events.size() - 1 && pos >= 0) {
				// It steps back one position, to the event just above the first visible row,
				// unless that row is position 0.
				if (pos != 0) {
					pos = pos - 1;
				}
				fragment.moveCalendarToEvent(fragment.events.get(pos));
			}
		}
	}
}
