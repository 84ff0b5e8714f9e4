/*
 * Maps one row of the image table, a URL with title, category and pixel size, to public fields and
 * back. toContentValues copies every field into a ContentValues under its column key. fromCursor
 * fills the fields from the current cursor row and sets the inherited dbId from "_id". The
 * constructor hands the table name and the private PROJECTION to the base class, so a cursor
 * queried with it carries every column read here.
 */
package com.welrazo.comicpi.data.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.welrazo.comicpi.data.ExhibitionDao;

public class ImageEntry extends ExhibitionDao {
    public static final String TABLE_NAME     = "image";

    public static final String ID_KEY         = "id";
    public static final String URL_KEY        = "url";
    public static final String TITLE_KEY      = "title";
    public static final String CATEGORY_KEY   = "category";
    public static final String WIDTH_KEY      = "width";
    public static final String HEIGHT_KEY     = "height";
    public static final String DT_CREATED_KEY = "dt_created";
    public static final String DT_UPDATED_KEY = "dt_updated";
    public static final String SEQ_KEY        = "seq";
    public static final String IS_MASTER_KEY  = "is_master";

    /**
     * Kept private, so only the constructor uses this list; its eleven columns are "_id" plus the
     * ten that toContentValues puts.
     */
    private static final String[] PROJECTION = { "_id", ID_KEY, URL_KEY, TITLE_KEY, CATEGORY_KEY,
            WIDTH_KEY, HEIGHT_KEY, SEQ_KEY, IS_MASTER_KEY,
            DT_CREATED_KEY, DT_UPDATED_KEY };

    public static final String ID_COLUMN         = ID_KEY;
    public static final String URL_COLUMN        = URL_KEY;
    public static final String TITLE_COLUMN      = TITLE_KEY;
    public static final String CATEGORY_COLUMN   = CATEGORY_KEY;
    /**
     * width and height are ints read and written as held; nothing here checks for zero or negative
     * sizes.
     */
    public static final String WIDTH_COLUMN      = WIDTH_KEY;
    public static final String HEIGHT_COLUMN     = HEIGHT_KEY;
    public static final String SEQ_COLUMN        = SEQ_KEY;
    public static final String IS_MASTER_COLUMN  = IS_MASTER_KEY;
    public static final String DT_CREATED_COLUMN = DT_CREATED_KEY;
    public static final String DT_UPDATED_COLUMN = DT_UPDATED_KEY;

    private static final long serialVersionUID = 1L;

    /**
     * コンストラクタ。
     *
     */
    public ImageEntry() {
        super(TABLE_NAME, PROJECTION);
    }

    /** ID */
    public int rowId;

    /** URL */
    public String url;

    /** タイトル */
    public String title;

    /** カテゴリ */
    public String category;

    /** 幅 */
    public int width;

    /** 高さ */
    public int height;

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
        // Every field is put, so a fresh entry writes 0 for width, height, seq and isMaster and
        // null for its strings.
        values.put(ID_KEY, rowId);
        values.put(URL_KEY, url);
        values.put(TITLE_KEY, title);
        values.put(CATEGORY_KEY, category);
        values.put(WIDTH_KEY, width);
        values.put(HEIGHT_KEY, height);
        values.put(SEQ_KEY, seq);
        values.put(IS_MASTER_KEY, isMaster);
        values.put(DT_CREATED_KEY, dtCreated);
        values.put(DT_UPDATED_KEY, dtUpdated);
        return values;
    }

    @Override
    public void fromCursor(Cursor c) {
        // The cursor must be on a row and hold each projected column; getColumnIndex gives -1 for
        // a column it lacks.
        dbId = c.getLong(c.getColumnIndex("_id"));
        rowId = c.getInt(c.getColumnIndex(ID_COLUMN));
        url = c.getString(c.getColumnIndex(URL_COLUMN));
        title = c.getString(c.getColumnIndex(TITLE_COLUMN));
        category = c.getString(c.getColumnIndex(CATEGORY_COLUMN));
        width = c.getInt(c.getColumnIndex(WIDTH_COLUMN));
        height = c.getInt(c.getColumnIndex(HEIGHT_COLUMN));
        seq = c.getInt(c.getColumnIndex(SEQ_COLUMN));
        isMaster = c.getInt(c.getColumnIndex(IS_MASTER_COLUMN));
        dtCreated = c.getString(c.getColumnIndex(DT_CREATED_COLUMN));
        dtUpdated = c.getString(c.getColumnIndex(DT_UPDATED_COLUMN));
    }

}
