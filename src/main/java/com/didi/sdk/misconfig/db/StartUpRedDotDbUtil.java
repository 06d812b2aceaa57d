/*
 * Stores and reads start-up red-dot records through a content provider at the StartUpRedDotColumn
 * URI. Every call is routed through ContentResolverWrapper. Records are flattened to ContentValues
 * on insert and rebuilt field by field from a Cursor on read, so the column names written in
 * toContentValues must match those read in query and mapWithRedDotId. Time filters compare stored
 * startTime and endTime against the current time in whole seconds, so stored times must be epoch
 * seconds for queryValid and deleteInvalidData to pick the right rows. The class holds no state,
 * and each method takes the Context it needs.
 */
package com.didi.sdk.misconfig.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.didi.hotpatch.Hack;
import com.didi.sdk.component.search.city.db.DIDIDbTables.StartUpRedDotColumn;
import com.didi.sdk.db.ContentResolverWrapper;
import com.didi.sdk.misconfig.model.StartUpRedDot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StartUpRedDotDbUtil {
    
    private static final String TAG = "sample-debug";
    
    /**
     * Appended to each menu id to build the keys of the map returned by query, so a lookup must
     * add it too: menu id 12 gives key "12SUFFIX".
     */
    public static final String SUFFIX = "SUFFIX";

    public StartUpRedDotDbUtil() {
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
    
    /**
     * A null or empty list returns before touching the provider. Otherwise one ContentValues per
     * record, in list order, goes into a single bulk insert.
     */
    public static void bulkInsert(Context context, List<StartUpRedDot> startUpReds) {
        if (startUpReds == null || startUpReds.isEmpty())
            return;
        
        int size = startUpReds.size();
        ContentValues[] cvs = new ContentValues[size];
        for (int i = 0; i < size; i++) {
            cvs[i] = toContentValues(startUpReds.get(i));
        }
        ContentResolverWrapper.bulkInsert(context.getContentResolver(), StartUpRedDotColumn.CONTENT_URI, cvs);
    }
    
    /**
     * Passes the where clause and its arguments straight through and returns the deleted-row count
     * the wrapper reports.
     */
    public static int delete(Context context, String selection, String[] selectionArgs) {
        return ContentResolverWrapper.delete(context.getContentResolver(), StartUpRedDotColumn.CONTENT_URI, selection,
                                             selectionArgs);
    }
    
    /**
     * Sets is_clicked on rows whose id column equals the menuId argument and returns the
     * updated-row count. No other column changes.
     */
    public static int update(Context context, String menuId, int isClicked) {
        ContentValues values = new ContentValues();
        values.put("is_clicked", isClicked);
        int nRow = ContentResolverWrapper.update(context
                                                         .getContentResolver(), StartUpRedDotColumn.CONTENT_URI, values,
                                                 "id =? ", new String[]{menuId});
        return nRow;
    }
    
    public static void deleteInvalidData(Context context) {
        // Dividing by 1000 turns milliseconds into whole seconds, so 5123 ms becomes 5, the unit
        // the endTime comparison expects.
        long curTime = System.currentTimeMillis() / 1000;
        // The long is concatenated into the clause, so no selection arguments are needed. Rows
        // that ended before this second are removed, while a row whose endTime equals now is kept.
        String expression = "endTime < " + curTime;
        delete(context, expression, null);
    }
    
    private static ContentValues toContentValues(StartUpRedDot start) {
        ContentValues values = new ContentValues();
        values.put("endTime", start.getEndTime());
        values.put("startTime", start.getStartTime());
        values.put("id", start.getId());
        values.put("menuId", start.getMenuId());
        values.put("keep", start.getKeep());
        values.put("icon", start.getIcon());
        // Stored from isIsClicked() so that update and queryValid can later filter on this column.
        values.put("is_clicked", start.isIsClicked());
        return values;
    }

    public static HashMap<String, StartUpRedDot> queryValid(Context context) {
        long time = System.currentTimeMillis() / 1000;

        String curTime = String.valueOf(time);
        // A row is valid when now lies within [startTime, endTime] and either keep is 1, or keep
        // is 0 and is_clicked is 0. For now=100 and a window of 50..150, keep=1 with clicked=1
        // matches, but keep=0 with clicked=1 does not. Any row with endTime 99 does not match.
        String selection = "( keep =? AND startTime<=? AND endTime >=? )";
        selection += " OR " + "( is_clicked =? AND keep =? AND startTime<=? AND endTime >=? )";
        // The arguments fill the seven placeholders in order: 1 for keep, now twice, then 0 for
        // is_clicked, 0 for keep, and now twice.
        String[] selectionArgs = new String[]{String.valueOf(1), curTime, curTime, String.valueOf(0), String.valueOf(0) ,curTime, curTime};
        return query(context, null, selection, selectionArgs);
    }
    
    /**
     * Reads every matching row into a StartUpRedDot and returns them keyed by menuId plus SUFFIX;
     * a null projection reads all columns. Rows that share a menuId overwrite one another, leaving
     * the last one read. Any exception is printed and the rows mapped so far are returned, so a
     * failure gives a partial or empty map rather than an error.
     */
    public static HashMap<String, StartUpRedDot> query(Context context,
                                                                     String[] projection,
                                                                     String selection, String[] args) {
        List<StartUpRedDot> list = new ArrayList<>(); //有序的
        HashMap<String, StartUpRedDot> data = new HashMap<String, StartUpRedDot>(); //无序的
        Cursor c = null;
        try {
            c = ContentResolverWrapper.query(context.getContentResolver(), StartUpRedDotColumn.CONTENT_URI, projection,
                                             selection, args, null);
            if (c != null && c.moveToFirst()) {
                do {
                    StartUpRedDot startUpRedDot = new StartUpRedDot();
                    startUpRedDot.setEndTime(c.getLong(c.getColumnIndex("endTime")));
                    startUpRedDot.setStartTime(c.getLong(c.getColumnIndex("startTime")));
                    startUpRedDot.setIcon(c.getString(c.getColumnIndex("icon")));
                    startUpRedDot.setMenuId(c.getString(c.getColumnIndex("menuId")));
                    startUpRedDot.setKeep(c.getLong(c.getColumnIndex("keep")));
                    startUpRedDot.setId(c.getLong(c.getColumnIndex("id")));
                    startUpRedDot.setIsClicked(c.getInt(c.getColumnIndex("is_clicked")));
                    list.add(startUpRedDot);
                    // A null menu id still yields a key, "nullSUFFIX", because string
                    // concatenation prints null as "null".
                    data.put(startUpRedDot.getMenuId() + SUFFIX, startUpRedDot);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception part-way through
            // the loop.
            if (c != null) {
                c.close();
            }
        }

        return data;
    }
    
    /**
     * Uses the same reading loop as query but keys the map by the record id, so rows with the same
     * id overwrite each other. Errors are printed and whatever was read is returned.
     */
    public static HashMap<Long, StartUpRedDot> mapWithRedDotId(Context context,
                                                               String[] projection,
                                                               String selection, String[] args) {
        List<StartUpRedDot> list = new ArrayList<>(); //有序的
        HashMap<Long, StartUpRedDot> data = new HashMap<>(); //无序的
        Cursor c = null;
        try {
            c = ContentResolverWrapper.query(context.getContentResolver(), StartUpRedDotColumn.CONTENT_URI, projection,
                                             selection, args, null);
            if (c != null && c.moveToFirst()) {
                do {
                    StartUpRedDot startUpRedDot = new StartUpRedDot();
                    startUpRedDot.setEndTime(c.getLong(c.getColumnIndex("endTime")));
                    startUpRedDot.setStartTime(c.getLong(c.getColumnIndex("startTime")));
                    startUpRedDot.setIcon(c.getString(c.getColumnIndex("icon")));
                    startUpRedDot.setMenuId(c.getString(c.getColumnIndex("menuId")));
                    startUpRedDot.setKeep(c.getLong(c.getColumnIndex("keep")));
                    startUpRedDot.setId(c.getLong(c.getColumnIndex("id")));
                    startUpRedDot.setIsClicked(c.getInt(c.getColumnIndex("is_clicked")));
                    list.add(startUpRedDot);
                    data.put(startUpRedDot.getId(), startUpRedDot);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return data;
    }
    
}
