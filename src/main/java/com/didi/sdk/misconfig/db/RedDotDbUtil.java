/*
 * Persists red dots, RedDot records tied to a menuId and an optional subMenuId, each with a
 * start/end time window and a clicked flag, through the content provider at
 * DIDIDbTables.RedDotColumn.CONTENT_URI. Writes go through bulkInsert, update and the two delete
 * methods. Reads go through two near-identical cursor loops: query keys results by a composite
 * menu key, and mapWithRedDotId keys them by red-dot id. queryValid narrows query to unclicked
 * dots whose window covers the current second, and update can change is_clicked so a dot leaves
 * that set. All resolver calls go through ContentResolverWrapper and are logged under mis-debug.
 */
package com.didi.sdk.misconfig.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.didi.hotpatch.Hack;
import com.didi.sdk.component.search.city.db.DIDIDbTables;
import com.didi.sdk.db.ContentResolverWrapper;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.misconfig.model.RedDot;
import com.didi.sdk.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RedDotDbUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger("RedDotDbUtil");
    private static final String TAG = "mis-debug";

    /**
     * Appended to menuId to form the map key of a dot that has no subMenuId. Code that looks such
     * a dot up in query's result must build the key with this same constant.
     */
    public static final String SUFFIX = "SUFFIX";

    public RedDotDbUtil() {
        // Hot-patch class reference; never runs.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Converts the list into one ContentValues per dot, in list order, and inserts them in a
     * single bulk call. A null or empty list returns before the resolver is touched, and the
     * inserted count is only logged.
     */
    public static void bulkInsert(Context context, List<RedDot> redDots) {
        if (redDots == null || redDots.isEmpty()) {
            return;
        }
        int size = redDots.size();
        ContentValues[] contentValues = new ContentValues[size];
        for (int i = 0; i < size; i++) {
            RedDot redDot = redDots.get(i);
            contentValues[i] = toContentValues(redDot);
        }
        ContentResolver contentResolver = context.getContentResolver();
        int count = ContentResolverWrapper.bulkInsert(contentResolver, DIDIDbTables.RedDotColumn.CONTENT_URI, contentValues);
        LOGGER.infoEvent(TAG, TAG, "RedDotDbUtil bulkInsert count = " + count);
    }

    /**
     * Deletes the rows matching the selection and returns the count the wrapper reports.
     * deleteInvalidData calls this with null arguments.
     */
    public static int delete(Context context, String selection, String[] seletionArgs) {
        ContentResolver contentResolver = context.getContentResolver();
        int count = ContentResolverWrapper.delete(contentResolver, DIDIDbTables.RedDotColumn.CONTENT_URI, selection, seletionArgs);
        LOGGER.infoEvent(TAG, TAG, "RedDotDbUtil delete count = " + count);
        return count;
    }

    /**
     * Sets is_clicked on the row whose id column equals the given string and returns the number of
     * rows updated. Writing 0 makes the dot eligible for queryValid again if its window is still
     * open.
     */
    public static int update(Context context, String id, int clicked) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("is_clicked", clicked);
        ContentResolver contentResolver = context.getContentResolver();
        int count = ContentResolverWrapper.update(contentResolver,
                DIDIDbTables.RedDotColumn.CONTENT_URI,
                contentValues, "id =? ",
                new String[] {id});
        LOGGER.infoEvent(TAG, TAG, "RedDotDbUtil update count = " + count);
        return count;
    }

    /**
     * Uses a literal selection built from the current second. For example, at 7500 ms it becomes
     * "endTime < 7", so a dot ending at 7 stays until the clock reaches 8000 ms.
     */
    public static void deleteInvalidData(Context context) {
        StringBuilder selection = new StringBuilder();
        selection.append("endTime");
        selection.append(" < ");
        selection.append(System.currentTimeMillis() / 1000);
        int countDelete = delete(context, selection.toString(), null);
        LOGGER.infoEvent(TAG, TAG, "RedDotDbUtil delete count = " + countDelete);
    }

    /**
     * These column names mirror the ones read back in query and mapWithRedDotId, so renaming a
     * column means changing all three methods.
     */
    private static ContentValues toContentValues(RedDot redDot) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("endTime", redDot.getEndTime());
        contentValues.put("startTime", redDot.getStartTime());
        contentValues.put("name", redDot.getName());
        contentValues.put("id", redDot.getId());
        contentValues.put("menuId", redDot.getMenuId());
        contentValues.put("subMenuId", redDot.getSubMenuId());
        contentValues.put("is_clicked", redDot.isIsClicked());
        return contentValues;
    }

    /**
     * @return red dots keyed by menuId plus subMenuId, or by menuId plus SUFFIX when subMenuId is empty
     */
    public static HashMap<String, RedDot> queryValid(Context context) {

        // The current time in whole seconds, bound twice below so a row must satisfy startTime <=
        // now <= endTime, inclusive at both ends, together with is_clicked = 0.
        long currentTime = System.currentTimeMillis() / 1000L;

        StringBuilder selection = new StringBuilder();
        selection.append("is_clicked").
                append(" =? AND ").
                append("startTime").
                append("<=? AND ").
                append("endTime").
                append(" >=? ");

        return query(context, null, selection.toString(), new String[] {String.valueOf(0), String.valueOf(currentTime), String.valueOf(currentTime)});
    }

    /**
     * @return red dots keyed by menuId plus subMenuId, or by menuId plus SUFFIX when subMenuId is empty
     */
    public static HashMap<String, RedDot> query(Context context, String[] columns,
                                                String selection, String[] selectionArgs) {
        // Every row is read in full, so a non-null columns array must include all seven names used
        // below. Rows that produce the same key overwrite earlier ones. The map is empty, never
        // null, when nothing matches or the query fails before any row is read.
        List<RedDot> redDots = new ArrayList<>();
        HashMap<String, RedDot> redDotHashMap = new HashMap<>();
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            cursor = ContentResolverWrapper.query(contentResolver, DIDIDbTables.RedDotColumn.CONTENT_URI, columns, selection, selectionArgs, null);
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    RedDot redDot = new RedDot();
                    redDot.setEndTime(cursor.getLong(cursor.getColumnIndex("endTime")));
                    redDot.setStartTime(cursor.getLong(cursor.getColumnIndex("startTime")));
                    redDot.setName(cursor.getString(cursor.getColumnIndex("name")));
                    redDot.setMenuId(cursor.getString(cursor.getColumnIndex("menuId")));
                    redDot.setSubMenuId(cursor.getString(cursor.getColumnIndex("subMenuId")));
                    redDot.setId(cursor.getLong(cursor.getColumnIndex("id")));
                    redDot.setIsClicked(cursor.getInt(cursor.getColumnIndex("is_clicked")));
                    redDots.add(redDot);
                    // For menuId "m1", a row with an empty subMenuId is keyed "m1SUFFIX" and a row
                    // with subMenuId "s2" is keyed "m1s2".
                    if (TextUtil.isEmpty(redDot.getSubMenuId())) {
                        redDotHashMap.put(redDot.getMenuId() + SUFFIX, redDot);
                    } else {
                        redDotHashMap.put(redDot.getMenuId() + redDot.getSubMenuId(), redDot);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A failure while querying or reading rows is only logged, and dots read before the
            // failure stay in the returned map.
            e.printStackTrace();
            LOGGER.infoEvent(TAG, TAG, "RedDotDbUtil get red dot form db failed;");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The list exists only for this log line. The map is the result.
        LOGGER.infoEvent(TAG, TAG, "RedDotDbUtil get red dot form db data = " + redDots.toString());
        return redDotHashMap;
    }

    /**
     * Performs the same read as query but keys each dot by its id column, so a dot appears even
     * when another shares its menu key. A duplicate id keeps the row read last, and the map is
     * empty rather than null on no match or failure.
     */
    public static HashMap<Long, RedDot> mapWithRedDotId(Context context, String[] columns,
                                                        String selection, String[] selectionArgs) {
        List<RedDot> redDots = new ArrayList<>();
        HashMap<Long, RedDot> redDotHashMap = new HashMap<>();
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            cursor = ContentResolverWrapper.query(contentResolver, DIDIDbTables.RedDotColumn.CONTENT_URI, columns, selection, selectionArgs, null);
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    RedDot redDot = new RedDot();
                    redDot.setEndTime(cursor.getLong(cursor.getColumnIndex("endTime")));
                    redDot.setStartTime(cursor.getLong(cursor.getColumnIndex("startTime")));
                    redDot.setName(cursor.getString(cursor.getColumnIndex("name")));
                    redDot.setMenuId(cursor.getString(cursor.getColumnIndex("menuId")));
                    redDot.setSubMenuId(cursor.getString(cursor.getColumnIndex("subMenuId")));
                    redDot.setId(cursor.getLong(cursor.getColumnIndex("id")));
                    redDot.setIsClicked(cursor.getInt(cursor.getColumnIndex("is_clicked")));
                    redDots.add(redDot);
                    redDotHashMap.put(redDot.getId(), redDot);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOGGER.infoEvent(TAG, TAG, "RedDotDbUtil get red dot form db failed;");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LOGGER.infoEvent(TAG, TAG, "RedDotDbUtil get red dot form db data = " + redDots.toString());
        return redDotHashMap;
    }

}
