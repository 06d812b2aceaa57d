/*
 * Wraps reads and writes of corner-icon rows behind the CornerIconColumn content URI, going
 * through ContentResolverWrapper for each operation. CornerIcon objects are flattened into
 * ContentValues for bulkInsert and rebuilt column by column in the two query methods, which differ
 * only in whether results are keyed by menuId or by id. Time filtering compares the startTime and
 * endTime columns with the current Unix time in seconds, so stored times must use seconds for
 * deleteInvalidData and queryValid to match. update sets the clicked flag of rows with a given id.
 */
package com.didi.sdk.misconfig.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.didi.sdk.component.search.city.db.DIDIDbTables;
import com.didi.sdk.db.ContentResolverWrapper;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.misconfig.model.CornerIcon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CornerIconDbUtil {

    private static final String TAG = "mis-debug";
    private static final Logger LOGGER = LoggerFactory.getLogger(
            "ReverseLocationStore");
    public static final String SUFFIX = "SUFFIX";

    public static void bulkInsert(Context context, List<CornerIcon> list) {
        // Null or empty input returns before any provider call, so nothing is inserted or logged.
        if (list == null || list.isEmpty()) {
            return;
        }
        int n = list.size();
        ContentValues[] array = new ContentValues[n];
        for (int i = 0; i < n; i++) {
            CornerIcon cornerIcon = list.get(i);
            array[i] = toContentValues(cornerIcon);
        }
        // All rows go in one bulkInsert call; count is the number the provider reports as
        // inserted.
        int count = ContentResolverWrapper
                .bulkInsert(context.getContentResolver(), DIDIDbTables.CornerIconColumn.CONTENT_URI, array);
        LOGGER.infoEvent(TAG, TAG, "CornerIconDbUtil bulkInsert count = " + count);
    }

    public static int delete(Context context, String selection, String[] selectionArgs) {
        int cnt = ContentResolverWrapper
                .delete(context.getContentResolver(), DIDIDbTables.CornerIconColumn.CONTENT_URI, selection, selectionArgs);
        LOGGER.infoEvent(TAG, TAG, "CornerIconDbUtil delete count = " + cnt);
        return cnt;
    }

    public static void deleteInvalidData(Context context) {
        // Current time in seconds; a row whose endTime is 1000 is removed once now reaches 1001,
        // while a row whose endTime equals now survives.
        long endtime = System.currentTimeMillis() / 1000;
        // The cutoff is concatenated into the selection text, so no selection arguments are
        // passed.
        int cnt = delete(context, "endTime < " + endtime, null);
        LOGGER.infoEvent(TAG, TAG, "CornerIconDbUtil delete count = " + cnt);
    }

    /**
     * These column names must match the ones read back in query and mapWithCornerId.
     */
    private static ContentValues toContentValues(CornerIcon cornerIcon) {
        ContentValues values = new ContentValues();
        values.put("endTime", cornerIcon.getEndTime());
        values.put("startTime", cornerIcon.getStartTime());
        values.put("id", cornerIcon.getId());
        values.put("menuId", cornerIcon.getMenuId());
        values.put("is_clicked", cornerIcon.isIsClicked());
        values.put("corner_type", cornerIcon.getIconType());
        values.put("corner_text", cornerIcon.getIconText());
        return values;
    }

    // 未点击且当前时间处于有效期内的角标
    public static HashMap<String, CornerIcon> queryValid(Context context) {
        long endtime = System.currentTimeMillis() / 1000;
        String curTime = String.valueOf(endtime);
        return query(context, null, "is_clicked =? AND " +
                "startTime<=? AND " +
                "endTime >=? ",
                new String[]{String.valueOf(0), curTime, curTime}
        );
    }


    /**
     * Returns an empty map when the cursor is null or has no rows. Rows sharing a menuId collapse
     * to the last one read, since each put replaces the previous entry. If any read fails, the
     * exception is logged and the rows collected so far are returned; the cursor is closed in
     * every case.
     */
    public static HashMap<String, CornerIcon> query(Context context, String[] projection, String selection, String[] selectionArgs) {

        List<CornerIcon> list = new ArrayList<>();
        HashMap<String, CornerIcon> hashMap = new HashMap<>();
        Cursor cursor = null;

        try {
            cursor = ContentResolverWrapper
                    .query(context.getContentResolver(), DIDIDbTables.CornerIconColumn.CONTENT_URI, projection, selection, selectionArgs, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CornerIcon cornerIcon = new CornerIcon();
                    // getColumnIndex gives -1 for a column the projection leaves out, so any
                    // projection passed in must include all seven columns read here; a null
                    // projection returns all columns.
                    cornerIcon.setEndTime(cursor.getLong(
                            cursor.getColumnIndex("endTime")));
                    cornerIcon.setStartTime(cursor.getLong(
                            cursor.getColumnIndex("startTime")));
                    cornerIcon.setMenuId(cursor.getString(
                            cursor.getColumnIndex("menuId")));
                    cornerIcon.setId(cursor.getLong(cursor.getColumnIndex("id")));
                    cornerIcon.setIsClicked(cursor.getInt(cursor.getColumnIndex("is_clicked")));
                    cornerIcon.setIconType(cursor.getInt(cursor.getColumnIndex("corner_type")));
                    cornerIcon.setIconText(cursor.getString(cursor.getColumnIndex("corner_text")));

                    list.add(cornerIcon);
                    hashMap.put(cornerIcon.getMenuId(), cornerIcon);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOGGER.infoEvent(TAG, TAG, "CornerIconDbUtil get cornericon dot form db failed;");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The log lists every row read, including ones later replaced in the map by a duplicate
        // menuId.
        LOGGER.infoEvent(TAG, TAG, "CornerIconDbUtil get cornericon form db data = " + list.toString());
        return hashMap;
    }

    /**
     * Same row mapping and failure handling as query, but keyed by the id column, so rows with
     * duplicate ids keep the last one read.
     */
    public static HashMap<Long, CornerIcon> mapWithCornerId(Context context, String[] projection, String selection, String[] selectionArgs) {

        List<CornerIcon> list = new ArrayList<>();
        HashMap<Long, CornerIcon> hashMap = new HashMap<>();
        Cursor cursor = null;

        try {
            cursor = ContentResolverWrapper
                    .query(context.getContentResolver(), DIDIDbTables.CornerIconColumn.CONTENT_URI, projection, selection, selectionArgs, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CornerIcon cornerIcon = new CornerIcon();
                    cornerIcon.setEndTime(cursor.getLong(
                            cursor.getColumnIndex("endTime")));
                    cornerIcon.setStartTime(cursor.getLong(
                            cursor.getColumnIndex("startTime")));
                    cornerIcon.setMenuId(cursor.getString(
                            cursor.getColumnIndex("menuId")));
                    cornerIcon.setId(cursor.getLong(cursor.getColumnIndex("id")));
                    cornerIcon.setIsClicked(cursor.getInt(cursor.getColumnIndex("is_clicked")));
                    cornerIcon.setIconType(cursor.getInt(cursor.getColumnIndex("corner_type")));
                    cornerIcon.setIconText(cursor.getString(cursor.getColumnIndex("corner_text")));

                    list.add(cornerIcon);
                    hashMap.put(cornerIcon.getId(), cornerIcon);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOGGER.infoEvent(TAG, TAG, "CornerIconDbUtil get cornericon dot form db failed;");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LOGGER.infoEvent(TAG, TAG, "CornerIconDbUtil get cornericon form db data = " + list.toString());
        return hashMap;
    }



    /**
     * cornerId is matched against the id column as a string argument; the return value is how many
     * rows changed, 0 when no row has that id.
     */
    public static int update(Context context, String cornerId, int is_clicked) {
        ContentValues values = new ContentValues();

        values.put("is_clicked", is_clicked);
        int cnt = ContentResolverWrapper
                .update(context.getContentResolver(), DIDIDbTables.CornerIconColumn.CONTENT_URI, values,
                        "id =? ", new String[]{cornerId});

        LOGGER.infoEvent(TAG, TAG, "CornerIconDbUtil update count = " + cnt);
        return cnt;
    }

}
