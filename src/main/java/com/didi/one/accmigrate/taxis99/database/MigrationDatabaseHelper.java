/*
 * Opens the existing "user-database" SQLite file at version 24 for reading only. Its create and
 * upgrade callbacks are empty, so no tables are ever made or changed here.
 */
package com.didi.one.accmigrate.taxis99.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MigrationDatabaseHelper extends SQLiteOpenHelper {

    private interface DatabaseConstants{
        int DATABASE_VERSION = 24;
        String DATABASE_NAME = "user-database";
    }

    public MigrationDatabaseHelper(Context context){
        super(context , DatabaseConstants.DATABASE_NAME, null, DatabaseConstants.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //No new databases are created, we are only going to read the current one
    }

    /**
     * When the file is older, SQLiteOpenHelper still records version 24 after this empty callback,
     * leaving the schema as it was.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
