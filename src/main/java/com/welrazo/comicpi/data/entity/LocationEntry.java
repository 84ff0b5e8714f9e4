/*
 * Maps one row of the location table, a place with city, state, address and coordinates tied to an
 * event id, to public fields and back. toContentValues and fromCursor copy the fields to and from
 * the database like the other entries, with fromCursor also setting the inherited dbId from "_id".
 * replaceByField deletes earlier rows that share a field value within the same event and then
 * inserts this entry. Because that delete and the later insert both depend on the event field,
 * event has to be set before replaceByField is called.
 */
package com.welrazo.comicpi.data.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.welrazo.comicpi.data.ExhibitionDao;

/**
 * Row of the location table. It is tied to an event through the event column, which replaceByField
 * uses to limit its delete.
 */
public class LocationEntry extends ExhibitionDao {
    public static final String TABLE_NAME      = "location";

    public static final String ID_KEY          = "id";
    public static final String CITY_KEY        = "city";
    public static final String STATE_KEY       = "state";
    public static final String EVENT_KEY       = "event";
    public static final String TITLE_KEY       = "title";
    public static final String SUBTITLE_KEY    = "subtitle";
    public static final String ADDRESS_KEY     = "address";
    public static final String LATITUDE_KEY    = "latitude";
    public static final String LONGITUDE_KEY   = "longitude";
    public static final String DT_CREATED_KEY  = "dt_created";
    public static final String DT_UPDATED_KEY  = "dt_updated";
    public static final String SEQ_KEY         = "seq";
    public static final String IS_MASTER_KEY   = "is_master";

    /**
     * Fourteen columns: "_id", which only fromCursor uses, plus the thirteen that toContentValues
     * puts.
     */
    public static final String[] PROJECTION = { "_id", ID_KEY, CITY_KEY, STATE_KEY, EVENT_KEY,
            TITLE_KEY, SUBTITLE_KEY, ADDRESS_KEY, LATITUDE_KEY, LONGITUDE_KEY,
            SEQ_KEY, IS_MASTER_KEY, DT_CREATED_KEY, DT_UPDATED_KEY };

    public static final String ID_COLUMN          = ID_KEY;
    public static final String CITY_COLUMN        = CITY_KEY;
    public static final String STATE_COLUMN       = STATE_KEY;
    public static final String EVENT_COLUMN       = EVENT_KEY;
    public static final String TITLE_COLUMN       = TITLE_KEY;
    public static final String SUBTITLE_COLUMN    = SUBTITLE_KEY;
    public static final String ADDRESS_COLUMN     = ADDRESS_KEY;
    /**
     * latitude and longitude are held as Strings, so coordinates are stored and read as text with
     * no parsing or range check here.
     */
    public static final String LATITUDE_COLUMN    = LATITUDE_KEY;
    public static final String LONGITUDE_COLUMN   = LONGITUDE_KEY;
    public static final String SEQ_COLUMN         = SEQ_KEY;
    public static final String IS_MASTER_COLUMN   = IS_MASTER_KEY;
    public static final String DT_CREATED_COLUMN  = DT_CREATED_KEY;
    public static final String DT_UPDATED_COLUMN  = DT_UPDATED_KEY;

    private static final long serialVersionUID = 1L;

    /**
     * コンストラクタ。
     */
    public LocationEntry() {
        super(TABLE_NAME, PROJECTION);
    }

    /** ID */
    public int rowId;

    /** 市区町村 */
    public String city;

    /** 都道府県 */
    public String state;

    /** イベント */
    public int event;

    /** タイトル */
    public String title;

    /** サブタイトル */
    public String subtitle;

    /** 住所 */
    public String address;

    /** 緯度 */
    public String latitude;

    /** 経度 */
    public String longitude;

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
        // Every field is put, event included; replaceByField relies on that value matching the
        // event it used to limit its delete.
        values.put(ID_KEY, rowId);
        values.put(CITY_KEY, city);
        values.put(STATE_KEY, state);
        values.put(EVENT_KEY, event);
        values.put(TITLE_KEY, title);
        values.put(SUBTITLE_KEY, subtitle);
        values.put(ADDRESS_KEY, address);
        values.put(LATITUDE_KEY, latitude);
        values.put(LONGITUDE_KEY, longitude);
        values.put(SEQ_KEY, seq);
        values.put(IS_MASTER_KEY, isMaster);
        values.put(DT_CREATED_KEY, dtCreated);
        values.put(DT_UPDATED_KEY, dtUpdated);
        return values;
    }

    @Override
    public void fromCursor(Cursor c) {
        // The cursor must be on a row and include each projected column, as getColumnIndex gives
        // -1 for one it lacks.
        dbId = c.getLong(c.getColumnIndex("_id"));
        rowId = c.getInt(c.getColumnIndex(ID_COLUMN));
        city = c.getString(c.getColumnIndex(CITY_COLUMN));
        state = c.getString(c.getColumnIndex(STATE_COLUMN));
        event = c.getInt(c.getColumnIndex(EVENT_COLUMN));
        title = c.getString(c.getColumnIndex(TITLE_COLUMN));
        subtitle = c.getString(c.getColumnIndex(SUBTITLE_COLUMN));
        address = c.getString(c.getColumnIndex(ADDRESS_COLUMN));
        latitude = c.getString(c.getColumnIndex(LATITUDE_COLUMN));
        longitude = c.getString(c.getColumnIndex(LONGITUDE_COLUMN));
        seq = c.getInt(c.getColumnIndex(SEQ_COLUMN));
        isMaster = c.getInt(c.getColumnIndex(IS_MASTER_COLUMN));
        dtCreated = c.getString(c.getColumnIndex(DT_CREATED_COLUMN));
        dtUpdated = c.getString(c.getColumnIndex(DT_UPDATED_COLUMN));
    }

    // Removes rows matching the given field value within this entry's event, then saves this entry.
    @Override
    public void replaceByField(Context context, int value, String field) {
        // event is this entry's field and must be set before the call. Values are bound through ?
        // placeholders, but field is pasted into the SQL and must be a column name. Example: field
        // "id", value 5 and event 3 give "id=? and event=?" with {"5", "3"}.
        deleteWhere(context, tableName, field
                + "=? and "
                + EVENT_COLUMN
                + "=?", new String[] {"" + value, event + ""});
        // The delete runs first; inserting before it would let the delete also remove the new row
        // whenever it matches the same field value and event.
        insert(context);
    }

}
