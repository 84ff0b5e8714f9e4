/*
 * Chains two loads: success caches and shows the event count, then asks the activity for the
 * cities; failure stops the chain, hides progress and toasts. saveEventCount is static, so the
 * refresh callback shares it.
 */
package com.welrazo.comicpi.view.cityview;

import android.widget.Toast;

import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.models.json.ErrorParser;
import com.welrazo.comicpi.network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First step of loading the city screen with no cached list: the event total of the "全国地区" row,
 * then the cities.
 */
class EventCountCallback implements ApiClient.ResponseCallback {
	final SelectCityActivity activity;

	EventCountCallback(SelectCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String response) {
		// There is no error-body check here: a body without "count" changes nothing, and the
		// cities still load.
		saveEventCount(activity, response);
		activity.reloadCities();
	}

	@Override
	public void onError(String errorMessage) {
		activity.hideProgress();
		Toast.makeText(activity, ErrorParser.getErrorMessage(activity, errorMessage),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Keeps the "count" of an event page in the "event_count" pref and shows it. A body without
	 * "count" changes nothing.
	 */
	static void saveEventCount(SelectCityActivity activity, String response) {
		try {
			JSONObject json = new JSONObject(response);
			// Checked first because optString would give "" for a missing key and overwrite the
			// cached count.
			if (json.has("count")) {
				String count = json.optString("count");
				App.getInstance().putStringPref("event_count", count);
				activity.eventCountView.setText(count);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
