package com.didi.sdk.sidebar.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.didi.sdk.component.search.city.db.DIDIDbTables.BaseSideBarNewColumn;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.sidebar.model.NewMsgAlert;
import com.didi.sdk.db.ContentResolverWrapper;

import java.util.HashMap;
import java.util.List;

/**
 * The side bar's red dots and news marks (tables side_bar_red_dot and side_bar_news, reached by
 * their content URIs). Times are whole seconds: a mark is valid from its stime to its etime, both
 * included, until it is clicked.
 */
public class SideBarDbUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger("SideBarDbUtil");

    /**
     * A null selection deletes every row of the table.
     */
    public static int delete(Context context, String selection, String[] selectionArgs, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        int count = ContentResolverWrapper.delete(contentResolver, uri, selection, selectionArgs);
        LOGGER.debug("SideBarDbUtil delete " + uri + " count = " + count);
        return count;
    }

    /**
     * Deletes the marks whose end time has passed.
     */
    public static int deleteInvalidData(Context context, Uri uri) {
        return delete(context, BaseSideBarNewColumn.END_TIME + " < ?",
                new String[] {String.valueOf(nowSeconds())}, uri);
    }

    /**
     * Marks a mark clicked (NewMsgAlert.IS_CLICKED) or not.
     */
    public static int update(Context context, long id, int clicked, Uri uri) {
        ContentValues values = new ContentValues();
        values.put(BaseSideBarNewColumn.IS_CLICKED, clicked);
        return ContentResolverWrapper.update(context.getContentResolver(), uri, values,
                BaseSideBarNewColumn.ID + " = ?", new String[] {String.valueOf(id)});
    }

    /**
     * A null or empty list inserts nothing.
     */
    public static int bulkInsert(Context context, List<NewMsgAlert> alerts, Uri uri) {
        if (alerts == null || alerts.isEmpty()) {
            return 0;
        }
        ContentValues[] values = new ContentValues[alerts.size()];
        for (int i = 0; i < values.length; i++) {
            NewMsgAlert alert = alerts.get(i);
            values[i] = new ContentValues();
            values[i].put(BaseSideBarNewColumn.ID, alert.getId());
            values[i].put(BaseSideBarNewColumn.START_TIME, alert.getStime());
            values[i].put(BaseSideBarNewColumn.END_TIME, alert.getEtime());
            values[i].put(BaseSideBarNewColumn.ENTRANCE_ID, alert.getEntraceId());
            values[i].put(BaseSideBarNewColumn.IS_CLICKED, alert.getIsClicked());
        }
        return ContentResolverWrapper.bulkInsert(context.getContentResolver(), uri, values);
    }

    /**
     * The unclicked marks valid now, keyed by entrance id (a later row of the same entrance
     * replaces an earlier one).
     */
    public static HashMap<String, NewMsgAlert> queryValid(Context context, Uri uri) {
        String now = String.valueOf(nowSeconds());
        HashMap<String, NewMsgAlert> byEntrance = new HashMap<>();
        for (NewMsgAlert alert : query(context, uri, null,
                BaseSideBarNewColumn.IS_CLICKED + " = ? AND " + BaseSideBarNewColumn.START_TIME + " <= ? AND "
                        + BaseSideBarNewColumn.END_TIME + " >= ?",
                new String[] {String.valueOf(NewMsgAlert.IS_NOT_CLICKED), now, now}).values()) {
            byEntrance.put(alert.getEntraceId(), alert);
        }
        return byEntrance;
    }

    /**
     * The marks the selection matches, keyed by their id; empty, never null, when none matches or
     * the query fails.
     */
    public static HashMap<Long, NewMsgAlert> mapWithRedDotId(Uri uri, Context context, String[] columns,
                                                             String selection, String[] selectionArgs) {
        return query(context, uri, columns, selection, selectionArgs);
    }

    private static HashMap<Long, NewMsgAlert> query(Context context, Uri uri, String[] columns,
                                                    String selection, String[] selectionArgs) {
        HashMap<Long, NewMsgAlert> alerts = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = ContentResolverWrapper.query(context.getContentResolver(), uri, columns, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    NewMsgAlert alert = new NewMsgAlert();
                    alert.setId(cursor.getLong(cursor.getColumnIndex(BaseSideBarNewColumn.ID)));
                    alert.setStime(cursor.getLong(cursor.getColumnIndex(BaseSideBarNewColumn.START_TIME)));
                    alert.setEtime(cursor.getLong(cursor.getColumnIndex(BaseSideBarNewColumn.END_TIME)));
                    alert.setEntraceId(cursor.getString(cursor.getColumnIndex(BaseSideBarNewColumn.ENTRANCE_ID)));
                    alert.setIsClicked(cursor.getInt(cursor.getColumnIndex(BaseSideBarNewColumn.IS_CLICKED)));
                    alerts.put(alert.getId(), alert);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LOGGER.debug("SideBarDbUtil query " + uri + " failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return alerts;
    }

    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000L;
    }
}
