/*
 * Passes a failed agenda request's response body text, or null when there is none, to the
 * callback's onError.
 */
package com.welrazo.comicpi.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AgendaErrorListener implements Response.ErrorListener {
	private final ApiClient.ResponseCallback callback;
	AgendaErrorListener(ApiClient.ResponseCallback callback) {
		this.callback = callback;
	}
	@Override
	public void onErrorResponse(VolleyError error) {
        callback.onError(ApiClient.parseErrorMessage(error));
	}
}
