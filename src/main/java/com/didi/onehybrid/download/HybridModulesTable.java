/*
 * Stores offline bundle records in SQLite, one row per bundle code and version, and rebuilds
 * ResBundle objects from them. saveBundle writes a record, the two delete methods remove rows by
 * code and version or by app version, and getBundlesForAppVersion returns one app version's rows
 * grouped by code. Every instance method is synchronized on the table object, so the
 * read-then-write in saveBundle is not interleaved with another call on the same instance.
 */
package com.didi.onehybrid.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One row per bundle code and version, tagged with the app version it was saved under.
 */
class HybridModulesTable {

    private static final String tableName = "hybrid_modules";
    private static final String idColumn = "_id";
    private static final String moduleCodeColumn = "moduleCode";
    private static final String urlColumn = "url";
    private static final String urlPrefixColumn = "urlPrefix";
    private static final String launchTypeColumn = "launchType";
    private static final String downloadedColumn = "downloaded";
    private static final String modulePathColumn = "modulePath";
    private static final String versionColumn = "version";
    private static final String appVersionColumn = "appVersion";

    private final Context context;
    private final SQLiteDatabase database;

    /**
     * IF NOT EXISTS leaves an existing table and its rows untouched. The schema has no unique key
     * on code and version; the lookup in saveBundle before writing is what keeps one row for each
     * pair.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + moduleCodeColumn + " TEXT,"
                + urlColumn + " TEXT,"
                + urlPrefixColumn + " TEXT,"
                + launchTypeColumn + " INTEGER,"
                + downloadedColumn + " INTEGER,"
                + modulePathColumn + " TEXT,"
                + versionColumn + " TEXT,"
                + appVersionColumn + " TEXT);");
    }

    HybridModulesTable(Context context) {
        this.context = context;
        // The database is opened, and created if needed, on the thread that constructs the table.
        database = new HybridModulesDbHelper(context).getWritableDatabase();
    }

    /**
     * Inserts the bundle, or updates the row of the same code and version; a bundle already
     * stored as downloaded keeps that state.
     */
    synchronized void saveBundle(ResBundle bundle) {
        String where = moduleCodeColumn + "=? and " + versionColumn + "=?";
        String[] args = {bundle.moduleCode, bundle.version};
        Cursor cursor = database.query(tableName, new String[]{downloadedColumn}, where, args, null, null, null);
        boolean exists = false;
        try {
            if (cursor.moveToFirst()) {
                exists = true;
                // OR-ing keeps a bundle downloaded once any save recorded it: a listed bundle with
                // downloaded false over a row holding 1 becomes true, and the passed ResBundle
                // object is changed too.
                bundle.downloaded = bundle.downloaded || cursor.getInt(0) == 1;
            }
        } finally {
            cursor.close();
        }
        ContentValues v = new ContentValues();
        v.put(moduleCodeColumn, bundle.moduleCode);
        v.put(urlColumn, bundle.url);
        v.put(urlPrefixColumn, bundle.urlPrefix);
        v.put(launchTypeColumn, bundle.launchType);
        // The boolean is stored as 1 or 0, which getBundlesForAppVersion reads back with == 1.
        v.put(downloadedColumn, bundle.downloaded);
        v.put(modulePathColumn, bundle.modulePath.getAbsolutePath());
        v.put(versionColumn, bundle.version);
        v.put(appVersionColumn, bundle.appVersion);
        if (exists) {
            // The same where clause and arguments pick the row that the lookup found.
            database.update(tableName, v, where, args);
        } else {
            database.insert(tableName, null, v);
        }
    }

    synchronized void deleteBundle(ResBundle bundle) {
        database.delete(tableName, moduleCodeColumn + "=? and " + versionColumn + "=?",
                new String[]{bundle.moduleCode, bundle.version});
    }

    synchronized void deleteBundlesNotForAppVersion(String appVersion) {
        // Removes the rows whose app version differs from the given one.
        database.delete(tableName, appVersionColumn + "!=?", new String[]{appVersion});
    }

    /**
     * Bundles saved under this app version, by code, each list highest version first.
     */
    synchronized Map<String, List<ResBundle>> getBundlesForAppVersion(String appVersion) {
        Map<String, List<ResBundle>> bundles = new HashMap<>();
        String[] columns = {moduleCodeColumn, urlColumn, urlPrefixColumn, launchTypeColumn, downloadedColumn,
                modulePathColumn, versionColumn, appVersionColumn};
        // Rows come latest insert first; the stable sort at the end keeps that order among rows of
        // equal numeric version.
        Cursor cursor = database.query(tableName, columns, appVersionColumn + "=?", new String[]{appVersion},
                null, null, idColumn + " desc");
        try {
            while (cursor.moveToNext()) {
                ResBundle b = new ResBundle(context);
                b.moduleCode = cursor.getString(0);
                b.url = cursor.getString(1);
                b.urlPrefix = cursor.getString(2);
                b.launchType = cursor.getInt(3);
                b.downloaded = cursor.getInt(4) == 1;
                b.modulePath = new File(cursor.getString(5));
                b.version = cursor.getString(6);
                b.appVersion = cursor.getString(7);
                // The temp zip path is derived, not stored: code "pay" at version "120" gives
                // temp/pay_120.zip under the bundles directory.
                b.moduleTempPath = new File(new File(HybridDownloadManager.getBundlesDir(context), "temp"),
                        b.moduleCode + "_" + b.version + ".zip");
                try {
                    // A version that is not a whole number leaves the row out of the result,
                    // though the row stays in the table.
                    b.versionLong = Long.parseLong(b.version);
                } catch (NumberFormatException e) {
                    continue;
                }
                List<ResBundle> list = bundles.get(b.moduleCode);
                if (list == null) {
                    list = new ArrayList<>();
                    bundles.put(b.moduleCode, list);
                }
                list.add(b);
            }
        } finally {
            cursor.close();
        }
        for (List<ResBundle> list : bundles.values()) {
            // Highest versionLong first, so index 0 of each list is the version
            // HybridDownloadManager treats as newest.
            HybridDownloadManager.sortNewestFirst(list);
        }
        return bundles;
    }
}
