/*
 * Handles the server reply to a ticket query for a CreateOrderFragment, turning each entry of the
 * JSON results array into a Product and passing the list to the fragment's bindTickets. Every path
 * first hides the host activity's progress indicator. Each failure, whether an empty body,
 * unparsable JSON, error fields, a missing or empty results array, or an onError call, shows a
 * message and finishes the host activity instead of binding.
 */
package com.welrazo.comicpi.pay;

import com.welrazo.comicpi.R;
import com.welrazo.comicpi.data.entity.Product;
import com.welrazo.comicpi.models.json.ErrorParser;
import com.welrazo.comicpi.network.ApiClient;
import com.welrazo.comicpi.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TicketQueryCallback implements ApiClient.ResponseCallback {
	final CreateOrderFragment host;

	TicketQueryCallback(CreateOrderFragment host) {
		this.host = host;
	}

	@Override
	public void onSuccess(String result) {
		host.activity.hideProgress();
		// A result that AppUtils.isNullOrEmpty rejects stops here with its own message, before any
		// JSON parsing.
		if (AppUtils.isNullOrEmpty(result)) {
			host.activity.showMessage(host.getString(R.string.server_return_null));
			host.activity.finish();
			return;
		}

		JSONObject json = null;
		try {
			json = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			host.activity.showMessage(host.getString(R.string.server_return_err));
			host.activity.finish();
			return;
		}

		// A reply that parses but carries error fields is shown with ErrorParser's message rather
		// than read as tickets.
		if (ErrorParser.hasErrorFields(json)) {
			String errorMessage = ErrorParser.getErrorMessage(host.activity,
					json);
			host.activity.showMessage(errorMessage);
			host.activity.finish();
			return;
		}

		JSONArray results = json.optJSONArray("results");
		if (results == null || results.length() == 0) {
			host.activity.showMessage(host.getString(R.string.no_ticket));
			host.activity.finish();
			return;
		}
		for (int i = 0; i < results.length(); i++) {
			JSONObject tjson = null;
			// An entry that is not a JSON object is skipped, and the other entries are still
			// added.
			try {
				tjson = results.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
			Product ticket = new Product();
			// The opt getters never throw: a missing numeric field becomes 0 and a missing string
			// field an empty string.
			ticket.id = tjson.optInt("id");
			ticket.title = tjson.optString("title");
			ticket.enabled = tjson.optInt("enabled");
			ticket.unitPrice = tjson.optString("unit_price");
			ticket.currency = tjson.optString("currency");
			ticket.contentType = tjson.optString("content_type");
			ticket.limit = tjson.optInt("limit");
			ticket.releaseDate = tjson.optString("dt_release");
			ticket.expireDate = tjson.optString("dt_expire");
			ticket.stock = tjson.optInt("stock");
			ticket.ticketId = host.activity.ticketId;
			ticket.replaceByField(host.activity, ticket.id, "id");
			// Tickets are appended to host.tickets, which is not cleared here, and the whole list
			// is bound once after the loop.
			host.tickets.add(ticket);
		}
		host.bindTickets(host.tickets);
	}

	@Override
	public void onError(String error) {
		host.activity.hideProgress();
		String errorMessage = ErrorParser.getErrorMessage(host.activity, error);
		host.activity.showMessage(errorMessage);
		host.activity.finish();
	}

}
