/*
 * Receives the answer to the event-list request for MainEventListFragment. Error bodies and failed
 * requests end with a toast, and other bodies go to MainEventParseRunnable on the background
 * handler.
 */
package com.welrazo.comicpi;

import android.widget.Toast;

import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.models.json.ErrorParser;
import com.welrazo.comicpi.network.ApiClient;

/**
 * 展馆信息读取返回
 */

class MainEventFetchCallback implements ApiClient.ResponseCallback {
    final MainEventListFragment fragment;
    MainEventFetchCallback(MainEventListFragment owner) {
        super();
        fragment = owner;
    }

	/**
	 * Non-error responses are parsed on the background handler; an error response hides the
	 * activity's progress indicator and shows a toast.
	 */
	@Override
	public void onSuccess(String json) {
		// 检查是否是错误信息
		if (!ErrorParser.isErrorResponse(json)) {
			// Parsing runs off the main thread; the runnable gets this callback, and through it
			// the fragment, along with the raw JSON.
			App.getInstance().backHandler.post(new MainEventParseRunnable(this, json));
		} else {
			fragment.activity.hideProgress();
			// This toast shows the fixed load-failure text rather than a message from the server.
			Toast.makeText(fragment.activity, R.string.load_data_fail,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Failures hide the activity's progress indicator, not the fragment's loading view.
	 */
	@Override
	public void onError(String errorMessage) {
		// 停止显示Loading
		fragment.activity.hideProgress();
		// Toast提示
		Toast.makeText(fragment.activity,
				ErrorParser.getErrorMessage(fragment.activity, errorMessage),
				Toast.LENGTH_SHORT).show();
	}
}
