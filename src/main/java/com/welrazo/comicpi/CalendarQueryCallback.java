/*
 * Takes the response to a month query, turns each parsed EventEntry into an Exhibition and
 * replaces the fragment's event list with them. It then posts UpdateListRunnable to the main
 * thread, which pushes that list into the adapter. Error responses, empty bodies, malformed JSON
 * and a null parse result are all dropped without notice. A result is also dropped when the
 * fragment's current month differs from the queried month.
 */
package com.welrazo.comicpi;

import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.data.entity.EventEntry;
import com.welrazo.comicpi.models.Exhibition;
import com.welrazo.comicpi.models.json.ErrorParser;
import com.welrazo.comicpi.models.json.ProjectParser;
import com.welrazo.comicpi.network.ApiClient;
import com.welrazo.comicpi.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class CalendarQueryCallback implements ApiClient.ResponseCallback {
	final CalendarQueryRunnable parent;
	private final Calendar date;

	CalendarQueryCallback(CalendarQueryRunnable parent, Calendar date) {
		this.parent = parent;
		this.date = date;
	}

	@Override
	public void onSuccess(String result) {
		if (ErrorParser.isErrorResponse(result)) {
			return;
		}
		if (AppUtils.isNullOrEmpty(result)) {
			return;
		}
		JSONObject json = null;
		try {
			json = new JSONObject(result);
		} catch (JSONException e) {
			return;
		}
		List<EventEntry> entries = ProjectParser.parseProjects(json,
				parent.fragment.activity);
		// only apply the result if the displayed month is still the queried one
		if (entries != null
				&& parent.fragment.currentMonth.get(Calendar.MONTH) == date
						.get(Calendar.MONTH)) {
			List<Exhibition> exhibitions = new ArrayList<Exhibition>();
			for (int i = 0; i < entries.size(); i++) {
				exhibitions.add(EventConverter.toEventModel(entries.get(i), parent.fragment.activity));
			}
			// The events list is cleared and refilled in place, so UpdateListRunnable passes the
			// same object to the adapter. The month check compares only Calendar.MONTH, so the
			// same month in another year also passes.
			parent.fragment.events.clear();
			parent.fragment.events.addAll(exhibitions);
			App.getInstance().runOnMainThread(new UpdateListRunnable(this));
		}
	}

	@Override
	public void onError(String error) {

	}
}
