package com.welrazo.comicpi.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class VolleyErrorRelay implements Response.ErrorListener {

    private final ApiClient.ResponseCallback callback;

    VolleyErrorRelay(ApiClient.ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.onError(ApiClient.parseErrorMessage(error));
    }

}
