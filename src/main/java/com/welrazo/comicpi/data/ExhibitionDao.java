/*
 * Base for table DAOs that live in the one Exhibition.db SQLite database. Each instance operation
 * gets the shared writable handle from getDatabase and passes it to the matching DaoBase overload
 * that takes a database. The static helpers pass the same handle to DatabaseOperations. hasRow and
 * hasRowMatching run an equality query on the subclass's tableName and columns and hand the first
 * hit to fromCursor. replaceByField and replaceMatching build the same kind of WHERE clause, then
 * delete and insert this object in one transaction.
 */
package com.welrazo.comicpi.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welrazo.comicpi.data.dao.DaoBase;
import com.welrazo.comicpi.data.dao.DatabaseOperations;
import com.welrazo.comicpi.data.dao.NullCursorException;

import java.util.List;

public abstract class ExhibitionDao extends DaoBase {

    private static final long serialVersionUID = 1L;
    /**
     * Name and schema version given to ExhibitionDbHelper. Raising version makes the helper call
     * onUpgrade on existing installs, and its branch covers only databases at version 3 or below.
     */
    public static final String databaseName = "Exhibition.db";
    public static final int version = 4;

    public ExhibitionDao(String name, String[] columns) {
        super(name, columns);
    }

    /**
     * Opens the database once through the helper singleton and keeps it in the static database
     * field, so every DAO and helper here shares one handle. The context matters only on the call
     * that opens it.
     */
    public static SQLiteDatabase getDatabase(Context context) {
        if (database == null) {
            database = ExhibitionDbHelper.getInstance(context).getWritableDatabase();
        }
        return database;
    }

    @Override
    public boolean removeById(Context context, long id) {
        return super.removeById(getDatabase(context), id);
    }

    @Override
    public long insert(Context context) {
        return super.insert(context, getDatabase(context));
    }

    @Override
    public int update(Context context, ContentValues values) {
        return super.update(context, getDatabase(context), values);
    }

    @Override
    public int delete(Context context) {
        return super.delete(context, getDatabase(context));
    }

    /**
     * Forwards to DaoBase's delete, so clear and delete do the same thing here.
     */
    @Override
    public int clear(Context context) {
        return super.delete(context, getDatabase(context));
    }

    @Override
    public <T extends DaoBase> List<T> queryAll(Context context, Class<T> clazz) {
        return super.queryAll(context, getDatabase(context), clazz);
    }

    @Override
    public int count(Context context) {
        return super.count(context, getDatabase(context));
    }

    public static <T extends DaoBase> List<T> queryList(Context context,
            String tableName, Class<T> clazz, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy,
            String limit) {
        return DatabaseOperations.queryList(context, getDatabase(context), tableName, clazz,
                columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public static int updateWhere(Context context, ContentValues values,
            String table, String where, String[] args) {
        return DatabaseOperations.updateWhere(context, getDatabase(context), values, table, where, args);
    }

    public static int deleteWhere(Context context, String table, String where,
            String[] args) {
        return DatabaseOperations.deleteWhere(context, getDatabase(context), table, where, args);
    }

    /**
     * Works on the handle passed in instead of the cached one, for callers that already hold a
     * SQLiteDatabase.
     */
    public static int deleteWhereOn(Context context, SQLiteDatabase database,
            String table, String where, String[] args) {
        return DatabaseOperations.deleteWhere(context, database, table, where, args);
    }

    /**
     * Finds rows where field equals value: value 42 and field "id" query "id=?" with args {"42"}.
     * Only the first row is used even when several match, and it goes to fromCursor before true is
     * returned. A null cursor raises NullCursorException, and the finally block closes the cursor
     * on both returns.
     */
    public boolean hasRow(Context context, int value, String field) {
        Cursor cursor = getDatabase(context).query(tableName, columns,
                field + "=?", new String[] {value + ""}, null, null, null);
        if (cursor == null) {
            throw new NullCursorException();
        }
        try {
            if (cursor.moveToFirst()) {
                fromCursor(cursor);
                return true;
            } else {
                return false;
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Joins fields into an and-chained equality clause: {"user_id","model_id"} becomes "user_id=?
     * and model_id=? ". Values are bound in the same order, so values needs one entry per field.
     * An empty fields array fails at fields[fields.length-1]. Otherwise it behaves like hasRow.
     */
    public boolean hasRowMatching(Context context, String[] fields, String[] values) {
        StringBuilder builder = new StringBuilder();
        for (int i=0; i<fields.length-1; i++) {
            builder.append(fields[i] + "=? and ");
        }
        builder.append(fields[fields.length-1] + "=? ");
        Cursor cursor = getDatabase(context).query(tableName, columns,
                builder.toString(), values, null, null, null);
        if (cursor == null) {
            throw new NullCursorException();
        }
        try {
            if (cursor.moveToFirst()) {
                fromCursor(cursor);
                return true;
            } else {
                return false;
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Builds the same clause as hasRowMatching and hands it to replace, so rows matching every
     * field/value pair are removed before this object is inserted.
     */
    public void replaceMatching(Context context, String[] fields, String[] values) {
        StringBuilder builder = new StringBuilder();
        for (int i=0; i<fields.length-1; i++) {
            builder.append(fields[i] + "=? and ");
        }
        builder.append(fields[fields.length-1] + "=? ");
        replace(context, builder.toString(), values);
    }

    /**
     * Single-field form: value 7 and field "id" delete the rows with id=7, then insert this
     * object.
     */
    public void replaceByField(Context context, int value, String field) {
        replace(context, field + "=?", new String[] {value + ""});
    }

    /** One transaction, so two threads storing the same row leave it once, and readers never miss it. */
    private void replace(Context context, String where, String[] values) {
        SQLiteDatabase db = getDatabase(context);
        db.beginTransaction();
        try {
            // deleteWhere and insert both reach the database through getDatabase, the same handle
            // as db, so both run inside this transaction.
            deleteWhere(context, tableName, where, values);
            insert(context);
            // Without this mark endTransaction rolls back, undoing the delete along with the
            // insert.
            db.setTransactionSuccessful();
        } finally {
            // In finally so the transaction always ends. If delete or insert throws, the mark is
            // never set and both are rolled back.
            db.endTransaction();
        }
    }

}
