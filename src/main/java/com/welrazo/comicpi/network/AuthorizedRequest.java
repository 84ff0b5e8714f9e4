/*
 * Volley string request, sent with StringRequest's default GET method, that attaches the saved
 * token as an Authorization header.
 */
package com.welrazo.comicpi.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.prefs.PreferenceKeys;

import java.util.HashMap;
import java.util.Map;

class AuthorizedRequest extends StringRequest {

    AuthorizedRequest(String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map is returned, so it replaces any headers from the superclass. The token is read
        // on each call, so the latest saved value is sent.
        Map<String, String> headers = new HashMap<String, String>();
        // With no saved token this sends "token " followed by an empty value.
        headers.put("Authorization", "token " + App.getInstance().getStringPref(PreferenceKeys.tokenKey, ""));
        return headers;
    }

}
