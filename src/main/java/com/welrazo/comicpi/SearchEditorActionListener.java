/*
 * Runs a keyword search when the keyboard's search action fires in the event list fragment. It
 * cancels event requests in flight, calls f on the pull-refresh list and hides the keyboard. For a
 * non-empty query, it then clears the shown events and loads the current month's events for that
 * query.
 */
package com.welrazo.comicpi;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.welrazo.comicpi.network.ApiClient;
import com.welrazo.comicpi.util.InputMethodUtil;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final MainEventListFragment outerFragment;

	SearchEditorActionListener(MainEventListFragment mainEventListFragment) {
		outerFragment = mainEventListFragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Other IME actions return false, so their default handling still applies.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {

			ApiClient.cancelEvents();
			outerFragment.pullRefreshList.f();
			InputMethodUtil.hideKeyboard(outerFragment.activity);

			String query = outerFragment.searchEdit.getText().toString();
			// An empty query only shows a hint, after the cancellation above has already run.
			if (TextUtils.isEmpty(query)) {
				Toast.makeText(outerFragment.activity, R.string.input_key, Toast.LENGTH_SHORT).show();
			} else {
				outerFragment.eventAdapter.setItems(null);
				outerFragment.loadProgressBar.setVisibility(View.VISIBLE);
				outerFragment.loadEventsByMonth("", query, outerFragment.currentMonth, true, false,
						false);
			}

			// The search action is consumed whether or not a query was entered.
			handled = true;
		}
		return handled;
	}
}
