/*
 * Applies a refreshed city list to the activity reached through the loader thread, sharing parsing
 * and caching with CitiesCallback.
 */
package com.welrazo.comicpi.view.cityview;

import com.welrazo.comicpi.network.ApiClient;

/**
 * Background refresh of the cached city list; a failure keeps the shown list.
 */
class CitiesRefreshCallback implements ApiClient.ResponseCallback {
	final SelectCityActivity.CityLoaderThread thread;

	CitiesRefreshCallback(SelectCityActivity.CityLoaderThread thread) {
		this.thread = thread;
	}

	@Override
	public void onSuccess(String response) {
		// There is no error-body check here: a body without "results" reaches applyCities as null.
		thread.getActivity().applyCities(CitiesCallback.saveCities(response));
	}

	@Override
	public void onError(String errorMessage) {
	}
}
