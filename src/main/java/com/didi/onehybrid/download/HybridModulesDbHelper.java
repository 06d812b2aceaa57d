/*
 * Opens the SQLite database file hybridmodules.db at schema version 1 through the platform's
 * SQLiteOpenHelper, and on first creation hands the new database to HybridModulesTable to build
 * its table.
 */
package com.didi.onehybrid.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.didi.hotpatch.Hack;

class HybridModulesDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "hybridmodules.db";
    private static final int DB_VERSION = 1;

    public HybridModulesDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Runs once, when the database file does not exist yet and is first opened.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建表
        HybridModulesTable.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
