/*
 * Maps one row of the agenda table to public fields and back. toContentValues copies each field
 * into a ContentValues under its column key for writing. fromCursor fills the fields from the
 * current cursor row, and also sets the inherited dbId from the "_id" column. The constructor
 * hands the table name and PROJECTION to the base class, so a cursor queried with that projection
 * carries every column fromCursor asks for.
 */
package com.welrazo.comicpi.data.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.welrazo.comicpi.data.ExhibitionDao;

public class AgendaEntry extends ExhibitionDao {
    public static final String TABLE_NAME     = "agenda";

    public static final String ID_KEY         = "id";
    public static final String EVENT_KEY      = "event";
    public static final String TITLE_KEY      = "title";
    public static final String DT_START_KEY   = "dt_start";
    public static final String DT_END_KEY     = "dt_end";
    public static final String DT_CREATED_KEY = "dt_created";
    public static final String DT_UPDATED_KEY = "dt_updated";
    public static final String SEQ_KEY        = "seq";
    public static final String IS_MASTER_KEY  = "is_master";

    /**
     * "_id" leads the list and is read into dbId by fromCursor, but toContentValues never puts it,
     * so the written values carry only the nine named columns.
     */
    public static final String[] PROJECTION = { "_id", ID_KEY, DT_START_KEY, DT_END_KEY,
            EVENT_KEY, TITLE_KEY, SEQ_KEY, IS_MASTER_KEY, DT_CREATED_KEY, DT_UPDATED_KEY };

    /**
     * Each _COLUMN constant is the same string as its _KEY, so fromCursor, which reads through the
     * _COLUMN names, and toContentValues, which writes through the _KEY names, address the same
     * column.
     */
    public static final String ID_COLUMN         = ID_KEY;
    public static final String EVENT_COLUMN      = EVENT_KEY;
    public static final String TITLE_COLUMN      = TITLE_KEY;
    public static final String DT_START_COLUMN   = DT_START_KEY;
    public static final String DT_END_COLUMN     = DT_END_KEY;
    public static final String SEQ_COLUMN        = SEQ_KEY;
    public static final String IS_MASTER_COLUMN  = IS_MASTER_KEY;
    public static final String DT_CREATED_COLUMN = DT_CREATED_KEY;
    public static final String DT_UPDATED_COLUMN = DT_UPDATED_KEY;

    private static final long serialVersionUID = 1L;

    /**
     * コンストラクタ。
     */
    public AgendaEntry() {
        super(TABLE_NAME, PROJECTION);
    }

    /** ID */
    public int rowId;

    /** 開始日時 */
    public String dtStart;

    /** 終了日時 */
    public String dtEnd;

    /** event_id */
    public int event;

    /** 演題 */
    public String title;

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
        // Every field is put, unset ones included: a fresh entry writes 0 for each int (rowId,
        // event, seq, isMaster) and null for each string.
        final ContentValues values = new ContentValues();
        values.put(ID_KEY, rowId);
        values.put(DT_START_KEY, dtStart);
        values.put(DT_END_KEY, dtEnd);
        values.put(EVENT_KEY, event);
        values.put(TITLE_KEY, title);
        values.put(SEQ_KEY, seq);
        values.put(IS_MASTER_KEY, isMaster);
        values.put(DT_CREATED_KEY, dtCreated);
        values.put(DT_UPDATED_KEY, dtUpdated);
        return values;
    }

    @Override
    public void fromCursor(Cursor c) {
        // getColumnIndex gives -1 for a column the cursor lacks, so the cursor must be on a row
        // and hold every PROJECTION column before this is called.
        dbId = c.getLong(c.getColumnIndex("_id"));
        rowId = c.getInt(c.getColumnIndex(ID_COLUMN));
        dtStart = c.getString(c.getColumnIndex(DT_START_COLUMN));
        dtEnd = c.getString(c.getColumnIndex(DT_END_COLUMN));
        event = c.getInt(c.getColumnIndex(EVENT_COLUMN));
        title = c.getString(c.getColumnIndex(TITLE_COLUMN));
        seq = c.getInt(c.getColumnIndex(SEQ_COLUMN));
        isMaster = c.getInt(c.getColumnIndex(IS_MASTER_COLUMN));
        dtCreated = c.getString(c.getColumnIndex(DT_CREATED_COLUMN));
        dtUpdated = c.getString(c.getColumnIndex(DT_UPDATED_COLUMN));
    }

}
