package com.welrazo.comicpi;

import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.data.entity.EventEntry;
import com.welrazo.comicpi.models.json.ProjectParser;
import com.welrazo.comicpi.util.AppUtils;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parse result.
 *
 */
class ParseResponseRunnable implements Runnable {

	final SearchResponseCallback parent;
	private final String json;
	private final Calendar calendar;
	private final boolean append;
	private final boolean openFirst;

	ParseResponseRunnable(SearchResponseCallback parent, String json, Calendar calendar, boolean append, boolean openFirst) {
		this.parent = parent;
		this.json = json;
		this.calendar = calendar;
		this.append = append;
		this.openFirst = openFirst;
	}

	@Override
	public void run() {
		// Empty and malformed bodies both post a main-thread task that hides loading and shows a
		// failure toast. No retry is made.
		if (AppUtils.isNullOrEmpty(json)) {
			App.getInstance().runOnMainThread(new LoadFailUiRunnable(this));
			return;
		}
		JSONObject object = null;
		try {
			object = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			App.getInstance().runOnMainThread(new LoadFailUiRunnable(this));
			return;
		}
		// The response's "next" value goes into fragment.nextPageUrl. When it is missing, optString
		// returns "", which sets hasNextPage to false. The scroll and pull listeners read that as
		// no further page.
		parent.fragment.nextPageUrl = object.optString("next");
		if (!AppUtils.isNullOrEmpty(parent.fragment.nextPageUrl)) {
			parent.fragment.hasNextPage = true;
		} else {
			parent.fragment.hasNextPage = false;
		}
		List<EventEntry> list = ProjectParser.parseProjects(object, parent.fragment.activity);
		// update list in ui thread
		App.getInstance().runOnMainThread(
				new EventListUpdateTask(this, list, calendar, append, openFirst));
	}
}
