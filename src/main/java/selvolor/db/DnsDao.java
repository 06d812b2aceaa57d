/*
 * Stores DNS items in SQLite through one SQLiteOpenHelper that every DnsDao shares. Writes go
 * through insertOrUpdate, which updates the row matching the domain and inserts when nothing
 * matched; bulkInsertOrUpdate runs many of these writes in one transaction. Reads go through one
 * query helper that turns each cursor row into a DnsItem and splits the comma-joined ip column
 * into a list.
 */
package selvolor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps DNS items in the app's database (table {@link DnsTable#TABLE_NAME}), one row a domain.
 */
public class DnsDao {

    private static final String DATABASE = "selvolor_dns.db";
    private static final int VERSION = 1;

    /**
     * Created on the first construction and then reused by every instance, so all instances work
     * on the same database file.
     */
    private static Helper helper;

    private final SQLiteDatabase database;

    /**
     * The null check runs under the class lock so two threads constructing at once cannot create
     * two helpers; the application context keeps the helper from holding on to the caller's
     * activity. Opening the writable database runs Helper.onCreate when the file does not exist
     * yet.
     */
    public DnsDao(Context context) {
        synchronized (DnsDao.class) {
            if (helper == null) {
                helper = new Helper(context.getApplicationContext());
            }
        }
        database = helper.getWritableDatabase();
    }

    /**
     * Writes the item over the row of its domain, or adds a row when there is none.
     */
    public void insertOrUpdate(DnsItem item) {
        ContentValues values = item.toContentValues();
        // update returns how many rows it changed; 0 means no row holds this domain yet, so the
        // same values are inserted instead.
        if (database.update(DnsTable.TABLE_NAME, values, DnsTable.DOMAIN + " = ?", new String[]{item.getDomain()}) == 0) {
            database.insert(DnsTable.TABLE_NAME, null, values);
        }
    }

    public void bulkInsertOrUpdate(List<DnsItem> items) {
        // All items share one transaction: if any insertOrUpdate throws, endTransaction runs
        // without setTransactionSuccessful and every write of the batch is rolled back.
        database.beginTransaction();
        try {
            for (DnsItem item : items) {
                insertOrUpdate(item);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public List<DnsItem> queryAll() {
        return query(null, null);
    }

    /**
     * The item of the domain, null when there is none.
     */
    public DnsItem queryByDomain(String domain) {
        List<DnsItem> items = query(DnsTable.DOMAIN + " = ?", new String[]{domain});
        // When several rows match, the first one the cursor returns is taken.
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * A null selection and null arguments read every row of the table.
     */
    private List<DnsItem> query(String selection, String[] arguments) {
        List<DnsItem> items = new ArrayList<DnsItem>();
        Cursor cursor = database.query(DnsTable.TABLE_NAME, DnsTable.FIELD_COLS, selection, arguments, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // Columns are read by position, so DnsTable.FIELD_COLS must keep the order id,
                // domain, ips, type, time.
                DnsItem item = new DnsItem();
                item.setId(cursor.getInt(0));
                item.setDomain(cursor.getString(1));
                String ips = cursor.getString(2);
                // The ips column holds addresses joined by commas, so a value of "a,b" gives two
                // entries, and a null or empty value adds none.
                if (!TextUtils.isEmpty(ips)) {
                    item.getIps().addAll(Arrays.asList(ips.split(",")));
                }
                item.setType(cursor.getInt(3));
                item.setTime(cursor.getLong(4));
                items.add(item);
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /**
     * Runs DnsTable's create statement when the database file is first made, and again when
     * VERSION changes.
     */
    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DATABASE, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DnsTable.getCreateSQL());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL(DnsTable.getCreateSQL());
        }
    }
}
