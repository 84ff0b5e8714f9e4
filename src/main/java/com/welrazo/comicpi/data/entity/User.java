/*
 * Maps one row of the user table to an object and back. toContentValues writes all thirteen public
 * fields under their COLUMN_ names. fromCursor reads the same thirteen, plus the inherited dbId,
 * from the cursor's current row. Every value, the password field included, is stored and read back
 * exactly as held in the field, with no conversion.
 */
package com.welrazo.comicpi.data.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.welrazo.comicpi.data.ExhibitionDao;

public class User extends ExhibitionDao {
	public static final String COLUMN_USER_ID = "user_id";
	public static final String COLUMN_USER_NAME = "user_name";
	public static final String COLUMN_USER_PASSWORD = "user_password";
	public static final String COLUMN_REMEMBER_PASSWORD = "remember_password";
	public static final String COLUMN_NICK_NAME = "nick_name";
	public static final String COLUMN_IS_ACTIVE = "is_active";
	public static final String COLUMN_USER_GENDER = "user_gender";
	public static final String COLUMN_IS_VALID_EMAIL = "is_valid_email";
	public static final String COLUMN_USER_HTTP_AVATAR = "user_http_avatar";
	public static final String COLUMN_USER_FILE_AVATAR = "user_file_avatar";
	public static final String COLUMN_USER_INTRODUCTION = "user_introduction";
	public static final String COLUMN_USER_LAST_LOGIN = "user_last_login";
	public static final String COLUMN_USER_MOBILE = "user_mobile";

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "user";

	/**
	 * The order here differs from the order used in the two methods. That does not matter, because
	 * both look columns up by name, not by position.
	 */
	public static final String[] COLUMNS = new String[] { _ID, COLUMN_USER_ID,
			COLUMN_USER_NAME, COLUMN_USER_PASSWORD, COLUMN_REMEMBER_PASSWORD,
			COLUMN_USER_GENDER, COLUMN_NICK_NAME, COLUMN_USER_INTRODUCTION,
			COLUMN_USER_HTTP_AVATAR, COLUMN_USER_FILE_AVATAR, COLUMN_IS_ACTIVE,
			COLUMN_IS_VALID_EMAIL, COLUMN_USER_LAST_LOGIN, COLUMN_USER_MOBILE };

	public int userId;
	public String userName;
	public String password;
	/**
	 * rememberPassword, isActive and isValidEmail are ints, and nothing here limits them to
	 * particular values.
	 */
	public int rememberPassword;
	public String nickName;
	public String gender;
	public String introduction;
	/**
	 * String fields such as these come back null from a NULL column, while the int fields have no
	 * null.
	 */
	public String httpAvatar;
	public String fileAvatar;
	public int isValidEmail;
	public String lastLogin;
	public int isActive;
	public String mobile;

	public User() {
		super(TABLE_NAME, COLUMNS);
	}

	@Override
	public ContentValues toContentValues() {
		// dbId is not included, so writes never set the row key from this object.
		ContentValues values = new ContentValues();
		values.put(COLUMN_USER_ID, userId);
		values.put(COLUMN_USER_NAME, userName);
		values.put(COLUMN_USER_PASSWORD, password);
		values.put(COLUMN_REMEMBER_PASSWORD, rememberPassword);
		values.put(COLUMN_NICK_NAME, nickName);
		values.put(COLUMN_USER_GENDER, gender);
		values.put(COLUMN_USER_INTRODUCTION, introduction);
		values.put(COLUMN_USER_HTTP_AVATAR, httpAvatar);
		values.put(COLUMN_USER_FILE_AVATAR, fileAvatar);
		values.put(COLUMN_IS_ACTIVE, isActive);
		values.put(COLUMN_IS_VALID_EMAIL, isValidEmail);
		values.put(COLUMN_USER_LAST_LOGIN, lastLogin);
		values.put(COLUMN_USER_MOBILE, mobile);
		return values;
	}

	@Override
	public void fromCursor(Cursor c) {
		// getColumnIndex returns -1 for a column the cursor lacks, so the cursor must hold every
		// name in COLUMNS.
		dbId = c.getLong(c.getColumnIndex(_ID));
		userId = c.getInt(c.getColumnIndex(COLUMN_USER_ID));
		userName = c.getString(c.getColumnIndex(COLUMN_USER_NAME));
		password = c.getString(c.getColumnIndex(COLUMN_USER_PASSWORD));
		rememberPassword = c.getInt(c
				.getColumnIndex(COLUMN_REMEMBER_PASSWORD));
		nickName = c.getString(c.getColumnIndex(COLUMN_NICK_NAME));
		gender = c.getString(c.getColumnIndex(COLUMN_USER_GENDER));
		introduction = c.getString(c.getColumnIndex(COLUMN_USER_INTRODUCTION));
		httpAvatar = c.getString(c.getColumnIndex(COLUMN_USER_HTTP_AVATAR));
		fileAvatar = c.getString(c.getColumnIndex(COLUMN_USER_FILE_AVATAR));
		isActive = c.getInt(c.getColumnIndex(COLUMN_IS_ACTIVE));
		isValidEmail = c.getInt(c.getColumnIndex(COLUMN_IS_VALID_EMAIL));
		lastLogin = c.getString(c.getColumnIndex(COLUMN_USER_LAST_LOGIN));
		mobile = c.getString(c.getColumnIndex(COLUMN_USER_MOBILE));
	}
	
}
