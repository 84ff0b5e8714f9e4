/*
 * Third link in the chain: it handles the prepayment response and, when there are no error fields,
 * requests the payment signature for activity.order's id with a SignatureCallback. Nothing from
 * the success body is used. Invalid JSON, error fields or a transport error show a message and
 * finish the activity, and only onError hides the loading indicator here.
 */
package com.welrazo.comicpi.pay;

import com.welrazo.comicpi.R;
import com.welrazo.comicpi.models.json.ErrorParser;
import com.welrazo.comicpi.network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

class PrepayCallback implements ApiClient.ResponseCallback {
	/**
	 * SignatureCallback holds this callback and reaches the fragment through it and
	 * OrderLoadCallback.
	 */
	final OrderLoadCallback orderCallback;
	
	PrepayCallback(OrderLoadCallback callback) {
		this.orderCallback = callback;
	}
	
	@Override
	public void onSuccess(String response) {
		JSONObject json = null;
		try {
			json = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
			orderCallback.confirmFragment.activity.showMessage(R.string.load_data_fail);
			orderCallback.confirmFragment.activity.finish();
			return;
		}
		if (!ErrorParser.hasErrorFields(json)) {
			ApiClient.fetchAlipayPayment(orderCallback.confirmFragment.activity.order.orderId,
					new SignatureCallback(this));
		} else {
			String errorMsg = ErrorParser.getErrorMessage(orderCallback.confirmFragment.activity,
					json);
			orderCallback.confirmFragment.activity.showMessage(errorMsg);
			orderCallback.confirmFragment.activity.finish();
		}
	}
	
	@Override
	public void onError(String error) {
		orderCallback.confirmFragment.activity.hideLoading();
		orderCallback.confirmFragment.activity
			.showMessage(ErrorParser.getErrorMessage(orderCallback.confirmFragment.activity, error));
		orderCallback.confirmFragment.activity.finish();
	}
}
