/*
 * Handles the city reply for the add-favorites screen as CitiesCallback does. An error body or a
 * failure hides progress and toasts the message; a good body is cached and applied.
 */
package com.welrazo.comicpi.view.cityview;

import android.widget.Toast;

import com.welrazo.comicpi.models.json.ErrorParser;
import com.welrazo.comicpi.network.ApiClient;

/**
 * Cities for the add-favorites screen when none are cached.
 */
class CollectCityCallback implements ApiClient.ResponseCallback {
	final SelectCollectActivity activity;

	CollectCityCallback(SelectCollectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String response) {
		if (ErrorParser.isErrorResponse(response)) {
			onError(response);
			return;
		}
		// Applied before the progress is hidden, so the list is in place when the spinner goes.
		activity.applyCities(CitiesCallback.saveCities(response));
		activity.hideProgress();
	}

	@Override
	public void onError(String errorMessage) {
		activity.hideProgress();
		Toast.makeText(activity, ErrorParser.getErrorMessage(activity, errorMessage),
				Toast.LENGTH_SHORT).show();
	}
}
