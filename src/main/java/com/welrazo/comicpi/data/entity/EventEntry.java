/*
 * Maps one row of the event table to public fields and back, including four lists of EntityRef
 * that link the event to images, contacts, arbitrary entries and other entries. Each list is kept
 * in a single text column: toContentValues turns it into a string with IdListCodec.encode, and
 * fromCursor rebuilds it with IdListCodec.decode. The scalar fields are copied as they are, and
 * fromCursor also sets the inherited dbId from "_id".
 */
package com.welrazo.comicpi.data.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.welrazo.comicpi.data.ExhibitionDao;
import com.welrazo.comicpi.models.EntityRef;
import com.welrazo.comicpi.models.json.IdListCodec;

import java.util.List;

public class EventEntry extends ExhibitionDao {
    public static final String TABLE_NAME           = "event";

    public static final String ID_KEY               = "id";
    public static final String TITLE_KEY            = "title";
    public static final String CATEGORY_KEY         = "category";
    public static final String DESCRIPTION_KEY      = "description";
    public static final String STATUS_KEY           = "status";
    public static final String IS_ENABLED_KEY       = "is_enabled";
    public static final String DT_CREATED_KEY       = "dt_created";
    public static final String DT_UPDATED_KEY       = "dt_updated";

    /**
     * These four relation columns have no _KEY twin; both methods and the projection use these
     * names directly.
     */
    public static final String IMAGE_ID_RELS_COLUMN     = "image_id_rels";
    public static final String CONTACT_ID_RELS_COLUMN   = "contact_id_rels";
    public static final String ARBITRARY_ID_RELS_COLUMN = "arbitrary_id_rels";
    public static final String ENTRY_ID_RELS_COLUMN     = "entry_id_rels";

    /**
     * Thirteen columns: "_id", eight scalar columns and the four encoded relation columns.
     */
    public static final String[] PROJECTION = { "_id", ID_KEY, TITLE_KEY, CATEGORY_KEY, DESCRIPTION_KEY,
            STATUS_KEY, IS_ENABLED_KEY, DT_CREATED_KEY, DT_UPDATED_KEY,
            IMAGE_ID_RELS_COLUMN, CONTACT_ID_RELS_COLUMN, ARBITRARY_ID_RELS_COLUMN, ENTRY_ID_RELS_COLUMN };

    public static final String ID_COLUMN            = ID_KEY;
    public static final String TITLE_COLUMN         = TITLE_KEY;
    public static final String CATEGORY_COLUMN      = CATEGORY_KEY;
    public static final String DESCRIPTION_COLUMN   = DESCRIPTION_KEY;
    public static final String STATUS_COLUMN        = STATUS_KEY;
    public static final String IS_ENABLED_COLUMN    = IS_ENABLED_KEY;
    public static final String DT_CREATED_COLUMN    = DT_CREATED_KEY;
    public static final String DT_UPDATED_COLUMN    = DT_UPDATED_KEY;

    private static final long serialVersionUID = 1L;

    /**
     * コンストラクタ。
     *
     */
    public EventEntry() {
        super(TABLE_NAME, PROJECTION);
    }

    /** ID */
    public int rowId;

    /** タイトル */
    public String title;

    /** カテゴリ */
    public String category;

    /** 说明 */
    public String description;

    /** 状況 */
    public String status;

    /** 有効にするか否か */
    public int isEnabled;

    /** 登録日時 */
    public String dtCreated;

    /** 更新日時 */
    public String dtUpdated;

    /**
     * Each list is written as one encoded string per column, so the text form stored in the
     * database is whatever IdListCodec produces, not separate rows.
     */
    public List<EntityRef> imageRels;
    public List<EntityRef> contactRels;
    public List<EntityRef> arbitraryRels;
    public List<EntityRef> entryRels;

    @Override
    public ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put(ID_KEY, rowId);
        values.put(TITLE_KEY, title);
        values.put(CATEGORY_KEY, category);
        values.put(DESCRIPTION_KEY, description);
        values.put(STATUS_KEY, status);
        values.put(IS_ENABLED_KEY, isEnabled);
        values.put(DT_CREATED_KEY, dtCreated);
        values.put(DT_UPDATED_KEY, dtUpdated);
        // Encoding happens on every write, so changing IdListCodec's format changes what existing
        // and new rows hold and what decode below must accept.
        values.put(IMAGE_ID_RELS_COLUMN, IdListCodec.encode(imageRels));
        values.put(CONTACT_ID_RELS_COLUMN, IdListCodec.encode(contactRels));
        values.put(ARBITRARY_ID_RELS_COLUMN, IdListCodec.encode(arbitraryRels));
        values.put(ENTRY_ID_RELS_COLUMN, IdListCodec.encode(entryRels));
        return values;
    }

    @Override
    public void fromCursor(Cursor c) {
        // The cursor must be on a row and hold every projected column; a missing column gives
        // index -1 from getColumnIndex.
        dbId = c.getLong(c.getColumnIndex("_id"));
        rowId = c.getInt(c.getColumnIndex(ID_COLUMN));
        title = c.getString(c.getColumnIndex(TITLE_COLUMN));
        category = c.getString(c.getColumnIndex(CATEGORY_COLUMN));
        description = c.getString(c.getColumnIndex(DESCRIPTION_COLUMN));
        status = c.getString(c.getColumnIndex(STATUS_COLUMN));
        isEnabled = c.getInt(c.getColumnIndex(IS_ENABLED_COLUMN));
        dtCreated = c.getString(c.getColumnIndex(DT_CREATED_COLUMN));
        dtUpdated = c.getString(c.getColumnIndex(DT_UPDATED_COLUMN));
        // Each relation column is read as a string and handed to IdListCodec.decode, which
        // produces the list assigned to the field.
        imageRels = IdListCodec.decode(c.getString(c.getColumnIndex(IMAGE_ID_RELS_COLUMN)));
        contactRels = IdListCodec.decode(c.getString(c.getColumnIndex(CONTACT_ID_RELS_COLUMN)));
        arbitraryRels = IdListCodec.decode(c.getString(c.getColumnIndex(ARBITRARY_ID_RELS_COLUMN)));
        entryRels = IdListCodec.decode(c.getString(c.getColumnIndex(ENTRY_ID_RELS_COLUMN)));
    }

}
