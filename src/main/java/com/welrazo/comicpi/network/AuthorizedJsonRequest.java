/*
 * Sends a JSON object request whose only header is the Authorization token given at construction.
 * ApiClient.fetchMember uses it as a GET with a null body.
 */
package com.welrazo.comicpi.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The map returned by getHeaders() always holds exactly one Authorization entry. A null token yields "token
 * null".
 */
class AuthorizedJsonRequest extends JsonObjectRequest {
    private final String authToken;
    
    AuthorizedJsonRequest(int method, String url, JSONObject jsonRequest,
			Response.Listener listener, Response.ErrorListener errorListener,
			String authToken) {
		super(method, url, jsonRequest, listener, errorListener);
		this.authToken = authToken;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        // The scheme word "token" plus a space matches the header format used by registerDevice
        // and LogoutRequest.
        headers.put("Authorization", "token " + authToken);

        return headers;
    }
}
