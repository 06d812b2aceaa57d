/*
 * Opens an OrmLite SQLite database whose file name comes from an IDB's business id and whose
 * schema version is that IDB's version. On first creation it walks every ITable component
 * registered with ServiceProviderManager and creates a table for each one whose IDB reports the
 * same non-empty business id. On a version change it drops and recreates those tables, so rows
 * stored in them do not survive an upgrade. Only components registered before the database first
 * opens are found.
 */
package com.didi.sdk.ormlitelibrary;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.didi.commoninterfacelib.ServiceProviderManager;
import com.didi.hotpatch.Hack;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Iterator;

@Keep
public class DBLite<D extends IDB> extends OrmLiteSqliteOpenHelper {
    protected final String TAG = "DBLiteHelper";
    protected Logger logger = LoggerFactory.getLogger(TAG);

    /**
     * Database descriptor; its business id decides which registered ITable classes belong to this
     * database.
     */
    private D db;

    protected DBLite(Context context, @NonNull D d, SQLiteDatabase.CursorFactory factory) {
        // The file name is the business id plus "_ormlite.db", so id "taxi" gives
        // "taxi_ormlite.db" and each business gets its own file. The version passed here decides
        // whether onCreate or onUpgrade runs.
        super(context, d.getBusinessId() + "_" + "ormlite.db", factory, d.getDBVersion());
        db = d;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        logger.info(TAG, "ORMLite数据库 -> onCreate");
        Iterator<ITable> iterator =
                ServiceProviderManager.getInstance().getComponentIterator(ITable.class);
        while (iterator.hasNext()) {
            try {
                ITable table = iterator.next();
                // A table whose IDB has a null or empty business id is skipped, so it lands in no
                // database. Matching compares id strings, not IDB instances.
                if (!TextUtils.isEmpty(table.getDB().getBusinessId()) && TextUtils
                        .equals(table.getDB().getBusinessId(), db.getBusinessId())) {
                    // The table is built from the ITable implementation class. A SQLException is
                    // only printed, and the loop moves on to the next table.
                    TableUtils.createTable(connectionSource, table.getClass());
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVer,
            int newVer) {
        logger.info(TAG, "数据库 -> onUpgrade");
        Iterator<ITable> iterator =
                ServiceProviderManager.getInstance().getComponentIterator(ITable.class);
        while (iterator.hasNext()) {
            try {
                ITable table = iterator.next();
                if (!TextUtils.isEmpty(table.getDB().getBusinessId()) && TextUtils
                        .equals(table.getDB().getBusinessId(), db.getBusinessId())) {
                    // ignoreErrors is true, so a missing table does not throw. The onCreate call
                    // that follows walks all matching tables again, not only this one.
                    TableUtils.dropTable(this.connectionSource, table.getClass(), true);
                    onCreate(database, this.connectionSource);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void close() {
        super.close();
    }
}
