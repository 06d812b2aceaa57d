/*
 * Reads and writes default-selection menu records through the content provider at
 * DIDIDbTables.DefaultSelectTab.CONTENT_URI, mapping DefaultSelectMenu fields to the columns
 * has_shown, id, biz_id, startTime and endTime. Each method takes a Context only to get its
 * ContentResolver, sends the call through ContentResolverWrapper and logs the result under the
 * mis-debug tag. Time windows are compared in whole seconds. queryValid picks an unshown menu
 * whose window covers now, updateShownState marks a row shown so queryValid no longer selects it,
 * and deleteInvalidData prunes rows whose window has already ended.
 */
package com.didi.sdk.misconfig.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.didi.hotpatch.Hack;
import com.didi.sdk.component.search.city.db.DIDIDbTables;
import com.didi.sdk.db.ContentResolverWrapper;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.misconfig.model.DefaultSelectMenu;

public class DefaultSelectTabDbUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger("DefaultSelectTabDbUtil");
    private static final String TAG = "mis-debug";

    public DefaultSelectTabDbUtil() {
        // Hot-patch class reference; never runs.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Deletes the matching rows and returns the count the wrapper reports. deleteInvalidData calls
     * this with a literal selection and null arguments.
     */
    public static int delete(Context context, String selection, String[] seletionArgs) {
        ContentResolver contentResolver = context.getContentResolver();
        int count = ContentResolverWrapper.delete(contentResolver, DIDIDbTables.DefaultSelectTab.CONTENT_URI,
                selection, seletionArgs);
        LOGGER.infoEvent(TAG, TAG, "DefaultSelectTabDbUtil delete count = " + count);
        return count;
    }

    /**
     * A null menu returns before the resolver is touched. Otherwise one row is inserted, and the
     * returned Uri is only logged, so the caller gets no result to check.
     */
    public static void insert(Context context, DefaultSelectMenu defaultSelectMenu) {
        if (defaultSelectMenu == null) {
            return;
        }
        ContentValues contentValues = toContentValues(defaultSelectMenu);
        Uri uri = ContentResolverWrapper.insert(context.getContentResolver(),
                DIDIDbTables.DefaultSelectTab.CONTENT_URI, contentValues);
        LOGGER.infoEvent(TAG, TAG, "DefaultSelectTabDbUtil insert uri = " + uri);
    }

    /**
     * These column names must stay in step with the names query reads back. menuId is stored under
     * biz_id, not under a menuId column.
     */
    private static ContentValues toContentValues(DefaultSelectMenu defaultSelectMenu) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("has_shown", defaultSelectMenu.getIsShown());
        contentValues.put("id", defaultSelectMenu.getId());
        contentValues.put("biz_id", defaultSelectMenu.getMenuId());
        contentValues.put("endTime", defaultSelectMenu.getEndTime());
        contentValues.put("startTime", defaultSelectMenu.getStartTime());
        return contentValues;
    }

    /**
     * Builds a DefaultSelectMenu for each matching row but keeps only the last one the cursor
     * yields. No sort order is passed, so with several matches the result follows the provider's
     * default order. Returns null when nothing matches, when the cursor is null or when the query
     * throws before any row is read. The finally block closes the cursor in all cases. Each column
     * below is looked up by name, so a non-null columns array must include all five.
     */
    public static DefaultSelectMenu query(Context context, String[] columns,
                                          String selection, String[] selectionArgs) {
        DefaultSelectMenu defaultSelectMenu = null;
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            cursor = ContentResolverWrapper.query(contentResolver, DIDIDbTables.DefaultSelectTab.CONTENT_URI, columns,
                    selection, selectionArgs,
                    null);
            if (null != cursor && cursor.moveToFirst()) {
                defaultSelectMenu = null;
                do {
                    defaultSelectMenu = new DefaultSelectMenu();
                    defaultSelectMenu.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    defaultSelectMenu.setIsShown(
                            cursor.getInt(cursor.getColumnIndex("has_shown")));
                    defaultSelectMenu
                            .setMenuId(cursor.getString(cursor.getColumnIndex("biz_id")));
                    defaultSelectMenu.setStartTime(
                            cursor.getLong(cursor.getColumnIndex("startTime")));
                    defaultSelectMenu.setEndTime(
                            cursor.getLong(cursor.getColumnIndex("endTime")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // An exception raised while rows are being read is only logged, and any menu already
            // built is still returned.
            e.printStackTrace();
            LOGGER.infoEvent(TAG, TAG, "DefaultSelectTabDbUtil get TabSortInfo form db failed;");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return defaultSelectMenu;
    }

    /**
     * Sets has_shown to 1 on the row whose id matches, binding the id as its decimal string. The
     * updated-row count is only logged.
     */
    public static void updateShownState(Context context, long id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("has_shown", 1);
        ContentResolver contentResolver = context.getContentResolver();
        int count = ContentResolverWrapper.update(contentResolver, DIDIDbTables.DefaultSelectTab.CONTENT_URI, contentValues,
                "id =? ",
                new String[] {String.valueOf(id)});
        LOGGER.infoEvent(TAG, TAG, "DefaultSelectTabDbUtil update count =" + count);
    }

    /**
     * Returns has_shown for the row with the given id. It returns 1 when there is no such row,
     * when the cursor is null or when the query fails, so an unknown id is treated as already
     * shown. The early return still runs the finally block, so the cursor is closed, and the
     * trailing log line is reached only on the fallback path.
     */
    public static int queryShownState(Context context, long id) {
        int shownState = 1;
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            cursor = ContentResolverWrapper.query(contentResolver, DIDIDbTables.DefaultSelectTab.CONTENT_URI,
                    new String[] {"has_shown"},
                    "id =? ", new String[] {String.valueOf(id)}, null);
            if (null != cursor && cursor.moveToFirst()) {
                shownState = cursor.getInt(cursor.getColumnIndex("has_shown"));
                return shownState;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOGGER.infoEvent(TAG, TAG, "DefaultSelectTabDbUtil get DefaultSelectTab form db failed;");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LOGGER.infoEvent(TAG, TAG, "DefaultSelectTabDbUtil get DefaultSelectTab is shown");
        return shownState;
    }

    /**
     * Builds a literal selection instead of binding an argument. For example, at 7500 ms it yields
     * "endTime < 7", which removes every row whose window ended before the current second.
     */
    public static void deleteInvalidData(Context context) {
        StringBuilder selection = new StringBuilder();
        selection.append("endTime");
        selection.append(" < ");
        selection.append(System.currentTimeMillis() / 1000);
        int countDelete = delete(context, selection.toString(), null);
        LOGGER.infoEvent(TAG, TAG, "DefaultSelectTabDbUtil delete count = " + countDelete);
    }

    /**
     * Matches rows where has_shown = 0 and startTime <= now <= endTime, inclusive at both ends,
     * with now in whole seconds. A row that starts or ends exactly at the current second still
     * matches. Because query keeps only the last row, at most one menu comes back.
     */
    public static DefaultSelectMenu queryValid(Context context) {
        long currentTime = System.currentTimeMillis() / 1000L;

        StringBuilder selection = new StringBuilder();
        selection.append("has_shown").
                append(" =? AND ").
                append("startTime").
                append("<=? AND ").
                append("endTime").
                append(" >=? ");

        LOGGER.infoEvent(TAG, TAG, "DefaultSelectTabDbUtil queryValid : " + selection.toString());

        return query(context, null, selection.toString(),
                new String[] {String.valueOf(0), String.valueOf(currentTime), String.valueOf(currentTime)});
    }
}
