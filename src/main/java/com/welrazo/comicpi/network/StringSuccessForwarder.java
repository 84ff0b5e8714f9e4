/*
 * Bridges Volley's String success listener to ApiClient.ResponseCallback.onSuccess for one
 * request.
 */
package com.welrazo.comicpi.network;

import com.android.volley.Response;

/**
 * Passes the raw response body unchanged to the callback. The callback must not be null.
 */
class StringSuccessForwarder implements Response.Listener<String> {

    private final ApiClient.ResponseCallback callback;

    StringSuccessForwarder(ApiClient.ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        callback.onSuccess(response);
    }
}
