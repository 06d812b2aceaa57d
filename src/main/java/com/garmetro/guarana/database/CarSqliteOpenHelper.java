/*
 * Creates and versions the local SQLite file one_car_psnger that backs CarContentProvider.
 * onCreate builds the single mis_config_v2 table, whose column names come from
 * MisOperationDBHelper.TableMisConfig. onUpgrade runs when DATABASE_VERSION exceeds the file's
 * stored version. It drops both the old mis_config table and the current one, resets the stored
 * mis version preference and creates the table again, so every upgrade discards the cached rows.
 */
package com.garmetro.guarana.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 基地程序本地缓存数据的管理
 */
public class CarSqliteOpenHelper extends SQLiteOpenHelper {

    /**
     * Raising this number triggers onUpgrade on existing installs and with it the loss of all
     * cached rows.
     */
    private final static int DATABASE_VERSION = 10;
    private final static String DATABASE_NAME = "one_car_psnger";

    public CarSqliteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    private void createTables(SQLiteDatabase db) {
        createMisConfigTable(db);
    }

    private void createMisConfigTable(SQLiteDatabase db) {
        // The three local-state columns default to 0 when an insert omits them; only the
        // autoincrement _id is a key, so inserting the same scene, sid and activity ids twice
        // stores two rows.
        String sql = "create table if not exists " + MisOperationDBHelper.TableMisConfig.NEW_TABLE_NAME + "(" +
                MisOperationDBHelper.TableMisConfig.COLUMN_ID +
                " INTEGER primary key autoincrement," +
                MisOperationDBHelper.TableMisConfig.COLUMN_SENCE_ID + "  TEXT," +
                MisOperationDBHelper.TableMisConfig.COLUMN_SID + " TEXT," +
                MisOperationDBHelper.TableMisConfig.COLUMN_ACTIVITY_ID + " TEXT," +
                MisOperationDBHelper.TableMisConfig.COLUMN_NAME + " TEXT," +
                MisOperationDBHelper.TableMisConfig.COLUMN_CONTENT + " TEXT," +
                MisOperationDBHelper.TableMisConfig.COLUMN_LINK + " TEXT," +
                MisOperationDBHelper.TableMisConfig.COLUMN_CLOSEABLE + " TEXT," +
                MisOperationDBHelper.TableMisConfig.COLUMN_POP_TYPE + " varchar(4)," +
                MisOperationDBHelper.TableMisConfig.COLUMN_POP_PERIOD + " varchar(4)," +
                MisOperationDBHelper.TableMisConfig.COLUMN_SH_TYPE + " TEXT," +
                MisOperationDBHelper.TableMisConfig.COLUMN_IMG + " TEXT," +
                MisOperationDBHelper.TableMisConfig.COLUMN_LANGUAGE + " TEXT," +
                MisOperationDBHelper.TableMisConfig.COLUMN_IS_TIMES + " INTEGER DEFAULT 0," +
                MisOperationDBHelper.TableMisConfig.COLUMN_USER_OPERATE_TIME + " INTEGER DEFAULT 0," +
                MisOperationDBHelper.TableMisConfig.COLUMN_IS_USER_OPERATE + " INTEGER DEFAULT 0" +
                ")";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop comes before create because createTables uses "if not exists" and would otherwise
        // keep the old table shape.
        dropTables(db);
        createTables(db);
    }

    private void dropTables(SQLiteDatabase db) {
        XJExecSql(db, dropTableSql(MisOperationDBHelper.TableMisConfig.TABLE_NAME));
        XJExecSql(db, dropTableSql(MisOperationDBHelper.TableMisConfig.NEW_TABLE_NAME));
        MisOperationDBHelper.cleanPreferences();
    }

    private String dropTableSql(String tableName) {
        return "DROP TABLE IF EXISTS " + tableName;
    }

    /**
     * Swallows SQLException so that one failing drop does not stop the statements after it.
     */
    public static void XJExecSql(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
