package com.welrazo.comicpi.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class VolleyErrorForwarder implements Response.ErrorListener {

    private final ApiClient.ResponseCallback callback;

    VolleyErrorForwarder(ApiClient.ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.onError(ApiClient.parseErrorMessage(error));
    }

}
