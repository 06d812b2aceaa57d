/*
 * Keeps one DBLiteHelper per IDB class in a static map and builds the IDB by reflection on first
 * request. Each helper also caches an OrmLite Dao per table class. Callers get a helper through
 * getInstance and then Daos through getDiDiDao. close releases the registered connection and
 * removes the helper's map entry, so the next getInstance for that class builds a fresh helper and
 * database connection.
 */
package com.didi.sdk.ormlitelibrary;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.didi.hotpatch.Hack;
import com.j256.ormlite.dao.Dao;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;

@Keep
public class DBLiteHelper<D extends IDB, T extends ITable> extends DBLite {
    private D db;
    /**
     * Dao cache for this helper, keyed by table class. Entries stay for as long as the helper
     * object lives.
     */
    private HashMap<Class, Dao<T, Integer>> daoHashMap = new HashMap<>();

    /**
     * Process-wide registry keyed by the IDB class rather than an instance, so every call with the
     * same class shares one helper and one database file.
     */
    private static HashMap<Class, DBLiteHelper> dbLiteHelperHashMap = new HashMap<>();

    private DBLiteHelper(Context context, @NonNull D d, SQLiteDatabase.CursorFactory factory) {
        super(context, d, factory);
        db = d;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public static DBLiteHelper getInstance(Context context, Class<? extends IDB> d) {
        try {
            DBLiteHelper dbLiteHelper = dbLiteHelperHashMap.get(d);
            if (dbLiteHelper == null) {
                // The IDB class needs an accessible no-argument constructor. If it cannot be
                // instantiated, the exception is printed and null is returned.
                IDB idb = d.newInstance();
                dbLiteHelper = new DBLiteHelper(context, idb, null);
                dbLiteHelperHashMap.put(d, dbLiteHelper);
            }
            return dbLiteHelper;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Dao<T, Integer> getDiDiDao(Class<T> t) {
        Dao<T, Integer> dao = daoHashMap.get(t);
        if (dao == null) {
            try {
                // If getDao throws, nothing is stored. The map read below then yields null, and
                // the next call tries again.
                Dao<T, Integer> dao1 = getDao(t);
                daoHashMap.put(t, dao1);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            dao = daoHashMap.get(t);
        }
        return dao;
    }

    @Override
    public void close() {
        super.close();
        logger.info(TAG, "close");
        for (Class class1 : dbLiteHelperHashMap.keySet()) {
            logger.info(TAG, "close datas:" + daoHashMap.toString() + "key:"
                    + class1.getClass().getName() + "  d:" + db.getClass().getName());
            // Finds this helper's own registry slot, the one keyed by its IDB class.
            if (class1 == db.getClass()) {
                DBLiteHelper dbLiteHelper = dbLiteHelperHashMap.get(class1);
                try {
                    // If closing fails with an IOException, the entry stays in the map and the
                    // loop goes on.
                    dbLiteHelper.getConnectionSource().close();
                    dbLiteHelperHashMap.remove(class1);
                    // Only one key can match; stop before the iterator sees the removal
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
