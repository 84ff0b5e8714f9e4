/*
 * Maps one row of the timestamp table, holding a user id, a type name and a long time value, to an
 * object and back through toContentValues and fromCursor.
 */
package com.welrazo.comicpi.data.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.welrazo.comicpi.data.ExhibitionDao;

public class Timestamp extends ExhibitionDao{

	public static final String TABLE_NAME = "timestamp";
	
	public static final String COLUMN_USER_ID = "user_id";
	public static final String COLUMN_TYPE_NAME = "type_name";
	public static final String COLUMN_TIME_STAMP = "time_stamp";
	
	private static final long serialVersionUID = 1L;
	public static final String[] COLUMNS = new String[] {_ID, COLUMN_USER_ID, COLUMN_TYPE_NAME, COLUMN_TIME_STAMP};

	public int userId;
	public String typeName;
	/**
	 * Read with getLong and written as a long, so values beyond the int range survive a round
	 * trip, unlike the int userId.
	 */
	public long timeStamp;
	
	
	public Timestamp() {
		super(TABLE_NAME, COLUMNS);
	}


	@Override
	public ContentValues toContentValues() {
		// dbId is not put into the values, so a write never sets the row key.
		ContentValues values = new ContentValues();
		values.put(COLUMN_USER_ID, userId);
		values.put(COLUMN_TYPE_NAME, typeName);
		values.put(COLUMN_TIME_STAMP, timeStamp);
		return values;
	}


	@Override
	public void fromCursor(Cursor c) {
		dbId = c.getLong(c.getColumnIndex(_ID));
		userId = c.getInt(c.getColumnIndex(COLUMN_USER_ID));
		typeName = c.getString(c.getColumnIndex(COLUMN_TYPE_NAME));
		timeStamp = c.getLong(c.getColumnIndex(COLUMN_TIME_STAMP));
	}

}
