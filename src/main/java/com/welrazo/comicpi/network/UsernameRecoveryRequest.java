/*
 * Sends one username_or_email form field and passes the reply to the listener as text. getHeaders
 * is not overridden, so unlike the token-based requests here, no Authorization header is added.
 */
package com.welrazo.comicpi.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class UsernameRecoveryRequest extends StringRequest {

    private final String usernameOrEmail;

    UsernameRecoveryRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String usernameOrEmail) {
        super(method, url, listener, errorListener);
        this.usernameOrEmail = usernameOrEmail;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();

        // The typed value goes out under a single key, whether it is a username or an email.
        params.put("username_or_email", usernameOrEmail);

        return params;
    }
}
