/*
 * Keeps encoded trace records in a SQLite database with two tables of the same layout, one for
 * sensor descriptions and one for sample batches. One instance is shared through getInstance; the
 * save methods insert a byte array with the current time in ms, and deleteData later removes a
 * time range from both tables. The public methods are synchronized on the instance, so a save and
 * a delete never run at the same time through it.
 */
package com.telvevan.common.tracesdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stores the encoded trace records (sensor descriptions and sensor sample batches), each with the
 * time it was saved, until they are reported or deleted.
 */
public class DBHandler extends SQLiteOpenHelper {
    private static final String DB_NAME = "trace_sensor.db";
    private static final int DB_VERSION = 1;
    static final String TABLE_DES = "sensor_des";
    static final String TABLE_DATA = "sensor_data";

    /**
     * volatile, so the double-checked getInstance hands out only a fully built instance to other
     * threads.
     */
    private static volatile DBHandler instance;

    private DBHandler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static DBHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (DBHandler.class) {
                if (instance == null) {
                    // The application context is preferred, so the shared instance doesn't keep a
                    // shorter-lived context alive; the given context is used only when it has
                    // none.
                    instance = new DBHandler(context.getApplicationContext() != null
                            ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ts is the save time that deleteData filters on; data holds the encoded message bytes.
        db.execSQL("CREATE TABLE " + TABLE_DES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, ts INTEGER NOT NULL, data BLOB NOT NULL)");
        db.execSQL("CREATE TABLE " + TABLE_DATA + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, ts INTEGER NOT NULL, data BLOB NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void saveSensorDesInfo(byte[] bytes) {
        insert(TABLE_DES, bytes);
    }

    public synchronized void saveSensorDataInfo(byte[] bytes) {
        insert(TABLE_DATA, bytes);
    }

    /**
     * Deletes the records of both tables saved from fromTs to toTs (inclusive, in ms).
     */
    public synchronized void deleteData(long fromTs, long toTs) {
        SQLiteDatabase db = getWritableDatabase();
        String[] range = {String.valueOf(fromTs), String.valueOf(toTs)};
        // Both tables use the same range. For example, fromTs 1000 and toTs 2000 delete rows saved
        // at 1000 and at 2000 as well.
        db.delete(TABLE_DES, "ts >= ? AND ts <= ?", range);
        db.delete(TABLE_DATA, "ts >= ? AND ts <= ?", range);
    }

    private void insert(String table, byte[] bytes) {
        ContentValues values = new ContentValues();
        values.put("ts", System.currentTimeMillis());
        values.put("data", bytes);
        getWritableDatabase().insert(table, null, values);
    }
}
