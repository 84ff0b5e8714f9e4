/*
 * Volley string request that carries an email and a password as form parameters; the answer and
 * any error go to the listeners given to the constructor.
 */
package com.welrazo.comicpi.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RegisterRequest extends StringRequest {

    private final String email;
    private final String password;

    RegisterRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener, String email, String password) {
        super(method, url, listener, errorListener);
        this.email = email;
        this.password = password;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley reads getParams when it builds the body of a POST or PUT request; a new map is
        // built on every call.
        Map<String, String> map = new HashMap<String, String>();
        map.put("email", email);
        map.put("password", password);
        return map;
    }

}
