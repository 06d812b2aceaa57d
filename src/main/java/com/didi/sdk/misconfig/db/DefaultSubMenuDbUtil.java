/*
 * Stores and reads per-menu sub-menu settings, held as FirstTabInfo, through the content provider
 * at DIDIDbTables.DefaultSecondTabColumn.CONTENT_URI, using the columns cfg_id, cityId, menuId and
 * invalidate. bulkInsert and query share one column mapping. update rewrites only invalidate for a
 * given menuId, and query returns the rows keyed by menuId. All access goes through
 * ContentResolverWrapper and is logged under the mis-debug tag.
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
import com.didi.sdk.misconfig.model.tab.FirstTabInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DefaultSubMenuDbUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger("DefaultSubMenuDbUtil");
    private static final String TAG = "mis-debug";

    public DefaultSubMenuDbUtil() {
        // Hot-patch class reference; never runs.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Converts the list into one ContentValues per element, in list order, and inserts them in a
     * single bulk call. A null or empty list returns before the resolver is touched. The inserted
     * count is only logged, at debug level.
     */
    public static void bulkInsert(Context context, List<FirstTabInfo> firstTabInfoList) {
        if (firstTabInfoList == null || firstTabInfoList.isEmpty()) {
            return;
        }
        int size = firstTabInfoList.size();
        ContentValues[] contentValues = new ContentValues[size];
        for (int i = 0; i < size; i++) {
            FirstTabInfo firstTabInfo = firstTabInfoList.get(i);
            contentValues[i] = toContentValues(firstTabInfo);
        }
        ContentResolver contentResolver = context.getContentResolver();
        int count = ContentResolverWrapper.bulkInsert(contentResolver, DIDIDbTables.DefaultSecondTabColumn.CONTENT_URI, contentValues);
        LOGGER.debugEvent(TAG, TAG, "DefaultSubMenuDbUtil bulkInsert count = " + count);
    }

    /**
     * Deletes the rows matching the selection and returns the count reported by the wrapper. A
     * null selection is passed through as given.
     */
    public static int delete(Context context, String selection, String[] seletionArgs) {
        ContentResolver contentResolver = context.getContentResolver();
        int count = ContentResolverWrapper.delete(contentResolver, DIDIDbTables.DefaultSecondTabColumn.CONTENT_URI, selection, seletionArgs);
        LOGGER.infoEvent(TAG, TAG, "DefaultSubMenuDbUtil delete count = " + count);
        return count;
    }

    /**
     * Writes valid into the invalidate column of every row whose menuId equals menuId. Returns the
     * number of rows changed, which is 0 when none match.
     */
    public static int update(Context context, String menuId, int valid) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("invalidate", valid);
        ContentResolver contentResolver = context.getContentResolver();
        int count = ContentResolverWrapper.update(contentResolver,
                DIDIDbTables.DefaultSecondTabColumn.CONTENT_URI,
                contentValues, "menuId =? ",
                new String[]{menuId});
        LOGGER.infoEvent(TAG, TAG, "DefaultSubMenuDbUtil update count = " + count);
        return count;
    }

    /**
     * Uses the same column names that query reads back. The id goes to cfg_id, and
     * getDefaultSubMenuValid goes to invalidate.
     */
    private static ContentValues toContentValues(FirstTabInfo firstTabInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("cfg_id", firstTabInfo.getId());
        contentValues.put("cityId", firstTabInfo.getCityId());
        contentValues.put("menuId", firstTabInfo.getMenuId());
        contentValues.put("invalidate", firstTabInfo.getDefaultSubMenuValid());
        return contentValues;
    }

    /**
     * Returns a map from menuId to that row's FirstTabInfo. When two rows share a menuId, the one
     * read later replaces the earlier one. The map is never null: it is empty when nothing matches
     * or the query fails before any row is read. The list is built only for the closing log line,
     * and the cursor is closed in every case. A non-null columns array must include all four names
     * read below.
     */
    public static HashMap<String, FirstTabInfo> query(Context context, String[] columns, String selection, String[] selectionArgs) {
        List<FirstTabInfo> firstTabInfoList = new ArrayList<>();
        HashMap<String, FirstTabInfo> firstTabInfoHashMap = new HashMap<>();
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            cursor = ContentResolverWrapper.query(contentResolver, DIDIDbTables.DefaultSecondTabColumn.CONTENT_URI, columns, selection, selectionArgs, null);
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    FirstTabInfo firstTabInfo = new FirstTabInfo();
                    firstTabInfo.setMenuId(cursor.getString(cursor.getColumnIndex("menuId")));
                    firstTabInfo.setCityId(cursor.getInt(cursor.getColumnIndex("cityId")));
                    firstTabInfo.setDefaultSubMenuValid(cursor.getInt(cursor.getColumnIndex("invalidate")));
                    firstTabInfo.setId(cursor.getLong(cursor.getColumnIndex("cfg_id")));
                    firstTabInfoList.add(firstTabInfo);
                    firstTabInfoHashMap.put(firstTabInfo.getMenuId(), firstTabInfo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOGGER.infoEvent(TAG, TAG, "DefaultSubMenuDbUtil get sub menu form db failed;");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LOGGER.infoEvent(TAG, TAG, "DefaultSubMenuDbUtil get sub menu form db data = " + firstTabInfoList.toString());
        return firstTabInfoHashMap;
    }
}
