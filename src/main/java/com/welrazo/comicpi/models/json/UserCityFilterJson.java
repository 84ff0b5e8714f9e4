/*
 * Stores one city-filter preference per user in a JSON array kept under the "user_filter_citys"
 * preference. toJson and fromJson map CityPreference fields to snake_case keys. findByUserId
 * searches a serialized array that the caller passes in, while saveFilterCity reads the stored
 * array, updates it and writes it back whole.
 */
package com.welrazo.comicpi.models.json;

import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.models.CityPreference;
import com.tencent.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCityFilterJson
{
	public static JSONObject toJson(CityPreference pref)
	{
		JSONObject data = new JSONObject();
		try
		{
			data.put("user_id", pref.userId);
			data.put("is_favorite", pref.favorite);
			data.put("is_open_gps", pref.openGps);
			data.put("collect_city", pref.collectCity);
			data.put("select_city", pref.selectCity);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return data;
	}

	public static JSONArray toJsonArray(List<CityPreference> list)
	{
		JSONArray data = new JSONArray();
		for (CityPreference pref : list)
		{
			data.put(toJson(pref));
		}
		return data;
	}

	public static CityPreference fromJson(JSONObject data)
	{
		CityPreference item = new CityPreference();
		item.userId = data.optInt("user_id");
		item.favorite = data.optBoolean("is_favorite");
		item.openGps = data.optBoolean("is_open_gps");
		item.collectCity = data.optString("collect_city");
		item.selectCity = data.optString("select_city");
		return item;
	}

	public static List<CityPreference> fromJsonArray(JSONArray data)
	{
		List<CityPreference> list = new ArrayList<CityPreference>();
		int length = data.length();
		for (int i = 0; i < length; i++)
		{
			list.add(fromJson(data.optJSONObject(i)));
		}
		return list;
	}

	/**
	 * Returns the first preference whose userId matches. It returns null when arrValue is empty or
	 * unparseable, or when no entry matches.
	 */
	public static CityPreference findByUserId(int userId, String arrValue)
	{

		JSONArray arr = null;
		if (!Util.isEmpty(arrValue))
		{
			try
			{
				arr = new JSONArray(arrValue);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		if (arr != null)
		{
			List<CityPreference> list = fromJsonArray(arr);
			if (list != null)
			{
				for (int i = 0; i < list.size(); i++)
				{
					CityPreference cf = list.get(i);
					if (userId == cf.userId)
					{
						return cf;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Matching uses the userId argument, while city is written exactly as given. The first
	 * matching entry is replaced; if none matches, city is appended. If the stored text is empty
	 * or unparseable, the old content is dropped and the array becomes just [city].
	 */
	public static void saveFilterCity(int userId, CityPreference city)
	{
		String arrValue = App.getInstance().getStringPref("user_filter_citys", "");

		JSONArray arr = null;
		if (!Util.isEmpty(arrValue))
		{
			try
			{
				arr = new JSONArray(arrValue);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		List<CityPreference> list = null;
		if (arr != null)
		{
			list = fromJsonArray(arr);
			if (list != null)
			{
				boolean found = false;
				for (int i = 0; i < list.size(); i++)
				{
					CityPreference cf = list.get(i);
					if (userId == cf.userId)
					{
						list.set(i, city);
						found = true;
						break;
					}
				}
				if (!found)
				{
					list.add(city);
				}
			}
		} else
		{
			list = new ArrayList<CityPreference>();
			list.add(city);
		}
		App.getInstance().putStringPref("user_filter_citys", toJsonArray(list).toString());
	}
}
