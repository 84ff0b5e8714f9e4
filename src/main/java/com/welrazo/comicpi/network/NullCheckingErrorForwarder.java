/*
 * Turns a Volley error into a message with ApiClient.parseErrorMessage and passes that message to
 * the callback's onError.
 */
package com.welrazo.comicpi.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class NullCheckingErrorForwarder implements Response.ErrorListener {

    private final ApiClient.ResponseCallback callback;

    NullCheckingErrorForwarder(ApiClient.ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // With a null callback, the error is dropped without being parsed.
        if (callback != null) {
            callback.onError(ApiClient.parseErrorMessage(error));
        }
    }
}
