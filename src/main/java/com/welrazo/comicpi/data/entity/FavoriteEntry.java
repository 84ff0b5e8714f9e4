/*
 * Maps one row of the favorite table, a user id, a date string and an EventType, to public fields
 * and back. The type is stored as the int from getCode and restored through EventType.fromCode.
 */
package com.welrazo.comicpi.data.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.welrazo.comicpi.data.ExhibitionDao;
import com.welrazo.comicpi.event2.EventType;

public class FavoriteEntry extends ExhibitionDao {
    public static final String TABLE_NAME = "favorite";

    public static final String ID_KEY       = "id";
    public static final String USER_ID_KEY  = "user_id";
    public static final String DATE_KEY     = "date";
    public static final String TYPE_KEY     = "type";

    /**
     * Five columns; "_id" only feeds dbId in fromCursor and is never put by toContentValues.
     */
    public static final String[] PROJECTION = { "_id", ID_KEY, USER_ID_KEY, DATE_KEY, TYPE_KEY };

    private static final long serialVersionUID = 1L;

    public FavoriteEntry() {
        super(TABLE_NAME, PROJECTION);
    }

    public int rowId;
    public int userId;
    public String date;
    public EventType type;

    @Override
    public ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put(ID_KEY, rowId);
        values.put(USER_ID_KEY, userId);
        values.put(DATE_KEY, date);
        // type must be set before this call, since a null type throws NullPointerException at
        // getCode().
        values.put(TYPE_KEY, type.getCode());
        return values;
    }

    @Override
    public void fromCursor(Cursor c) {
        dbId = c.getLong(c.getColumnIndex("_id"));
        rowId = c.getInt(c.getColumnIndex(ID_KEY));
        userId = c.getInt(c.getColumnIndex(USER_ID_KEY));
        date = c.getString(c.getColumnIndex(DATE_KEY));
        // The stored int is turned back into an EventType by fromCode, the reverse of the getCode
        // call in toContentValues.
        type = EventType.fromCode(c.getInt(c.getColumnIndex(TYPE_KEY)));
    }
}
