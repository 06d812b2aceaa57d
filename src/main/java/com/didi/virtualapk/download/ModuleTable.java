/*
 * Keeps a SQLite record of downloadable modules, one row per module code and version, with its
 * URL, launch type, download flag, file paths and the app version it belongs to. saveModule is the
 * main write path: it reads the existing rows for a module code, then inserts or updates the row
 * for the given version and drops any stored versions newer than it. Reads go through
 * queryAllModules, which turns every row back into a Module, and getModulesForCurrentVersion,
 * which keeps only rows for the running app version and groups them by module code.
 */
package com.didi.virtualapk.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didi.virtualapk.utils.PluginUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ModuleTable {

    /**
     * Log tag for the add, update and delete messages written by saveModule.
     */
    private static final String tableTag = "ModulesTable";

    private static final String tableName = "modules";
    private static final String idColumn = "_id";
    private static final String moduleCodeColumn = "moduleCode";
    private static final String urlColumn = "url";
    private static final String launchTypeColumn = "launchType";
    private static final String downloadedColumn = "downloaded";
    private static final String modulePathColumn = "modulePath";
    private static final String moduleTempPathColumn = "moduleTempPath";
    private static final String versionColumn = "version";
    private static final String appVersionColumn = "appVersion";

    /**
     * Passed to each Module built from a row and used to look up the running app version.
     */
    private Context context;
    private SQLiteDatabase database;

    /**
     * Column layout shared by every query in this class; _id is only used as insertion order when
     * reading modules back.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS "+tableName+" ("
                +idColumn+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                +moduleCodeColumn+" TEXT,"
                +urlColumn+" TEXT,"
                +launchTypeColumn+" INTEGER,"
                +downloadedColumn+" INTEGER,"
                +modulePathColumn+" TEXT,"
                +moduleTempPathColumn+" TEXT,"
                +versionColumn+" TEXT,"
                +appVersionColumn+" TEXT);");
    }

    public ModuleTable(Context context) {
        this.context = context;
        // Opened once per instance and kept for all later reads and writes.
        database = new PluginDatabaseHelper(context).getWritableDatabase();
        // never runs; keeps a reference to the hotpatch Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {}
        }
    }

    /*
    保存module，有版本对应处理

    更新module信息，可以新增，也可以更新，以module versionLong判断，始终返回true
     */
    public boolean saveModule(Module m) {
        Set<String> toDeleteVersions = new HashSet<String>();
        boolean addNewModule = true;
        String[] columns = {versionColumn, downloadedColumn};
        String selection = moduleCodeColumn + "= ?";
        String[] selectionArgs = {m.moduleCode};
        String groupBy = null;
        String having = null;
        String orderBy = null;
        Cursor cursor = database.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
        if (cursor == null || cursor.getCount() == 0) {//当前版本没有/或者已经被删除
            addNewModule = true;
        } else {
            // Each stored version is compared numerically with m.versionLong. For m at version 5
            // with stored rows "3", "5" and "7", row "7" is queued for deletion, row "5" turns the
            // save into an update, and row "3" is left alone.
            while (cursor.moveToNext()) {
                String toCheckVersion = cursor.getString(0);
                boolean toCheckDonwloadFiniashed = (cursor.getInt(1) == 1);
                // A stored version that is not a decimal integer makes Long.parseLong throw
                // NumberFormatException here.
                long result = m.versionLong - Long.parseLong(toCheckVersion);
                if (result < 0) {
                    toDeleteVersions.add(toCheckVersion);//module版本升过，有降级
                } else if (result == 0) {
                    // Once either the stored row or the incoming module is marked downloaded, the
                    // flag stays true through the update.
                    m.downloaded = m.downloaded || toCheckDonwloadFiniashed;//上次下载有没有结束
                    addNewModule = false;
                }
            }
        }
        cursor.close();

        if (addNewModule) {
            Log.d(tableTag, "add module:"+m.moduleCode+" v:"+m.version);
            insertModule(m);
        } else {
            Log.d(tableTag, "update module:"+m.moduleCode+" v:"+m.version);
            updateModule(m);
        }

        //删除高于当前版本的信息
        for (String v : toDeleteVersions) {
            deleteModuleVersion(m.moduleCode, v);
            Log.d(tableTag, "delete reverted module:"+m.moduleCode+" v:"+v);
        }
        return true;
    }

    /**
     * modulePath and moduleTempPath must be non-null, since their absolute paths are stored; the
     * boolean downloaded flag is stored as 1 or 0.
     */
    public void insertModule(Module m) {
        ContentValues v = new ContentValues();
        v.put(moduleCodeColumn, m.moduleCode);
        v.put(urlColumn, m.url);
        v.put(launchTypeColumn, m.launchType);
        v.put(downloadedColumn, m.downloaded);
        v.put(modulePathColumn, m.modulePath.getAbsolutePath());
        v.put(moduleTempPathColumn, m.moduleTempPath.getAbsolutePath());
        v.put(versionColumn, m.version);
        v.put(appVersionColumn, m.appVersion);
        database.insert(tableName, null, v);
    }

    /**
     * Rewrites every column of the row whose module code and version text equal m's; if no row
     * matches, nothing changes.
     */
    public void updateModule(Module m) {
        String whereClause=moduleCodeColumn+"=? and "+versionColumn + "=?";
        String whereArgs[] = new String[]{m.moduleCode,m.version};
        ContentValues v = new ContentValues();
        v.put(moduleCodeColumn, m.moduleCode);
        v.put(urlColumn, m.url);
        v.put(launchTypeColumn, m.launchType);
        v.put(downloadedColumn, m.downloaded);
        v.put(modulePathColumn, m.modulePath.getAbsolutePath());
        v.put(moduleTempPathColumn, m.moduleTempPath.getAbsolutePath());
        v.put(versionColumn, m.version);
        v.put(appVersionColumn, m.appVersion);
        database.update(tableName, v, whereClause, whereArgs);
    }

    public void deleteModule(Module m) {
        String whereClause=moduleCodeColumn+"=? and "+versionColumn + "=?";
        String whereArgs[] = new String[]{m.moduleCode,m.version};
        database.delete(tableName, whereClause, whereArgs);
    }

    public void deleteModuleVersion(String moduleCode, String version) {
        String whereClause=moduleCodeColumn+"=? and "+versionColumn + "=?";
        String whereArgs[] = new String[]{moduleCode,version};
        database.delete(tableName, whereClause, whereArgs);
    }

    /**
     * SQL "!=" is never true against NULL, so rows without an app version are kept.
     */
    public void deleteModulesNotForAppVersion(String appVerion) {
        String whereClause=appVersionColumn+"!=?";
        String whereArgs[] = new String[]{appVerion};
        database.delete(tableName, whereClause, whereArgs);
    }

    private List<Module> queryAllModules() {
        List<Module> modules = new ArrayList<Module>();
        String[] columns = {idColumn, moduleCodeColumn, urlColumn, launchTypeColumn, downloadedColumn,
                modulePathColumn, moduleTempPathColumn, versionColumn, appVersionColumn};
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        // Newest inserted rows come first, and getModulesForCurrentVersion keeps this order inside
        // each module's list.
        String orderBy = idColumn + " desc";
        Cursor cursor = database.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column indexes follow the columns array above; index 0, the _id, is not read
                // back.
                Module m = new Module(context);
                m.moduleCode = cursor.getString(1);
                m.url = cursor.getString(2);
                m.launchType = cursor.getInt(3);
                m.downloaded = cursor.getInt(4) == 1;
                m.modulePath = new File(cursor.getString(5));
                m.moduleTempPath = new File(cursor.getString(6));
                m.version = cursor.getString(7);
                m.appVersion = cursor.getString(8);
                // The package name is not stored; it is taken to be the module code.
                m.packageName = m.moduleCode;
                // versionLong is rebuilt from the text version, matching the numeric comparison
                // saveModule relies on.
                m.versionLong = Long.parseLong(m.version);
                modules.add(m);
            }
            cursor.close();
        }

        return modules;
    }

    public Map<String, List<Module>> getModulesForCurrentVersion() {
        // Rows are kept only when their stored app version equals this string exactly.
        String appVersion = PluginUtil.getVersionNameAndCode(context);
        Map<String, List<Module>> modulesMap = new HashMap<String, List<Module>>();
        List<Module> all = queryAllModules();
        for (Module m : all) {
            if (m.appVersion.equals(appVersion)) {
                String key = m.moduleCode;
                // Each module code gets one list, created on its first matching row, holding every
                // version saved for that code.
                List<Module> modules = modulesMap.get(key);
                if (modules == null) {
                    modules = new ArrayList<Module>();
                    modulesMap.put(key, modules);
                }
                modules.add(m);
            }
        }

        return modulesMap;
    }
}
