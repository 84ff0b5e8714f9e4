/*
 * Sends a single profile field under the stored token, and the field name decides which form key
 * is used. Matching ignores case, but the key sent is always the fixed lowercase one.
 */
package com.welrazo.comicpi.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.welrazo.comicpi.app.App;

import java.util.HashMap;
import java.util.Map;

/**
 * Request that handles a single profile field update
 */
class UpdateProfileRequest extends StringRequest {

    private final String fieldName, fieldValue; // single field update

    UpdateProfileRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String fieldName, String fieldValue) {
        super(method, url, listener, errorListener);
        this.fieldName = fieldName;
        this.fieldValue = fieldValue;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();

        // The token is read on each call, so the header reflects whatever is saved when Volley
        // asks for it.
        headers.put("Authorization", "token " + App.getInstance().getStringPref(
                "token", ""));
        return headers;
    }


    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();

        // add the field
        if ("gender".equalsIgnoreCase(fieldName)) { // gender
            // A fieldName of "Gender" or "GENDER" still sends the key "gender".
            params.put("gender", fieldValue);

        }
        else if ("password".equalsIgnoreCase(fieldName)) { // password
            params.put("password", fieldValue);
        }
        else if ("introduction".equalsIgnoreCase(fieldName)) { // intro
            params.put("introduction", fieldValue);
        }
        else if ("nick_name".equalsIgnoreCase(fieldName)) { // nick
            params.put("nick_name", fieldValue);
        }

        // Any other name, such as "email", or a null name leaves this map empty, so the request
        // carries no form fields.
        return params;
    }
}
