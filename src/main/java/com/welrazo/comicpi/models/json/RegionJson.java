/*
 * Converts Region models to and from the JSON used for region lists. The event count is nested
 * under "detail" in both directions, so one method's output can be read back by the other.
 */
package com.welrazo.comicpi.models.json;

import android.text.TextUtils;

import com.welrazo.comicpi.models.Region;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegionJson {
	public static Region fromJson(JSONObject data) {
		Region item = new Region();
		item.type = data.optString("type");
		item.id = data.optLong("id");
		item.self = data.optString("self");
		item.alias = data.optString("alias");
		item.child = data.optString("children");
		item.name = data.optString("name");
		item.parent = data.optString("parent");
		JSONObject detail = data.optJSONObject("detail");
		// When there is no "detail" object, the count becomes an empty string rather than null.
		item.eventCount = detail == null ? "" : detail.optString("event_count");
		return item;
	}

	public static List<Region> fromJsonArray(JSONArray data) {
		List<Region> list = new ArrayList<Region>();
		int length = data.length();
		for (int i = 0; i < length; i++) {
			list.add(fromJson(data.optJSONObject(i)));
		}
		return list;
	}

	public static JSONObject toJson(Region r) throws JSONException {
		JSONObject data = new JSONObject();
		data.put("type", r.type);
		data.put("id", r.id);
		data.put("self", r.self);
		data.put("alias", r.alias);
		data.put("children", r.child);
		data.put("name", r.name);
		data.put("parent", r.parent);
		// A detail object is always written, even when eventCount is empty.
		JSONObject detailObj = new JSONObject();
		detailObj.put("event_count", r.eventCount);
		data.put("detail", detailObj);
		return data;
	}

	public static JSONArray toJsonArray(List<Region> list) throws JSONException {
		JSONArray data = new JSONArray();
		for (Region r : list) {
			// Regions whose name is null or empty are left out, so the array can be shorter than
			// the list.
			if (!TextUtils.isEmpty(r.name))
				data.put(toJson(r));
		}
		return data;
	}
}
