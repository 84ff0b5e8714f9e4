/*
 * Converts between a list of EntityRef and JSON text, one object per reference. encode always
 * returns array text, and decode always returns a new mutable list.
 */
package com.welrazo.comicpi.models.json;

import com.welrazo.comicpi.models.EntityRef;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores a list of EntityRef in one text column as [{"id":…,"rel":…}, …], keeping the order.
 */
public class IdListCodec {

	public static String encode(List<EntityRef> refs) {
		JSONArray data = new JSONArray();
		// A null list encodes as "[]".
		if (refs != null) {
			try {
				for (EntityRef ref : refs) {
					JSONObject obj = new JSONObject();
					obj.put(EntityRef.ID, ref.entityId);
					// org.json drops a key that is put with a null value, so a null relation is
					// left out and decodes back as null.
					obj.put(EntityRef.REL, ref.relation);
					data.put(obj);
				}
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return data.toString();
	}

	/** null or "" give an empty list. */
	public static List<EntityRef> decode(String text) {
		List<EntityRef> list = new ArrayList<EntityRef>();
		if (text == null || text.length() == 0) {
			return list;
		}
		try {
			JSONArray data = new JSONArray(text);
			for (int i = 0; i < data.length(); i++) {
				JSONObject obj = data.getJSONObject(i);
				EntityRef ref = new EntityRef();
				// A missing or non-numeric id becomes 0.
				ref.entityId = obj.optInt(EntityRef.ID);
				ref.relation = obj.optString(EntityRef.REL, null);
				list.add(ref);
			}
		} catch (JSONException e) {
			// Text that is not an array of objects throws, and the exception carries the whole
			// text.
			throw new IllegalArgumentException(text, e);
		}
		return list;
	}
}
