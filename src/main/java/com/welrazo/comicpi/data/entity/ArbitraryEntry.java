/*
 * Maps one row of the arbitrary table, a key/value pair with order, master flag and timestamps, to
 * public fields and back. toContentValues writes entryKey and entryValue under the "key" and
 * "value" columns along with the rest. fromCursor reads them back from the current cursor row and
 * sets the inherited dbId from "_id".
 */
package com.welrazo.comicpi.data.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.welrazo.comicpi.data.ExhibitionDao;

public class ArbitraryEntry extends ExhibitionDao {
    public static final String TABLE_NAME     = "arbitrary";

    public static final String ID_KEY         = "id";
    public static final String KEY_KEY        = "key";
    public static final String VALUE_KEY      = "value";
    public static final String DT_CREATED_KEY = "dt_created";
    public static final String DT_UPDATED_KEY = "dt_updated";
    public static final String SEQ_KEY        = "seq";
    public static final String IS_MASTER_KEY  = "is_master";

    /**
     * Kept private, so only the constructor uses this list; "_id" is read by fromCursor but never
     * put by toContentValues.
     */
    private static final String[] PROJECTION = { "_id", ID_KEY, KEY_KEY, VALUE_KEY,
            SEQ_KEY, IS_MASTER_KEY, DT_CREATED_KEY, DT_UPDATED_KEY };

    public static final String ID_COLUMN         = ID_KEY;
    public static final String KEY_COLUMN        = KEY_KEY;
    public static final String VALUE_COLUMN      = VALUE_KEY;
    public static final String SEQ_COLUMN        = SEQ_KEY;
    public static final String IS_MASTER_COLUMN  = IS_MASTER_KEY;
    public static final String DT_CREATED_COLUMN = DT_CREATED_KEY;
    public static final String DT_UPDATED_COLUMN = DT_UPDATED_KEY;

    private static final long serialVersionUID = 1L;

    /**
     * コンストラクタ。
     */
    public ArbitraryEntry() {
        super(TABLE_NAME, PROJECTION);
    }

    /** ID */
    public int rowId;

    /** キー */
    public String entryKey;

    /** 値 */
    public String entryValue;

    /** 並び順 */
    public int seq;

    /** マスタデータ：１、ユーザデータ：０ */
    public int isMaster;

    /** 登録日時 */
    public String dtCreated;

    /** 更新日時 */
    public String dtUpdated;

    @Override
    public ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        // The Java field names differ from the columns: entryKey goes to "key" and entryValue to
        // "value".
        values.put(ID_KEY, rowId);
        values.put(KEY_KEY, entryKey);
        values.put(VALUE_KEY, entryValue);
        values.put(SEQ_KEY, seq);
        values.put(IS_MASTER_KEY, isMaster);
        values.put(DT_CREATED_KEY, dtCreated);
        values.put(DT_UPDATED_KEY, dtUpdated);
        return values;
    }

    @Override
    public void fromCursor(Cursor c) {
        // The cursor must be on a row and include every projected column; a missing one gives
        // index -1 from getColumnIndex.
        dbId = c.getLong(c.getColumnIndex("_id"));
        rowId = c.getInt(c.getColumnIndex(ID_COLUMN));
        entryKey = c.getString(c.getColumnIndex(KEY_COLUMN));
        entryValue = c.getString(c.getColumnIndex(VALUE_COLUMN));
        seq = c.getInt(c.getColumnIndex(SEQ_COLUMN));
        isMaster = c.getInt(c.getColumnIndex(IS_MASTER_COLUMN));
        dtCreated = c.getString(c.getColumnIndex(DT_CREATED_COLUMN));
        dtUpdated = c.getString(c.getColumnIndex(DT_UPDATED_COLUMN));
    }

}
