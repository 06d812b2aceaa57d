/*
 * Wraps each ContentResolver operation in a try block that logs the operation name and URI under
 * one tag before returning the fallback. Only RuntimeException is caught, so an Error still
 * propagates to the caller.
 */
package com.didi.sdk.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

/**
 * ContentResolver calls that never throw: a failing call (no provider, a database error, a
 * security refusal) is logged and answers null, or 0 rows.
 */
public final class ContentResolverWrapper {
    private static final String TAG = "ContentResolverWrapper";

    private ContentResolverWrapper() {
    }

    /**
     * A null here may be a failure or the provider's own null, so callers must check before
     * reading and close any cursor they get.
     */
    public static Cursor query(ContentResolver resolver, Uri uri, String[] projection, String selection,
                               String[] selectionArgs, String sortOrder) {
        try {
            return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (RuntimeException e) {
            Log.e(TAG, "query " + uri, e);
            return null;
        }
    }

    /**
     * Null means either a failure or a provider that returned no URI; the log line tells them
     * apart.
     */
    public static Uri insert(ContentResolver resolver, Uri uri, ContentValues values) {
        try {
            return resolver.insert(uri, values);
        } catch (RuntimeException e) {
            Log.e(TAG, "insert " + uri, e);
            return null;
        }
    }

    /**
     * 0 is returned both on failure and when the provider inserted nothing, so a caller cannot
     * tell those apart from the result alone.
     */
    public static int bulkInsert(ContentResolver resolver, Uri uri, ContentValues[] values) {
        try {
            return resolver.bulkInsert(uri, values);
        } catch (RuntimeException e) {
            Log.e(TAG, "bulkInsert " + uri, e);
            return 0;
        }
    }

    /**
     * As with bulkInsert, 0 does not separate a failed update from one that matched no rows.
     */
    public static int update(ContentResolver resolver, Uri uri, ContentValues values, String where, String[] whereArgs) {
        try {
            return resolver.update(uri, values, where, whereArgs);
        } catch (RuntimeException e) {
            Log.e(TAG, "update " + uri, e);
            return 0;
        }
    }

    /**
     * A failing delete reads as zero rows removed; the exception is visible only in the log.
     */
    public static int delete(ContentResolver resolver, Uri uri, String where, String[] whereArgs) {
        try {
            return resolver.delete(uri, where, whereArgs);
        } catch (RuntimeException e) {
            Log.e(TAG, "delete " + uri, e);
            return 0;
        }
    }
}
