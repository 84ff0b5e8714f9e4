/*
 * Hands a refreshed event total to the activity reached through the loader thread, using
 * EventCountCallback.saveEventCount to cache and show it.
 */
package com.welrazo.comicpi.view.cityview;

import com.welrazo.comicpi.network.ApiClient;

/**
 * Background refresh of the event total while the cached city list is shown; a failure keeps the
 * shown total.
 */
class EventCountRefreshCallback implements ApiClient.ResponseCallback {
	final SelectCityActivity.CityLoaderThread thread;

	EventCountRefreshCallback(SelectCityActivity.CityLoaderThread thread) {
		this.thread = thread;
	}

	@Override
	public void onSuccess(String response) {
		// Unlike EventCountCallback, no city reload follows.
		EventCountCallback.saveEventCount(thread.getActivity(), response);
	}

	@Override
	public void onError(String errorMessage) {
	}
}
