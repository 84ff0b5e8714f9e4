/*
 * Converts the server's user JSON to and from the User model, using the same keys in both
 * directions so a saved string can be read back.
 */
package com.welrazo.comicpi.models.json;

import com.welrazo.comicpi.models.User;
import com.welrazo.comicpi.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserJson
{
	/**
	 * Missing keys default to 0, false or an empty string. A null input gives null.
	 */
	public static User fromJson(JSONObject data)
	{
		if (data == null)
			return null;
		User user = new User();

		user.userId = data.optInt("id");
		user.nickName = data.optString("nick_name");
		user.email = data.optString("email");
		user.active = data.optBoolean("is_active");
		user.gender = data.optString("gender");
		user.validEmail = data.optInt("is_valid_email");
		user.avatar = data.optString("avatar");
		user.introduction = data.optString("introduction");
		user.lastLogin = data.optString("last_login");
		user.mobile = data.optString("mobile");

		return user;
	}

	/**
	 * Returns null for empty input. Unparseable text leaves jsonObject null, so fromJson also
	 * returns null.
	 */
	public static User fromJsonString(String data)
	{
		if (!AppUtils.isNullOrEmpty(data))
		{
			JSONObject jsonObject = null;
			try
			{
				jsonObject = new JSONObject(data);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			return fromJson(jsonObject);
		}
		return null;
	}

	public static String toJsonString(User u)
	{
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("id", u.userId);
			obj.put("nick_name", u.nickName);
			obj.put("email", u.email);
			obj.put("is_active", u.active);
			obj.put("gender", u.gender);
			obj.put("is_valid_email", u.validEmail);
			obj.put("avatar", u.avatar);
			obj.put("introduction", u.introduction);
			obj.put("last_login", u.lastLogin);
			obj.put("mobile", u.mobile);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return obj.toString();
	}
}
