/*
 * Static SQLite helpers that work on any table by name. queryList builds one entity per row
 * through the class's no-argument constructor and fromCursor, and the write helpers pass their
 * where clause and arguments straight to the database.
 */
package com.welrazo.comicpi.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Table-wide queries and writes. Values always go in as selectionArgs.
 */
public final class DatabaseOperations {

    private DatabaseOperations() {}

    /** Returns a mutable list (empty when nothing matches), one new entity per row. */
    public static <T extends DaoBase> List<T> queryList(Context context, SQLiteDatabase db,
            String tableName, Class<T> clazz, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        Cursor cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having,
                orderBy, limit);
        if (cursor == null) {
            // A missing cursor is reported separately from an empty result, which returns an empty
            // list.
            throw new NullCursorException();
        }
        List<T> list = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                // clazz needs an accessible no-argument constructor; otherwise newInstance fails,
                // and the error is rethrown as an IllegalArgumentException carrying the class
                // name.
                T item = clazz.newInstance();
                item.fromCursor(cursor);
                list.add(item);
            }
        } catch (InstantiationException e) {
            throw new IllegalArgumentException(clazz.getName(), e);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(clazz.getName(), e);
        } finally {
            // The cursor is closed even when the constructor or fromCursor throws.
            cursor.close();
        }
        return list;
    }

    /** Returns the number of rows updated. */
    public static int updateWhere(Context context, SQLiteDatabase db, ContentValues values,
            String table, String where, String[] args) {
        // A null where clause updates every row of the table.
        return db.update(table, values, where, args);
    }

    /** Returns the number of rows deleted. */
    public static int deleteWhere(Context context, SQLiteDatabase db, String table, String where,
            String[] args) {
        // A null where clause deletes every row of the table.
        return db.delete(table, where, args);
    }
}
