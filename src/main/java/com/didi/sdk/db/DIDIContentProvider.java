/*
 * Each call takes the uri's first path segment as the table name through table(), which checks it
 * against a fixed set before any SQL runs, so an unknown name throws before the database is
 * opened. The helper is made once in onCreate and serves every call. Query cursors watch their
 * uri, and writes that change at least one row notify that uri, so open cursors on a table learn
 * of changes made through this provider.
 */
package com.didi.sdk.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's tables (DIDISQLiteOpenHelper) as content: content://AUTHORITY/TABLE reaches table
 * TABLE. A uri naming no table of the database is refused (IllegalArgumentException). Changes
 * notify the observers of the uri.
 */
public class DIDIContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.didi.product.br.didiprovider";

    /**
     * Only these names are tables; the match is exact and case-sensitive, so a new table must be
     * added here as well as in the helper.
     */
    private static final Set<String> TABLES = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
            "address", "hot_address", "city_detail", "red_dot", "start_up_red_dot", "corner_icon",
            "default_tab_sort", "second_tab_selection", "side_bar_red_dot", "side_bar_news")));

    private DIDISQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new DIDISQLiteOpenHelper(getContext());
        return true;
    }

    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String table = segments.isEmpty() ? null : segments.get(0);
        if (table == null || !TABLES.contains(table)) {
            throw new IllegalArgumentException("no table for " + uri);
        }
        return table;
    }

    private void changed(Uri uri) {
        // Without a context nothing is notified, but the write itself has already happened.
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        if (getContext() != null) {
            // A later notifyChange on this uri marks the cursor for reload.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // For the table address the type is "vnd.android.cursor.dir/vnd.didi.address"; an unknown
        // table throws here too.
        return "vnd.android.cursor.dir/vnd.didi." + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        // SQLiteDatabase.insert returns -1 when the row is not written; the caller then gets null
        // and nobody is notified.
        if (id < 0) {
            return null;
        }
        changed(uri);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    /** All rows in one transaction; the count of rows written. */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String table = table(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            // A row that fails to insert is skipped and does not undo the others; count holds only
            // the rows written.
            for (ContentValues value : values) {
                if (db.insert(table, null, value) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            // Commits when setTransactionSuccessful was reached, and rolls back every row if an
            // exception left the loop early.
            db.endTransaction();
        }
        // One notification for the whole batch, and none when no row was written.
        if (count > 0) {
            changed(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        if (count > 0) {
            changed(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        if (count > 0) {
            changed(uri);
        }
        return count;
    }
}
