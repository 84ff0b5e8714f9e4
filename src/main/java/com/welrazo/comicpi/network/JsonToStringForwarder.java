/*
 * Adapts a JSON response listener to the string-based callback by turning the parsed object back
 * into text.
 */
package com.welrazo.comicpi.network;

import com.android.volley.Response;

import org.json.JSONObject;

class JsonToStringForwarder implements Response.Listener<JSONObject> {

    private final ApiClient.ResponseCallback callback;

    JsonToStringForwarder(ApiClient.ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The callback must be non-null here, because no null check is made.
        callback.onSuccess(response.toString());
    }
}
