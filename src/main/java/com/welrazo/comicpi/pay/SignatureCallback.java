/*
 * Last link of the prepare chain: it stores the payment signature and prepay id in
 * ConfirmOrderFragment, after which the confirm button can start PayThread. The loading indicator
 * is hidden as soon as any response or error arrives, and only the first element of the results
 * array is read.
 */
package com.welrazo.comicpi.pay;

import com.welrazo.comicpi.R;
import com.welrazo.comicpi.models.json.ErrorParser;
import com.welrazo.comicpi.network.ApiClient;
import com.welrazo.comicpi.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class SignatureCallback implements ApiClient.ResponseCallback {
	/**
	 * The fragment is reached through PrepayCallback and then OrderLoadCallback.
	 */
	final PrepayCallback prepayCallback;
	
	SignatureCallback(PrepayCallback callback) {
		this.prepayCallback = callback;
	}
	
	@Override
	public void onSuccess(String response) {
		prepayCallback.orderCallback.confirmFragment.activity.hideLoading();
		// An empty response, invalid JSON, error fields, a missing or empty results array or an
		// empty signature each close the activity.
		if (AppUtils.isNullOrEmpty(response)) {
			prepayCallback.orderCallback.confirmFragment.activity.showMessage(
					R.string.load_data_fail);
			prepayCallback.orderCallback.confirmFragment.activity.finish();
		} else {
			JSONObject json = null;
			try {
				json = new JSONObject(response);
			} catch (JSONException e) {
				e.printStackTrace();
				prepayCallback.orderCallback.confirmFragment.activity.showMessage(
						R.string.load_data_fail);
				prepayCallback.orderCallback.confirmFragment.activity.finish();
				return;
			}
			
			if (ErrorParser.hasErrorFields(json)) {
				String errorMsg = ErrorParser.getErrorMessage(prepayCallback.orderCallback.confirmFragment.activity,
						json);
				prepayCallback.orderCallback.confirmFragment.activity.showMessage(errorMsg);
				prepayCallback.orderCallback.confirmFragment.activity.finish();
			}else {
				try {
					// getJSONArray and getJSONObject throw JSONException for a missing key or
					// index, and the catch below turns that into the same failure as bad JSON; for
					// example, "results": [] fails at index 0.
					JSONObject obj = json.getJSONArray("results").getJSONObject(0);
					prepayCallback.orderCallback.confirmFragment.signature = obj.optString("signature");
					if (AppUtils.isNullOrEmpty(prepayCallback.orderCallback.confirmFragment.signature)) {
						prepayCallback.orderCallback.confirmFragment.activity.showMessage(
								R.string.load_data_fail);
						prepayCallback.orderCallback.confirmFragment.activity.finish();
					} else {
						// prepayId is set only when the signature is not empty, and optInt gives 0
						// if the id key is absent, replacing the initial -1.
						prepayCallback.orderCallback.confirmFragment.prepayId = obj.optInt("id");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					prepayCallback.orderCallback.confirmFragment.activity.showMessage(
							R.string.load_data_fail);
					prepayCallback.orderCallback.confirmFragment.activity.finish();
				}
			}
		}
	}
	
	@Override
	public void onError(String error) {
		// Transport failures end the activity just like the response failures above.
		prepayCallback.orderCallback.confirmFragment.activity.hideLoading();
		prepayCallback.orderCallback.confirmFragment.activity
			.showMessage(ErrorParser.getErrorMessage(prepayCallback.orderCallback.confirmFragment.activity,
					error));
		prepayCallback.orderCallback.confirmFragment.activity.finish();
	}
}
