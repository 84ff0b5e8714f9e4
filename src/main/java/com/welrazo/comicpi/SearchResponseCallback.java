/*
 * Parsing is posted to App's backHandler, so this callback does no JSON work itself. calendar,
 * append and openFirst are only carried through into ParseResponseRunnable.
 */
package com.welrazo.comicpi;

import android.widget.Toast;

import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.models.json.ErrorParser;
import com.welrazo.comicpi.network.ApiClient;

import java.util.Calendar;

/**
 *	Callback for event list requests: hands successful responses to the
 *	background handler for parsing and shows error messages otherwise.
 */
class SearchResponseCallback implements ApiClient.ResponseCallback {
	final MainEventListFragment fragment;
	private final Calendar calendar;
	private final boolean append;
	private final boolean openFirst;

	SearchResponseCallback(MainEventListFragment fragment, Calendar calendar, boolean append, boolean openFirst) {
		this.fragment = fragment;
		this.calendar = calendar;
		this.append = append;
		this.openFirst = openFirst;
	}

	@Override
	public void onSuccess(String result) {
		if (!ErrorParser.isErrorResponse(result)) {
			// A body that passes the error check but is empty or not JSON is reported as a load
			// failure by ParseResponseRunnable.
			App.getInstance().backHandler.post(new ParseResponseRunnable(this, result, calendar, append, openFirst));
		} else {
			fragment.hideLoading();
			String msg = ErrorParser.getErrorMessage(fragment.activity, result);
			Toast.makeText(fragment.activity, msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onError(String error) {
		fragment.hideLoading();
		String msg = ErrorParser.getErrorMessage(fragment.activity, error);
		Toast.makeText(fragment.activity, msg, Toast.LENGTH_SHORT).show();
	}

}
