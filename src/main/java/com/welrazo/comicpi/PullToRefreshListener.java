package com.welrazo.comicpi;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.welrazo.comicpi.util.AppUtils;

/**
 * Pulling down reloads the list from the start, pulling up loads the next
 * page if there is one.
 */
class PullToRefreshListener implements PullToRefreshBase.f_2<ListView> {

	final MainEventListFragment fragment;

	PullToRefreshListener(MainEventListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void a(PullToRefreshBase<ListView> refreshView) {
		fragment.loadProgressBar.setVisibility(View.GONE);

		if (fragment.isSearchMode) {
			String key = fragment.searchEdit.getText().toString();
			// An empty search key is not sent. A prompt toast appears and postRefreshComplete is called
			// instead.
			if (TextUtils.isEmpty(key)) {
				Toast.makeText(fragment.activity, R.string.input_key,
						Toast.LENGTH_SHORT).show();
				fragment.postRefreshComplete();
			} else {
				fragment.fetchEventsByMonth("", key, fragment.currentMonth, true,
						false, false, false);
			}
		} else {
			fragment.loadEvents("", AppUtils.normalizeRegion(fragment.cityName),
					true, false, false, false, false);
		}
	}

	@Override
	public void b(PullToRefreshBase<ListView> refreshView) {
		// A further page exists only in these two states. Otherwise no request is made and
		// postRefreshComplete is called.
		if (fragment.isSearchMode && fragment.searchHasNextPage) {
			fragment.loadEventsByMonth(fragment.searchNextPageUrl,
					null, null, false, true, true);
		} else if (!fragment.isSearchMode && fragment.hasNextPage) {
			// fragment.nextPageUrl holds the "next" value stored by ParseResponseRunnable, so this
			// asks for the following page.
			fragment.loadEvents(fragment.nextPageUrl,
					AppUtils.normalizeRegion(fragment.cityName), false, true,
					true, false, false);
		} else {
			fragment.postRefreshComplete();
		}

	}

}
