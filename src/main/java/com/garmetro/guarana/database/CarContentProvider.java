/*
 * Exposes the mis_config_v2 SQLite table to other components through a ContentProvider whose
 * authority is the package name plus ".garmetro.guarana". onCreate must run first: it builds the
 * CarSqliteOpenHelper and fills the static sUriMatcher, which getTableName then uses to turn each
 * incoming URI into a table name. query, insert, delete, update and bulkInsert each resolve the
 * table that way and call the matching SQLiteDatabase method. They catch exceptions and return
 * null or -1 instead of throwing. bulkInsert writes all rows of one call inside a single
 * transaction.
 */
package com.garmetro.guarana.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

/**
 * 内容共享组件，本地缓存统一管理
 */
public class CarContentProvider extends ContentProvider {

    private static final String TAG = "CarContentProvider";
    private static final int CODE_ONE = 1;
    private static final int CODE_TWO = 2;
    private static final int CODE_THREE = 3;
    private static final int CODE_MIS_CONFIG = 4;
    private CarSqliteOpenHelper dbHelper;
    /**
     * Static, so it is shared by all instances and replaced each time onCreate runs; only the path
     * MisOperationDBHelper.MIS_AUTHORITY is registered on it.
     */
    public static UriMatcher sUriMatcher;

    /**
     * Example: a package named a.b yields the authority a.b.garmetro.guarana; MisOperationDBHelper
     * builds its content URI from this same method, so both sides stay in step.
     */
    public static final String getAuthority(Context context) {
        return context.getPackageName() + ".garmetro.guarana";
    }


    private void initUriMatcher(String AUTHORITY) {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(AUTHORITY, MisOperationDBHelper.MIS_AUTHORITY,
                CODE_MIS_CONFIG);
    }

    /**
     * A null URI gives null, the registered mis path gives mis_config_v2, and any other URI gives
     * an empty string rather than null.
     */
    private String getTableName(Uri uri) {
        String tableName = null;
        if (uri == null) {
            tableName = null;
        } else {
            switch (sUriMatcher.match(uri)) {
                case CODE_MIS_CONFIG:
                    tableName = MisOperationDBHelper.TableMisConfig.NEW_TABLE_NAME;
                    break;
                default:
                    tableName = "";
                    break;
            }
        }
        return tableName;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new CarSqliteOpenHelper(getContext());
        initUriMatcher(getAuthority(getContext()));
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String tableName = getTableName(uri);
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String tableName = getTableName(uri);
        try {
            // insert returns a negative id when the row is not written and the caller then gets
            // null; on success the caller gets back the URI it passed in, not a row URI.
            long id = dbHelper.getWritableDatabase().insert(tableName, null, values);
            if (id < 0) {
                uri = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            uri = null;
        }
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String tableName = getTableName(uri);
        // -1 marks a thrown exception, distinct from 0 when the selection matched no rows.
        int rows = -1;
        try {
            rows = dbHelper.getWritableDatabase().delete(tableName, selection, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String tableName = getTableName(uri);
        // As in delete, -1 means the update threw rather than that no row matched.
        int rows = -1;
        try {
            rows = dbHelper.getWritableDatabase().update(tableName, values, selection, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }

    @Override
    public synchronized int bulkInsert(Uri uri, ContentValues[] values) {
        int rows = -1;
        String tableName = getTableName(uri);
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (values != null && tableName != null && db != null) {
                rows = bulkInsertTable(tableName, db, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * 批量插入数据
     * @param tableName 存储表名
     * @param db 数据库
     * @param values 数据
     * @return 数据条数，失败返回-1
     */
    private int bulkInsertTable(String tableName, SQLiteDatabase db, ContentValues[] values) {
        Log.d("DIDIContentProvider",
                "Start to batch cityChange data in the flash DB. table:" + tableName);
        int rows = -1;
        int count = values.length;
        try {
            db.beginTransaction();
            try {
                // The result is the array length, fixed before the loop: with three values of
                // which one is null, two rows are written and 3 is returned.
                rows = count;
                for (int i = 0; i < count; i++) {
                    // 插入数据
                    if (values[i] != null) {
                        // insertRow catches its own SQLException, so one failing row neither stops
                        // the loop nor rolls back the others.
                        insertRow(values[i], tableName, db);
                    }
                }
                // Without this mark endTransaction would roll back every insert of the batch.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (SQLException e) {
            Log.e(TAG, "BulkUpdate fail! table: " + tableName, e);
            rows = -1;
        }

        return rows;
    }

    /**
     * 插入表
     * @param value 数据
     * @param tableName 表名
     * @param db 数据库
     * @return 插入行的id，失败返回-1
     */
    private long insertRow(ContentValues value, String tableName, SQLiteDatabase db) {
        Log.d(TAG,
                "Start to insert data to flash DB. table:" + tableName);
        long rows = -1;
        try {
            rows = db.insert(tableName, null,
                    value);
        } catch (SQLException e) {
            rows = -1;
            Log.e(TAG, "Insert data to client fail!", e);
        }
        return rows;
    }
}
