package com.welrazo.comicpi.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * getParams() returns exactly the email, identity and password given to the constructor. Null values are
 * put into the map as they are.
 */
class LoginRequest extends StringRequest
{
	private final String email;
	private final String identity;
	private final String password;
	
	LoginRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
			String email, String identity, String password) {
		super(method, url, listener, errorListener);
		this.email = email;
		this.identity = identity;
		this.password = password;
	}
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        params.put("identity", identity);
        params.put("password", password);

        return params;
	}
}
