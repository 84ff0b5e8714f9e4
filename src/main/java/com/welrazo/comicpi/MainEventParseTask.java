/*
 * Parses one page of search results off the main thread. An empty body or invalid JSON posts the
 * failure runnable. A valid object updates the fragment's next-page URL and has-more flag, then
 * posts the parsed entries, with the append flag, to the main thread.
 */
package com.welrazo.comicpi;

import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.data.entity.EventEntry;
import com.welrazo.comicpi.models.json.ProjectParser;
import com.welrazo.comicpi.util.AppUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class MainEventParseTask implements Runnable {
    final MainEventSearchCallback callback;
    private final String json;
    private final boolean append;
    MainEventParseTask(MainEventSearchCallback owner, String json, boolean append) {
        super();
        callback = owner;
        this.json = json;
        this.append = append;
    }

	@Override
	public void run() {
		JSONObject jObject = null;
		
		// 判断数据不为空
		if (AppUtils.isNullOrEmpty(json)) {
			App.getInstance().runOnMainThread(new MainEventLoadFailRunnable(this));
			return;
		}
		
		try {
			jObject = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			// 解析失败
			App.getInstance().runOnMainThread(new MainEventLoadFailRunnable(this));
			return;
		}
		
		// 取下一页地址
		callback.fragment.searchNextPageUrl = jObject.optString("next");
		// 检查是否取完了所有展馆
		if (AppUtils.isNullOrEmpty(callback.fragment.searchNextPageUrl)) {
			callback.fragment.searchHasNextPage = false;
		} else {
			callback.fragment.searchHasNextPage = true;
		}

		// 取展馆列表
		final List<EventEntry> results = ProjectParser.parseProjects(jObject, callback.fragment.activity);
		
		App.getInstance().runOnMainThread(new MainEventLoadResultRunnable(this, results, append));
	}
}
