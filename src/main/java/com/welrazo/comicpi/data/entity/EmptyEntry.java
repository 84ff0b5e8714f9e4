package com.welrazo.comicpi.data.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.welrazo.comicpi.data.ExhibitionDao;

/**
 * Has no row fields. toContentValues returns null rather than an empty set, and fromCursor reads
 * nothing, so dbId is left as it was.
 */
public class EmptyEntry extends ExhibitionDao {
    private static final long serialVersionUID = 1L;

    /**
     * コンストラクタ。
     *
     */
    public EmptyEntry(final String tableName, final String[] projection) {
        super(tableName, projection);
    }

    @Override
    public ContentValues toContentValues() {
        return null;
    }

    @Override
    public void fromCursor(Cursor c) {
    }
}
