/*
 * Opens the virtualapk.db SQLite database at schema version 1, and creates the module table
 * through ModuleTable when the database is first created.
 */
package com.didi.virtualapk.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class PluginDatabaseHelper extends SQLiteOpenHelper {

    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "virtualapk.db";

    public PluginDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        ModuleTable.createTable(db);
    }

    /**
     * Empty, so raising DB_VERSION would keep existing tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //nothing to do now
    }

}
