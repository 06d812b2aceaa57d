/*
 * Builds and migrates the app's local SQLite schema of ten tables under one database name and
 * version. onCreate creates every table at the current version. onUpgrade runs a series of
 * independent version-range steps, so a single jump across several versions applies each matching
 * step. onDowngrade drops every table and rebuilds the schema through onCreate. All table creation
 * goes through the private create methods, which the three callbacks share.
 */
package com.didi.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.didi.hotpatch.Hack;
import com.didi.sdk.config.commonconfig.sp.CommonConfigSp;

public class DIDISQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "DIDI_DATABASE";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion, so
     * each new table or schema change needs a matching block there as well as in onCreate.
     */
    private static final int DB_VERSION = 9;

    public DIDISQLiteOpenHelper(Context context) {
        // The null cursor factory makes queries use the default cursor type.
        super(context, DB_NAME, null, DB_VERSION);
        // Hotpatch class reference; never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createAddressTable(db);
        createCityDetailTable(db);
        createRedDotTable(db);
        createCornerIconTable(db);
        createDefaultTabSortTable(db);
        createHotAddressTable(db);
        createSideBarTable(db, "side_bar_red_dot");
        createSideBarTable(db, "side_bar_news");
        createStartUpRedDotTable(db);
        createSecondTabSelectionTable(db);
    }

    private void createAddressTable(SQLiteDatabase db) {
        // IF NOT EXISTS makes each create method idempotent, so upgrade steps can call it on a
        // database where the table already exists without error or data loss.
        db.execSQL("create table IF NOT EXISTS address(displayname varchar(80),address varchar(80),key varchar(85),city_name varchar(12),"
                + "city_id int,lng float,lat float,cotype int,type int,timestamp long,frequency int,name varchar(80),srctag varchar(80),uid varchar(80))");
    }

    /**
     * The table name is concatenated straight into the SQL, so callers must pass fixed
     * identifiers; both sidebar tables get this same column layout.
     */
    private void createSideBarTable(SQLiteDatabase db, String tableName) {
        db.execSQL(
                "create table IF NOT EXISTS " + tableName + "(etime long,stime long,id long,entrance_id varchar(40),is_clicked int)");
    }

    private void createHotAddressTable(SQLiteDatabase db) {
        db.execSQL("create table IF NOT EXISTS hot_address(displayname varchar(80),address varchar(80),city_name varchar(12),"
                + "city_id int,cotype int,lng float,lat float,name varchar(80),srctag varchar(80),uid varchar(80))");
    }

    private void createCityDetailTable(SQLiteDatabase db) {
        // city_id is the only primary key in the schema, so a plain insert of a second row with
        // the same city_id is rejected by SQLite.
        db.execSQL("create table IF NOT EXISTS city_detail(city_name varchar(20),city_id int PRIMARY KEY,close_remark int,"
                + "city_lat double,city_lng double,taxi_tip_title varchar(40),taxi_tipe varchar(100),wanliu_tip_title varchar(40),"
                + "wanliu_tipe varchar(100),wait_time varchar(50),complain_info text,open_didi int,opne_wanliu int)");
    }

    private void createRedDotTable(SQLiteDatabase db) {
        db.execSQL("create table IF NOT EXISTS red_dot(name varchar(20),endTime long,startTime long,menuId varchar(20),subMenuId varchar(20),is_clicked int,id long)");
    }

    private void createStartUpRedDotTable(SQLiteDatabase db) {
        db.execSQL("create table IF NOT EXISTS start_up_red_dot(icon varchar(20),endTime long,startTime long,menuId varchar(20),keep long,is_clicked int,id long)");
    }

    private void createCornerIconTable(SQLiteDatabase db) {
        db.execSQL("create table IF NOT EXISTS corner_icon(endTime long,startTime long,menuId varchar(20),is_clicked int,corner_text varchar(10),corner_type int,id long)");
    }

    private void createDefaultTabSortTable(SQLiteDatabase db) {
        db.execSQL(
                "create table IF NOT EXISTS default_tab_sort(id long ,biz_id varchar(20),startTime long ,endTime long ,has_shown int)");
    }

    private void createSecondTabSelectionTable(SQLiteDatabase db) {
        db.execSQL("create table IF NOT EXISTS second_tab_selection(cfg_id long ,cityId int ,invalidate int ,menuId varchar(20))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps are separate ifs, not else-if, so they add up: upgrading 4→9 skips this block,
        // because it needs oldVersion exactly 1, but runs every later one (address/hot_address
        // rebuilt, sidebar tables, start_up_red_dot, default_tab_sort, second_tab_selection).
        if (oldVersion == 1 && newVersion >= 2) {
            // Sets the stored config version to an empty string at the same time city_detail is
            // dropped and rebuilt empty.
            CommonConfigSp.getInstance().setVersion("");
            String sql = "DROP TABLE IF EXISTS  city_detail;";
            db.execSQL(sql);
            createCityDetailTable(db);
        }
        if (oldVersion <= 5 && newVersion >= 6) {
            // Drop-then-create discards every saved row in address and hot_address so they take
            // the column layout from the create methods.
            String sql = "DROP TABLE IF EXISTS  address;";
            db.execSQL(sql);
            createAddressTable(db);

            sql = "DROP TABLE IF EXISTS  hot_address;";
            db.execSQL(sql);
            createHotAddressTable(db);
        }
        // This version-5 step runs after the version-6 step, which is harmless only because the
        // two touch different tables.
        if (oldVersion <= 4 && newVersion >= 5) {
            createSideBarTable(db, "side_bar_news");
            createSideBarTable(db, "side_bar_red_dot");
        }
        if (oldVersion <= 6 && newVersion >= 7) {
            // Created without a drop, so the tables added at versions 5, 7 and 9 keep any rows
            // already present.
            createStartUpRedDotTable(db);
        }

        if (oldVersion <= 7 && newVersion >= 8) {
            // Rebuilds default_tab_sort empty, discarding its rows.
            String sql = "DROP TABLE IF EXISTS  default_tab_sort;";
            db.execSQL(sql);
            createDefaultTabSortTable(db);
        }

        if (oldVersion <= 8 && newVersion >= 9) {
            createSecondTabSelectionTable(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any downgrade loses all stored data. This drop list must name every table onCreate
        // creates, or IF NOT EXISTS would keep a stale table with its old columns.
        String sql = "DROP TABLE IF EXISTS  address;";
        db.execSQL(sql);
        sql = "DROP TABLE IF EXISTS  city_detail;";
        db.execSQL(sql);
        sql = "DROP TABLE IF EXISTS  red_dot;";
        db.execSQL(sql);
        sql = "DROP TABLE IF EXISTS  corner_icon;";
        db.execSQL(sql);
        sql = "DROP TABLE IF EXISTS  default_tab_sort;";
        db.execSQL(sql);
        sql = "DROP TABLE IF EXISTS  hot_address;";
        db.execSQL(sql);
        sql = "DROP TABLE IF EXISTS  side_bar_red_dot;";
        db.execSQL(sql);
        sql = "DROP TABLE IF EXISTS  side_bar_news;";
        db.execSQL(sql);
        sql = "DROP TABLE IF EXISTS  start_up_red_dot;";
        db.execSQL(sql);
        sql = "DROP TABLE IF EXISTS  second_tab_selection;";
        db.execSQL(sql);
        // Recreates the full current schema on the now-empty database.
        onCreate(db);
    }
}
