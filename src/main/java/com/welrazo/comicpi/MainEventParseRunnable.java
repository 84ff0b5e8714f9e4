/*
 * Parses one fetched event's JSON off the main thread. An empty body or invalid JSON posts a
 * failure notifier to the main thread, and a valid object is turned into an event entry that is
 * posted back through a loaded-data runnable.
 */
package com.welrazo.comicpi;

import android.text.TextUtils;

import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.data.entity.EventEntry;
import com.welrazo.comicpi.models.json.ProjectParser;

import org.json.JSONException;
import org.json.JSONObject;

class MainEventParseRunnable implements Runnable {
    final MainEventFetchCallback callback;
    private final String json;
    MainEventParseRunnable(MainEventFetchCallback owner, String json) {
        super();
        callback = owner;
        this.json = json;
    }

	@Override
	public void run() {
		JSONObject jObject = null;
		
		// 判断数据不为空
		if (TextUtils.isEmpty(json)) {
			// An empty body and a JSON error each post the same main-thread notifier before
			// returning.
			App.getInstance().runOnMainThread(new LoadFailNotifier(this));
			return;
		}
		
		try {
			jObject = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			// 解析失败
			App.getInstance().runOnMainThread(new LoadFailNotifier(this));
			return;
		}
		
		// 取展馆信息
		final EventEntry event = ProjectParser.parseProject(jObject, callback.fragment.activity);
		
		// The entry goes to the main thread exactly as the parser returned it, with no check here.
		App.getInstance().runOnMainThread(new DataLoadedRunnable(this, event));
	}
}
