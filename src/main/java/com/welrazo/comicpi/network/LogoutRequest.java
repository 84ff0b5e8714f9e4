/*
 * Builds the logout POST for ApiClient.logout. The token goes in an Authorization header, and
 * identity goes in the form body that StringRequest encodes from getParams.
 */
package com.welrazo.comicpi.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * getHeaders() returns only the Authorization entry, built from the token, and getParams() returns only identity.
 * The two maps never share keys.
 */
class LogoutRequest extends StringRequest {
	private final String authToken;
	private final String identity;

	LogoutRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
			String authToken, String identity) {
		super(method, url, listener, errorListener);
		this.authToken = authToken;
		this.identity = identity;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        // The value is "token " followed by the token, the same format used by registerDevice and
        // AuthorizedJsonRequest.
        headers.put("Authorization", "token " + authToken);
        return headers;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();
        // identity is put into the map exactly as it was passed to the constructor.
        params.put("identity", identity);
        return params;
	}
}
