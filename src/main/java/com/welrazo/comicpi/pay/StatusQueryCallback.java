/*
 * Receives the receipt-verification answer, hides the loading indicator and then shows the result
 * fragment in every path. payStatus takes the body's status field, or "failed" for an empty body
 * or a transport error.
 */
package com.welrazo.comicpi.pay;

import android.text.TextUtils;

import com.welrazo.comicpi.network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

class StatusQueryCallback implements ApiClient.ResponseCallback {
	final PayHandler handler;
	
	StatusQueryCallback(PayHandler payHandler) {
		this.handler = payHandler;
	}
	
	@Override
	public void onSuccess(String response) {
		handler.confirmFragment.activity.hideLoading();
		JSONObject json = null;
		if (!TextUtils.isEmpty(response)) {
			try {
				json = new JSONObject(response);
			} catch (JSONException e) {
				e.printStackTrace();
				json = null;
			}
			
			// Invalid JSON leaves payStatus as it was, which is null if it was never set. A JSON
			// body without a status gives "" through optString.
			if (json != null) {
				handler.confirmFragment.payStatus = json.optString("status");
			}
		} else {
			handler.confirmFragment.payStatus = "failed";
		}
		handler.confirmFragment.showResultFragment();
	}
	
	@Override
	public void onError(String error) {
		handler.confirmFragment.activity.hideLoading();
		handler.confirmFragment.payStatus = "failed";
		handler.confirmFragment.showResultFragment();
	}
}
