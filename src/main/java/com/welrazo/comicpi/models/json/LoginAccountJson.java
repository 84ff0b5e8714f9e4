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
	public static JSONObject toJson(Record ra)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("email", ra.key);
			json.put("pwd", ra.value);
			json.put("avater", ra.label);
			json.put("time", ra.timestamp);
			json.put("rmb_pwd", ra.selected);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json;
	}

	public static JSONArray toJsonArray(List<Record> ras)
	{
		JSONArray jsonArr = new JSONArray();
		for (Record ra : ras)
		{
			jsonArr.put(toJson(ra));
		}
		return jsonArr;
	}

	public static Record fromJson(JSONObject json)
	{
		Record ra = new Record();
		ra.key = json.optString("email");
		ra.value = json.optString("pwd");
		ra.label = json.optString("avater");
		ra.timestamp = json.optLong("time");
		ra.selected = json.optBoolean("rmb_pwd");
		return ra;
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
	
	public static void saveCurrentAccount(SQLiteDatabase db){
		User user = AccountManager.getLoginAccount();
		if(user==null)
			return;
		String value = App.getInstance().getStringPref("LoginAccounts", null);
		if(!TextUtils.isEmpty(value)){
			Record ra = null;
			List<Record> ras = new ArrayList<Record>();
			try
			{
				ras = fromJsonArray(new JSONArray(value));
			} catch (JSONException e)
			{
				e.printStackTrace();
				return;
			}
	
			int count = ras.size();
			for (int i = 0; i < count; i++)
			{
				if (user.email.equals(ras.get(i).key))
				{
					ra = ras.get(i);
				}
			}
			if(ra!=null){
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
				userRec.fileAvatar = ra.label;
				userRec.rememberPassword = ra.selected?1:0;
				userRec.password = ra.value;
				
				if(db!=null && db.isOpen()){
					db.insert("user", null, userRec.toContentValues());
				}
			}
		}
	}
}
