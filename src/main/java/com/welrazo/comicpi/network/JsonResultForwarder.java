package com.welrazo.comicpi.network;

import com.android.volley.Response;

import org.json.JSONObject;

class JsonResultForwarder implements Response.Listener<JSONObject> {

    private final ApiClient.ResponseCallback callback;

    JsonResultForwarder(ApiClient.ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        callback.onSuccess(response.toString());
    }

}
