/*
 * Opens the SQLite file select_passenger.db at version 1 and creates a single history table with
 * columns _id (autoincrement key), account, name, phone and timestamp. Any version change, up or
 * down, drops that table and creates it again, so all stored history is lost.
 */
package com.didi.onecar.component.passenger.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.didi.hotpatch.Hack;

/**
 * Helper for managing database select_passenger.db
 */
final class HistoryDbHelper extends SQLiteOpenHelper {
    public static final String TABLE_NAME = "history";

    /**
     * PassengerHistoryStore builds its values, filters and ordering from these column names.
     */
    public static final String COLUMN_ACCOUNT = "account";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_PHONE = "phone";
    public static final String COLUMN_TIMESTAMP = "timestamp";

    private static final String DB_NAME = "select_passenger.db";
    /**
     * Changing this number makes Android call onUpgrade or onDowngrade, and both discard every
     * row.
     */
    private static final int DB_VERSION = 1;

    public HistoryDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder(2 * 1024);
        // "if not exists" makes the statement a no-op when the table is already there. The upgrade
        // and downgrade paths call it right after a drop.
        sb.append("create table if not exists ").append(TABLE_NAME).append("(");
        sb.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append(COLUMN_ACCOUNT).append(" VARCHAR,");
        sb.append(COLUMN_NAME).append(" VARCHAR,");
        sb.append(COLUMN_PHONE).append(" VARCHAR,");
        // INTEGER holds the epoch milliseconds that the store writes and sorts by.
        sb.append(COLUMN_TIMESTAMP).append(" INTEGER)");
        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String dropSql = "drop table if exists " + TABLE_NAME;
        db.execSQL(dropSql);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String dropSql = "drop table if exists " + TABLE_NAME;
        db.execSQL(dropSql);
        onCreate(db);
    }
}
