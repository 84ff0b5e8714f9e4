/*
 * Maps a server user JSON object onto plain public fields, using the class's key constants as the
 * JSON names; the "id" key fills userId.
 */
package com.welrazo.comicpi.models;

import org.json.JSONObject;

/**
 * @Desc: 服务器返回实体类
 *
 */
public class User {
	public static final String ID = "id";
	public static final String NICK_NAME = "nick_name";
	public static final String EMAIL = "email";
	public static final String IS_ACTIVE = "is_active";
	public static final String GENDER = "gender";
	public static final String IS_VALID_EMAIL = "is_valid_email";
	public static final String AVATAR = "avatar";
	public static final String INTRODUCTION = "introduction";
	public static final String LAST_LOGIN = "last_login";
	public static final String MOBILE = "mobile";
	public static final String TOKEN = "token";
	
	public int userId;
	public String nickName;
	public String email;
	public boolean active;
	public String gender;
	public int validEmail;
	public String avatar;
	public String introduction;
	public String lastLogin;
	public String mobile;
	public String token;
	
	/**
	 * Returns null only for a null object. Every read uses an org.json opt getter, so a missing
	 * key gives 0 for ints, false for active and "" for strings instead of throwing; e.g. {"id":5}
	 * yields userId 5, nickName "" and active false. validEmail stays an int, not a boolean.
	 */
	public static User fromJson(JSONObject json) {
		User user = null;
		
		if (json != null) {
			user = new User();
			user.userId = json.optInt(ID);
			user.nickName = json.optString(NICK_NAME);
			user.email = json.optString(EMAIL);
			user.active = json.optBoolean(IS_ACTIVE);
			user.gender = json.optString(GENDER);
			user.validEmail = json.optInt(IS_VALID_EMAIL);
			user.avatar = json.optString(AVATAR);
			user.introduction = json.optString(INTRODUCTION);
			user.lastLogin = json.optString(LAST_LOGIN);
			user.mobile = json.optString(MOBILE);
			user.token = json.optString(TOKEN);
		}
		
		return user;
	}
}
