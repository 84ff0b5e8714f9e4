/*
 * Passes the login response string, unparsed, straight to the callback's onSuccess for
 * ApiClient.login.
 */
package com.welrazo.comicpi.network;

import com.android.volley.Response;

class LoginSuccessListener implements Response.Listener<String> {
	private final ApiClient.ResponseCallback callback;
	LoginSuccessListener(ApiClient.ResponseCallback callback) {
		this.callback = callback;
	}
	@Override
	public void onResponse(String response) {
        callback.onSuccess(response);
	}
}
