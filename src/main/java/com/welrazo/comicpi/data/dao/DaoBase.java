/*
 * Base class for entities stored as table rows. Subclasses supply the table name, the columns, the
 * mapping to ContentValues and from Cursor, and the public Context-taking operations; the
 * protected helpers here take an explicit database instead. The row helpers address a single row
 * through dbId, which insert sets and exists() tests.
 */
package com.welrazo.comicpi.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.List;

/**
 * Base of every table row. Entities travel as Serializable intent extras; the shared database is
 * static and so never serialised with them.
 */
public abstract class DaoBase implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String _ID = "_id";

    protected static SQLiteDatabase database;

    /**
     * tableName and columns are instance fields, so they travel with a serialised entity.
     */
    protected String tableName;
    protected String[] columns;

    /** "_id" of the row this object was read from or written to; -1 when it has none. */
    public long dbId = -1;

    protected DaoBase(String tableName, String[] columns) {
        this.tableName = tableName;
        this.columns = columns;
    }

    public abstract ContentValues toContentValues();

    /** Fills this object from the cursor's current row. */
    public abstract void fromCursor(Cursor c);

    /** True once a row has been loaded into (or saved from) this object. */
    public boolean exists() {
        return dbId != -1;
    }

    public abstract boolean removeById(Context context, long id);
    public abstract long insert(Context context);
    public abstract int update(Context context, ContentValues values);
    public abstract int delete(Context context);
    public abstract int clear(Context context);
    public abstract <T extends DaoBase> List<T> queryAll(Context context, Class<T> clazz);
    public abstract int count(Context context);

    /**
     * Returns true when at least one row with that _id was deleted; any id works, not only this
     * object's.
     */
    protected boolean removeById(SQLiteDatabase db, long id) {
        return db.delete(tableName, _ID + "=?", new String[] {String.valueOf(id)}) > 0;
    }

    protected long insert(Context context, SQLiteDatabase db) {
        // SQLiteDatabase.insert returns -1 on failure, so a failed insert leaves exists() false.
        dbId = db.insert(tableName, null, toContentValues());
        return dbId;
    }

    protected int update(Context context, SQLiteDatabase db, ContentValues values) {
        // Writes the given values, not toContentValues(), to the row whose _id is this object's
        // dbId, and returns how many rows changed.
        return db.update(tableName, values, _ID + "=?", new String[] {String.valueOf(dbId)});
    }

    protected int delete(Context context, SQLiteDatabase db) {
        return db.delete(tableName, _ID + "=?", new String[] {String.valueOf(dbId)});
    }

    /**
     * All selection, grouping, order and limit arguments are null, so every row of the table is
     * read in the database's own order, limited to the declared columns.
     */
    protected <T extends DaoBase> List<T> queryAll(Context context, SQLiteDatabase db, Class<T> clazz) {
        return DatabaseOperations.queryList(context, db, tableName, clazz, columns,
                null, null, null, null, null, null);
    }

    protected int count(Context context, SQLiteDatabase db) {
        // queryNumEntries returns a long, which is cast to int here.
        return (int) DatabaseUtils.queryNumEntries(db, tableName);
    }
}
