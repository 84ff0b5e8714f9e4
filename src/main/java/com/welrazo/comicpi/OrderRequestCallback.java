/*
 * Response callback for the order list fragment's paged requests. The payed flag given at
 * construction selects which pending flag, next URL and order list it writes. On success it parses
 * the JSON, records the next page URL, turns the results into stored Order and OrderItem entities,
 * and refreshes the view through updateList. On failure it shows a toast.
 */
package com.welrazo.comicpi;

import android.widget.Toast;

import com.welrazo.comicpi.data.entity.OrderItem;
import com.welrazo.comicpi.data.entity.Order;
import com.welrazo.comicpi.models.json.ErrorParser;
import com.welrazo.comicpi.network.ApiClient;
import com.welrazo.comicpi.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses one page of orders for the paid list when payed is set, and for the unpaid list
 * otherwise. Each order and item is cached, then the order is appended to that list. Every exit
 * path hides the progress and resets the loading footer.
 */
class OrderRequestCallback implements ApiClient.ResponseCallback {
	final OrderListFragment outerFragment;

	private final boolean payed;

	OrderRequestCallback(OrderListFragment orderListFragment, boolean payed) {
		outerFragment = orderListFragment;

		this.payed = payed;
	}

	@Override
	public void onSuccess(String response) {
		// An empty body stops before any paging state is touched, so the previous next URL and
		// pending flag remain.
		if (AppUtils.isNullOrEmpty(response)) {
			Toast.makeText(outerFragment.activity, R.string.load_data_fail, Toast.LENGTH_SHORT).show();
			outerFragment.activity.hideProgress();
			outerFragment.loadingFooter.hide();
			return;
		}

		JSONObject responseJSON = null;
		try {

			responseJSON = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(outerFragment.activity, R.string.load_data_fail, Toast.LENGTH_SHORT)
					.show();
			outerFragment.activity.hideProgress();
			outerFragment.loadingFooter.hide();
			return;
		}

		// A body that parses but carries error fields is reported with the server's message
		// instead of the generic load failure.
		if (ErrorParser.hasErrorFields(responseJSON)) {
			Toast.makeText(outerFragment.activity, ErrorParser.getErrorMessage(outerFragment.activity, responseJSON),
					Toast.LENGTH_SHORT).show();
			outerFragment.activity.hideProgress();
			outerFragment.loadingFooter.hide();
			return;
		}

		// When next is absent, optString gives an empty string, so pending becomes false and the
		// stored next URL is empty.
		String nextUrl = responseJSON.optString("next");
		if (payed) {
			if (AppUtils.isNullOrEmpty(nextUrl)) {
				outerFragment.payedPending = false;
			} else {
				outerFragment.payedPending = true;
			}
			outerFragment.payedNextUrl = nextUrl;
		} else {
			if (AppUtils.isNullOrEmpty(nextUrl)) {
				outerFragment.unpayedPending = false;
			} else {
				outerFragment.unpayedPending = true;
			}
			outerFragment.unpayedNextUrl = nextUrl;
		}

		// Paging state is already updated by this point, so a response without results still moves
		// the next URL forward.
		JSONArray orderArray = responseJSON.optJSONArray("results");
		if (orderArray == null) {
			Toast.makeText(outerFragment.activity, R.string.get_null_data, Toast.LENGTH_SHORT).show();
			outerFragment.activity.hideProgress();
			outerFragment.loadingFooter.hide();
			return;
		}

		JSONObject orderObject;
		for (int i = 0; i < orderArray.length(); i++) {
			orderObject = orderArray.optJSONObject(i);
			// Elements that are not JSON objects are skipped.
			if (orderObject == null) {
				continue;
			}

			Order order = new Order();
			order.orderId = orderObject.optInt("id");
			order.status = orderObject.optString("status");
			order.createdAt = orderObject.optString("dt_created");
			order.updatedAt = orderObject.optString("dt_updated");
			order.subtotal = orderObject.optString("subtotal");
			order.customer = orderObject.optInt("customer");
			order.orderNo = orderObject.optString("order_no");
			order.currency = orderObject.optString("currency");

			JSONArray items = orderObject.optJSONArray("items");
			if (items.length() != 0) {
				order.itemIds = new String[items.length()];
			} else {
				// An order with an empty items array is skipped entirely: it is neither stored nor
				// added to a list.
				continue;
			}

			JSONObject item;
			for (int k = 0; k < items.length(); k++) {

				try {
					// A non-object item is skipped and leaves null in its itemIds slot; for
					// example, items [obj, 5] gives itemIds {"<id>", null}.
					item = items.getJSONObject(k);
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}

				OrderItem orderItem = new OrderItem();
				orderItem.productId = item.optInt("product");
				orderItem.itemId = item.optInt("id");
				orderItem.productTitle = item.optString("product_title");
				orderItem.orderId = item.optInt("order");
				orderItem.createdAt = item.optString("dt_created");
				orderItem.updatedAt = item.optString("dt_updated");
				orderItem.parent = item.optString("parent");
				orderItem.quantity = item.optInt("quantity");
				orderItem.unitPrice = item.optString("unit_price");
				orderItem.currency = item.optString("currency");

				// Ticket data sits two levels down, in product_detail.objects. If either level is
				// missing, ticketId, objectsTitle and ticketUrl keep their defaults.
				JSONObject productDetail = item.optJSONObject("product_detail");
				JSONObject itemDetail = null;
				if (productDetail != null) {
					itemDetail = productDetail.optJSONObject("objects");
				}
				if (itemDetail != null) {
					orderItem.ticketId = itemDetail.optInt("event");
					orderItem.objectsTitle = itemDetail.optString("title");

					JSONArray images = itemDetail.optJSONArray("image");
					if (images != null && images.length() != 0) {
						try {
							// Only the first image's URL is kept.
							orderItem.ticketUrl = images.getJSONObject(0).optString("url");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// Each item is written keyed on its id before that id is recorded on the order as
				// a string.
				orderItem.replaceByField(outerFragment.activity, orderItem.itemId, "id");
				order.itemIds[k] = orderItem.itemId + "";
			}
			// The order is stored keyed by its id together with lastUserId, which is written to
			// the user_id column.
			order.userId = outerFragment.lastUserId;
			order.replaceMatching(outerFragment.activity, new String[] { "id", "user_id" }, new String[] {
					String.valueOf(order.orderId), String.valueOf(outerFragment.lastUserId) });

			// The order is appended to the chosen list, and duplicates are not filtered here.
			if (payed) {
				outerFragment.payedOrders.add(order);
			} else {
				outerFragment.unpayedOrders.add(order);
			}
		}
		outerFragment.activity.hideProgress();
		outerFragment.loadingFooter.hide();

		// updateList runs only after a full success, once the progress and footer are hidden.
		outerFragment.updateList();
	}

	@Override
	public void onError(String error) {
		// A transport error leaves the pending flags and next URLs unchanged, so the same page can
		// be requested again.
		outerFragment.loadingFooter.hide();

		outerFragment.activity.hideProgress();
		Toast.makeText(outerFragment.activity, ErrorParser.getErrorMessage(outerFragment.activity, error),
				Toast.LENGTH_SHORT).show();
	}
}
