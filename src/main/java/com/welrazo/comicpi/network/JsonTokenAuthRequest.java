/*
 * Sends a JSON body and receives a JSON object reply, adding the stored token as an Authorization
 * header. It defines no form params, so the body is whatever JSONObject the caller passes in.
 */
package com.welrazo.comicpi.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.welrazo.comicpi.app.App;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class JsonTokenAuthRequest extends JsonObjectRequest {
    JsonTokenAuthRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();

        // Overriding getHeaders makes Authorization the only custom header. The JSON content type
        // comes from the body content type, not from this map.
        headers.put("Authorization", "token " + App.getInstance().getStringPref(
                "token", ""));
        return headers;
    }
}
