/*
 * Base for read-only lookups in the migration SQLite database. A subclass supplies a table name.
 * query opens the database, runs one query on that table, hands only the first row to a
 * caller-supplied RowMapper, and closes everything again. Each instance owns its own
 * MigrationDatabaseHelper, so nothing stays open between calls.
 */
package com.didi.one.accmigrate.taxis99;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.didi.one.accmigrate.taxis99.database.MigrationDatabaseHelper;

abstract class AbstractDao {
    private final MigrationDatabaseHelper dbHelper;
    private final String tableName;

    AbstractDao(Context context, String tableName) {
        dbHelper = new MigrationDatabaseHelper(context);
        this.tableName = tableName;
    }

    interface RowMapper<T> {
        T readRow(final Cursor cursor);
    }

    <T> T query(String[] columns, String selection, String[] selectionArgs,
                String groupBy, String having, String orderBy, RowMapper<T> rowMapper) {
        // Locking on this instance's helper serializes queries made through the same DAO only,
        // since each DAO instance has its own helper and so its own lock.
        synchronized (dbHelper) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getReadableDatabase();
                cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
                // Gives null when there are no rows, when no mapper is passed, or when opening or
                // querying throws. For example, a missing table makes db.query throw, and the
                // catch turns that into null.
                if (cursor != null && rowMapper != null && cursor.moveToFirst()) {
                    return rowMapper.readRow(cursor);
                }
                return null;
            } catch (Exception e) {
                return null;
            } finally {
                // The finally block runs after readRow has built the return value, so the mapper
                // must copy what it needs out of the cursor rather than keep the cursor.
                closeCursor(cursor);
                closeDatabase(db);
            }
        }
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    private void closeDatabase(SQLiteDatabase db) {
        if (db != null) {
            try {
                db.close();
            } catch (Exception e) {
                //ignored
            }
        }
    }
}
