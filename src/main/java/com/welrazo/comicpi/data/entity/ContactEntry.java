/*
 * Maps one row of the contact table, a categorised title/value pair with a description, to public
 * fields and back. toContentValues copies every field except the database key into a ContentValues
 * under its column name. fromCursor fills the fields from the current cursor row and sets the
 * inherited dbId from "_id". The constructor hands the table name and PROJECTION to the base
 * class, so a cursor queried with that projection carries every column read here.
 */
package com.welrazo.comicpi.data.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.welrazo.comicpi.data.ExhibitionDao;

public class ContactEntry extends ExhibitionDao {
    public static final String TABLE_NAME      = "contact";

    public static final String ID_KEY          = "id";
    public static final String CATEGORY_KEY    = "category";
    public static final String TITLE_KEY       = "title";
    public static final String VALUE_KEY       = "value";
    public static final String DESCRIPTION_KEY = "description";
    public static final String DT_CREATED_KEY  = "dt_created";
    public static final String DT_UPDATED_KEY  = "dt_updated";
    public static final String SEQ_KEY         = "seq";
    public static final String IS_MASTER_KEY   = "is_master";

    /**
     * Ten columns: "_id", which only fromCursor uses, plus the nine that toContentValues puts.
     */
    public static final String[] PROJECTION = { "_id", ID_KEY, CATEGORY_KEY, TITLE_KEY,
            VALUE_KEY, DESCRIPTION_KEY, SEQ_KEY, IS_MASTER_KEY, DT_CREATED_KEY, DT_UPDATED_KEY };

    /**
     * Each _COLUMN constant equals its _KEY, so the read path and the write path name the same
     * column.
     */
    public static final String ID_COLUMN          = ID_KEY;
    public static final String CATEGORY_COLUMN    = CATEGORY_KEY;
    public static final String TITLE_COLUMN       = TITLE_KEY;
    public static final String VALUE_COLUMN       = VALUE_KEY;
    public static final String DESCRIPTION_COLUMN = DESCRIPTION_KEY;
    public static final String SEQ_COLUMN         = SEQ_KEY;
    public static final String IS_MASTER_COLUMN   = IS_MASTER_KEY;
    public static final String DT_CREATED_COLUMN  = DT_CREATED_KEY;
    public static final String DT_UPDATED_COLUMN  = DT_UPDATED_KEY;

    private static final long serialVersionUID = 1L;

    /**
     * コンストラクタ。
     */
    public ContactEntry() {
        super(TABLE_NAME, PROJECTION);
    }

    /** ID */
    public int rowId;

    /** カテゴリ */
    public String category;

    /** タイトル */
    public String title;

    /** 値 */
    public String value;

    /** 说明 */
    public String description;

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
        // Unset fields go in as 0 for ints and null for strings; no field is skipped or checked.
        values.put(ID_KEY, rowId);
        values.put(CATEGORY_KEY, category);
        values.put(TITLE_KEY, title);
        values.put(VALUE_KEY, value);
        values.put(DESCRIPTION_KEY, description);
        values.put(SEQ_KEY, seq);
        values.put(IS_MASTER_KEY, isMaster);
        values.put(DT_CREATED_KEY, dtCreated);
        values.put(DT_UPDATED_KEY, dtUpdated);
        return values;
    }

    @Override
    public void fromCursor(Cursor c) {
        // The cursor must be on a row and include each projected column; getColumnIndex gives -1
        // for a column it lacks.
        dbId = c.getLong(c.getColumnIndex("_id"));
        rowId = c.getInt(c.getColumnIndex(ID_COLUMN));
        category = c.getString(c.getColumnIndex(CATEGORY_COLUMN));
        title = c.getString(c.getColumnIndex(TITLE_COLUMN));
        value = c.getString(c.getColumnIndex(VALUE_COLUMN));
        description = c.getString(c.getColumnIndex(DESCRIPTION_COLUMN));
        seq = c.getInt(c.getColumnIndex(SEQ_COLUMN));
        isMaster = c.getInt(c.getColumnIndex(IS_MASTER_COLUMN));
        dtCreated = c.getString(c.getColumnIndex(DT_CREATED_COLUMN));
        dtUpdated = c.getString(c.getColumnIndex(DT_UPDATED_COLUMN));
    }

}
