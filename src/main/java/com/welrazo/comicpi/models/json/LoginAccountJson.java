/*
 * Maps saved login records and their JSON form in both directions, and copies the logged-in user
 * into the local user table. A Record's key, value, label, timestamp and selected fields become
 * "email", "pwd", "avater", "time" and "rmb_pwd". saveCurrentAccount reads the JSON array stored
 * under "LoginAccounts", parses it with fromJsonArray, and combines the matching record with the
 * in-memory User to build one row.
 */
package com.welrazo.comicpi.models.json;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.manager.AccountManager;
import com.welrazo.comicpi.models.Record;
import com.welrazo.comicpi.models.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginAccountJson
{
	public static JSONObject toJson(Record record)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("email", record.key);
			json.put("pwd", record.value);
			json.put("avater", record.label);
			json.put("time", record.timestamp);
			json.put("rmb_pwd", record.selected);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json;
	}

	public static JSONArray toJsonArray(List<Record> records)
	{
		JSONArray jsonArr = new JSONArray();
		for (Record record : records)
		{
			jsonArr.put(toJson(record));
		}
		return jsonArr;
	}

	/**
	 * Missing keys fall back to the org.json defaults: an empty string, 0 for time and false for
	 * rmb_pwd.
	 */
	public static Record fromJson(JSONObject json)
	{
		Record record = new Record();
		record.key = json.optString("email");
		record.value = json.optString("pwd");
		record.label = json.optString("avater");
		record.timestamp = json.optLong("time");
		record.selected = json.optBoolean("rmb_pwd");
		return record;
	}

	public static List<Record> fromJsonArray(JSONArray arr)
	{
		List<Record> list = new ArrayList<Record>();
		for (int i = 0; i < arr.length(); i++)
		{
			list.add(fromJson(arr.optJSONObject(i)));
		}
		return list;
	}
	
	/**
	 * This does nothing when no user is logged in, the stored list is empty or unparseable, or no
	 * record has the user's email. It also does nothing when db is null or closed.
	 */
	public static void saveCurrentAccount(SQLiteDatabase db){
		User user = AccountManager.getLoginAccount();
		if(user==null)
			return;
		String value = App.getInstance().getStringPref("LoginAccounts", null);
		if(!TextUtils.isEmpty(value)){
			Record record = null;
			List<Record> records = new ArrayList<Record>();
			try
			{
				records = fromJsonArray(new JSONArray(value));
			} catch (JSONException e)
			{
				e.printStackTrace();
				return;
			}
	
			int count = records.size();
			// The loop has no break, so if two records share the email, the later one is used.
			for (int i = 0; i < count; i++)
			{
				if (user.email.equals(records.get(i).key))
				{
					record = records.get(i);
				}
			}
			if(record!=null){
				com.welrazo.comicpi.data.entity.User userRec = new com.welrazo.comicpi.data.entity.User();
				userRec.userId = user.userId;
				userRec.userName = user.email;
				userRec.nickName = user.nickName;
				userRec.httpAvatar = user.avatar;
				userRec.gender = user.gender;
				userRec.introduction = user.introduction;
				userRec.isActive = user.active?1:0;
				userRec.lastLogin = user.lastLogin;
				userRec.mobile = user.mobile;
				userRec.isValidEmail = user.validEmail;
				// Only the avatar file path, the remember flag and the password come from the
				// stored record. Every other field comes from the logged-in User.
				userRec.fileAvatar = record.label;
				userRec.rememberPassword = record.selected?1:0;
				userRec.password = record.value;
				
				if(db!=null && db.isOpen()){
					db.insert("user", null, userRec.toContentValues());
				}
			}
		}
	}
}
