/*
 * Volley error listener that hands each failed request's error, already turned into text, to the
 * app's ResponseCallback, so callers deal only with strings.
 */
package com.welrazo.comicpi.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Turns the Volley error into a message with ApiClient.parseErrorMessage. The callback must not be
 * null here.
 */
class ErrorForwarder implements Response.ErrorListener {

    private final ApiClient.ResponseCallback callback;

    ErrorForwarder(ApiClient.ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.onError(ApiClient.parseErrorMessage(error));
    }
}
