/*
 * Second link in the confirm chain, started by ConfirmOrderFragment.onViewCreated once the order
 * is submitted. Invalid JSON, error fields or a transport error each show a message and finish the
 * activity. On success the parsed order is handed to submitPayment with a PrepayCallback, and the
 * summary is bound straight away. The order keeps one string slot per JSON item in itemIds.
 */
package com.welrazo.comicpi.pay;

import com.welrazo.comicpi.R;
import com.welrazo.comicpi.data.entity.Order;
import com.welrazo.comicpi.data.entity.OrderItem;
import com.welrazo.comicpi.models.json.ErrorParser;
import com.welrazo.comicpi.network.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the submitted-order response. It fills activity.order from the JSON, stores its rows in
 * place of those with the same ids, then requests prepayment.
 */
class OrderLoadCallback implements ApiClient.ResponseCallback {
	/**
	 * PrepayCallback holds this callback and reaches the fragment and its activity through this
	 * field.
	 */
	final ConfirmOrderFragment confirmFragment;
	
	OrderLoadCallback(ConfirmOrderFragment confirmFragment) {
		this.confirmFragment = confirmFragment;
	}
	
	@Override
	public void onSuccess(String response) {
		JSONObject json = null;
		try {
			json = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
			confirmFragment.activity.showMessage(R.string.load_data_fail);
			confirmFragment.activity.finish();
			return;
		}
		
		if (!ErrorParser.hasErrorFields(json)) {
			confirmFragment.activity.order = new Order();
			// optInt and optString give 0 and "" for absent keys, so a body missing some fields
			// still yields an order.
			confirmFragment.activity.order.orderId = json.optInt("id");
			confirmFragment.activity.order.status = json.optString("status");
			confirmFragment.activity.order.createdAt = json.optString("dt_created");
			confirmFragment.activity.order.updatedAt = json.optString("dt_updated");
			confirmFragment.activity.order.subtotal = json.optString("subtotal");
			confirmFragment.activity.order.customer = json.optInt("customer");
			confirmFragment.activity.order.orderNo = json.optString("order_no");
			confirmFragment.activity.order.currency = json.optString("currency");
			JSONArray array = json.optJSONArray("items");
			// One slot per JSON element; a slot stays null when that element isn't an object and
			// is skipped by the continue below.
			confirmFragment.activity.order.itemIds = new String[array.length()];
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = null;
				try {
					obj = array.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}
				OrderItem item = new OrderItem();
				item.productId = obj.optInt("product");
				item.itemId = obj.optInt("id");
				item.productTitle = obj.optString("product_title");
				item.orderId = obj.optInt("order");
				item.createdAt = obj.optString("dt_created");
				item.updatedAt = obj.optString("dt_updated");
				item.parent = obj.optString("parent");
				item.quantity = obj.optInt("quantity");
				item.unitPrice = obj.optString("unit_price");
				item.currency = obj.optString("currency");
				// The ticket id, event id and first image url come from product_detail.objects;
				// without that object these keep their defaults.
				JSONObject details = obj.optJSONObject("product_detail");
				if (details != null) {
					JSONObject objs = details.optJSONObject("objects");
					if (objs != null) {
						item.ticketId = objs.optInt("id");
						item.eventId = objs.optInt("event");
						
						JSONArray imgArray = objs.optJSONArray("image");
						// Only the first image is used, and an absent or empty array leaves
						// ticketUrl unset.
						if (imgArray != null && imgArray.length() != 0) {
							try {
								JSONObject imgInfo = imgArray.getJSONObject(0);
								item.ticketUrl = imgInfo.optString("url");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
				// Stores the parsed item in place of any item row with this id. The order keeps
				// only its id.
				item.replaceByField(confirmFragment.activity, item.itemId, "id");
				// The id is stored as text: item 42 becomes "42".
				confirmFragment.activity.order.itemIds[i] = item.itemId + "";
			}
			
			// The order row replaces the stored one with this id the same way.
			confirmFragment.activity.order.replaceByField(confirmFragment.activity, 
					confirmFragment.activity.order.orderId, "id");
			// Prepayment uses the order id, the subtotal string and the currency exactly as
			// parsed; PrepayCallback continues the chain.
			ApiClient.submitPayment(confirmFragment.activity.order.orderId, 
					confirmFragment.activity.order.subtotal,
					confirmFragment.activity.order.currency, 
					new PrepayCallback(this));
			confirmFragment.bindOrderDetails();
		} else {
			// ErrorParser turns the error fields into a message, and the activity closes, as it
			// does in onError.
			String errorMsg = ErrorParser.getErrorMessage(confirmFragment.activity,
					json);
			confirmFragment.activity.showMessage(errorMsg);
			confirmFragment.activity.finish();
		}
	}
	
	@Override
	public void onError(String error) {
		// Loading is hidden here, while the success path leaves that to SignatureCallback.
		confirmFragment.activity.hideLoading();
		confirmFragment.activity
				.showMessage(ErrorParser.getErrorMessage(confirmFragment.activity, error));
		confirmFragment.activity.finish();
	}
}
