/*
 * Sends the old and new password as two form fields under the stored token's Authorization header.
 * Both maps are built fresh whenever Volley asks for them, so the header always uses the latest
 * saved token.
 */
package com.welrazo.comicpi.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.welrazo.comicpi.app.App;

import java.util.HashMap;
import java.util.Map;

class ChangePasswordRequest extends StringRequest {

    private final String oldPassword, newPassword;

    ChangePasswordRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String oldPassword, String newPassword) {
        super(method, url, listener, errorListener);
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();

        // This header replaces the base request's headers entirely, so Authorization is the only
        // custom header sent.
        headers.put("Authorization", "token " + App.getInstance().getStringPref(
                "token", ""));
        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();

        // Both values go out unchanged, under underscore-separated keys.
        params.put("old_password", oldPassword);
        params.put("new_password", newPassword);

        return params;
    }
}
