package com.welrazo.comicpi.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.welrazo.comicpi.app.App;

import java.util.HashMap;
import java.util.Map;

/**
 * Use this class when we want to make calls to the server API that involve authentication
 */
class PaymentListRequest extends StringRequest {

    PaymentListRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * Add the saved token to the request headers
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        // The token is read each time headers are built, not at construction, so a newly saved
        // token is used. With none saved, the value is just "token ".
        headers.put("Authorization", "token " + App.getInstance().getStringPref(
                "token", ""));
        return headers;
    }
}
