/*
 * Handles the city-list reply: an error body goes to onError, and a good one is parsed and cached
 * by saveCities and passed to the activity. Progress is hidden on both paths. saveCities is
 * static, so the refresh and add-favorites callbacks share it.
 */
package com.welrazo.comicpi.view.cityview;

import android.widget.Toast;

import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.models.json.ErrorParser;
import com.welrazo.comicpi.network.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cities with events for the city screen, asked for after the event total.
 */
class CitiesCallback implements ApiClient.ResponseCallback {
	final SelectCityActivity activity;

	CitiesCallback(SelectCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String response) {
		// onSuccess can still receive an error body; it is reported, not parsed.
		if (ErrorParser.isErrorResponse(response)) {
			onError(response);
			return;
		}
		activity.applyCities(saveCities(response));
		activity.hideProgress();
	}

	@Override
	public void onError(String errorMessage) {
		activity.hideProgress();
		Toast.makeText(activity, ErrorParser.getErrorMessage(activity, errorMessage),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Keeps the "results" array of a region page in the "citys" pref, which both city screens show
	 * first on their next start. Returns null, storing nothing, when the page has no such array.
	 */
	static JSONArray saveCities(String response) {
		JSONArray results = null;
		try {
			// optJSONArray gives null for a missing or non-array "results"; only a body that is
			// not JSON at all reaches the catch.
			results = new JSONObject(response).optJSONArray("results");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (results != null) {
			App.getInstance().putStringPref("citys", results.toString());
		}
		return results;
	}
}
