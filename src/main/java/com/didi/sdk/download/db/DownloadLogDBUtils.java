package com.didi.sdk.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The progress of unfinished downloads, so a paused one resumes where it stopped: for each URL
 * and download thread (1-based) the bytes done of that thread's block and the partial file.
 * Kept in the database "download_log.db".
 */
public class DownloadLogDBUtils {
    private static final String DB_NAME = "download_log.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "download_log";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_PATH = "path";
    private static final String COLUMN_THREAD = "thread_id";
    private static final String COLUMN_DOWNLOADED = "downloaded";

    private static Helper helper;

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_URL + " TEXT NOT NULL, " + COLUMN_PATH + " TEXT, "
                    + COLUMN_THREAD + " INTEGER NOT NULL, " + COLUMN_DOWNLOADED + " INTEGER NOT NULL, "
                    + "PRIMARY KEY (" + COLUMN_URL + ", " + COLUMN_THREAD + "))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }

    private static synchronized SQLiteDatabase db(Context context) {
        if (helper == null) {
            helper = new Helper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    /** thread id -> bytes done, empty when the URL has no saved progress */
    public static synchronized Map<Integer, Integer> getLogByUrl(Context context, String url) {
        Map<Integer, Integer> progress = new HashMap<Integer, Integer>();
        Cursor cursor = db(context).query(TABLE, new String[]{COLUMN_THREAD, COLUMN_DOWNLOADED},
                COLUMN_URL + " = ?", new String[]{url}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                progress.put(cursor.getInt(0), cursor.getInt(1));
            }
        } finally {
            cursor.close();
        }
        return progress;
    }

    /** keeps the progress of every thread of the URL */
    public static synchronized void save(Context context, String url, String path, Map<Integer, Integer> progress) {
        SQLiteDatabase db = db(context);
        db.beginTransaction();
        try {
            for (Map.Entry<Integer, Integer> entry : progress.entrySet()) {
                db.insertWithOnConflict(TABLE, null, values(url, path, entry.getKey(), entry.getValue()),
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** keeps one thread's progress */
    public static synchronized void update(Context context, String url, String path, int threadId, int downloaded) {
        db(context).insertWithOnConflict(TABLE, null, values(url, path, threadId, downloaded),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** forgets the URL's progress */
    public static synchronized void delete(Context context, String url) {
        db(context).delete(TABLE, COLUMN_URL + " = ?", new String[]{url});
    }

    private static ContentValues values(String url, String path, int threadId, int downloaded) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_URL, url);
        values.put(COLUMN_PATH, path);
        values.put(COLUMN_THREAD, threadId);
        values.put(COLUMN_DOWNLOADED, downloaded);
        return values;
    }
}
