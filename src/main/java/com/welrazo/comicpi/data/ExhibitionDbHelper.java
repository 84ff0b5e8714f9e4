/*
 * Opens and migrates Exhibition.db using the name and version from ExhibitionDao, shared through
 * one process-wide instance from getInstance. A new database gets all fifteen tables from
 * SqlStatements in onCreate, already with their latest columns. An existing database at version 3
 * or lower gets, in onUpgrade, the three later tables, the added columns and a call to
 * LoginAccountJson.saveCurrentAccount. A downgrade takes the same path.
 */
package com.welrazo.comicpi.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welrazo.comicpi.models.json.LoginAccountJson;

public class ExhibitionDbHelper extends SQLiteOpenHelper {

    private static ExhibitionDbHelper instance;

    public ExhibitionDbHelper(Context context) {
        super(context, ExhibitionDao.databaseName, null, ExhibitionDao.version);
    }

    /**
     * The first caller's context builds the helper. Later calls return it and ignore their
     * context.
     */
    public static synchronized ExhibitionDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized(ExhibitionDbHelper.class) {
                if (instance == null) {
                    instance = new ExhibitionDbHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SqlStatements.createAgendaTable);
        db.execSQL(SqlStatements.createArbitraryTable);
        db.execSQL(SqlStatements.createContactTable);
        db.execSQL(SqlStatements.createEventTable);
        db.execSQL(SqlStatements.createImageTable);
        db.execSQL(SqlStatements.createLocationTable);
        db.execSQL(SqlStatements.createTicketTable);
        db.execSQL(SqlStatements.createProductTable);
        db.execSQL(SqlStatements.createOlderTable);
        db.execSQL(SqlStatements.createOlderItemTable);
        db.execSQL(SqlStatements.createBoughtTicketTable);
        db.execSQL(SqlStatements.createFavoriteTable);
        db.execSQL(SqlStatements.createTimestampTable);
        db.execSQL(SqlStatements.createModelMarkTable);
        db.execSQL(SqlStatements.createUserTable);
    }

    /**
     * Moving from version 3 to 4 runs the whole branch. A database at 4 or higher skips it and is
     * left unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(oldVersion <= 3) {
            db.execSQL(SqlStatements.createTimestampTable);
            db.execSQL(SqlStatements.createModelMarkTable);
            db.execSQL(SqlStatements.createUserTable);
            // These ALTERs add columns that the create statements already include, so they may run
            // only on tables built by the older schema. On a fresh table they would fail as
            // duplicate columns.
            db.execSQL(SqlStatements.alterOlderAddUserId);
            db.execSQL(SqlStatements.alterOlderItemAddObjectsTitle);
            db.execSQL(SqlStatements.alterOlderItemAddEventId);
            db.execSQL(SqlStatements.alterBoughtTicketAddUserId);
            db.execSQL(SqlStatements.alterBoughtTicketAddTicketStatus);
            db.execSQL(SqlStatements.alterBoughtTicketAddTicketTitle);
            db.execSQL(SqlStatements.alterBoughtTicketAddDtValid);
            // Called with the database being upgraded, once the new tables and columns exist.
            LoginAccountJson.saveCurrentAccount(db);
        }
    }

    /**
     * The default SQLiteOpenHelper downgrade throws, and routing to onUpgrade avoids that. With
     * version 4, a downgrade starts from 5 or more, so the branch does not run and the schema
     * stays as it is.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

}
