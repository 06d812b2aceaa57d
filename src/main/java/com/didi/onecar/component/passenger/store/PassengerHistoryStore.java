/*
 * A single shared instance keeps passenger history in the HistoryDbHelper table. Every insert,
 * update, query and delete is scoped by account, taken from LoginFacade.getPhone(), so each
 * logged-in phone sees only its own rows. All public methods are synchronized on that instance and
 * so run one at a time, and each write runs inside a transaction. Outcomes come back as a boolean
 * or a list: save catches SQLException, and the other methods catch any exception. In those cases
 * the result is false or a shorter, possibly empty, list.
 */
package com.didi.onecar.component.passenger.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.onecar.base.GlobalContext;
import com.didi.onecar.component.passenger.model.PassengerContactItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager for history data with SQLite.
 * <p>You can use this instance to save(update), or clear history.</p>
 */
public final class PassengerHistoryStore {
    /**
     * The cap is applied only while reading in queryRecent, not on insert. With 15 rows for an
     * account, the 10 newest are returned.
     */
    private static final int MAX_RECORDS = 10;
    /**
     * Built eagerly when the class loads, so GlobalContext.getContext() is read at that moment.
     */
    private static PassengerHistoryStore INSTANCE = new PassengerHistoryStore();

    private volatile HistoryDbHelper dbHelper;

    private PassengerHistoryStore() {
        dbHelper = new HistoryDbHelper(GlobalContext.getContext());
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public static PassengerHistoryStore getInstance() {
        return INSTANCE;
    }

    /**
     * Save history passenger
     *
     * @param passenger {@link PassengerContactItem}
     * @return true is success, false otherwise.
     */
    public synchronized boolean save(PassengerContactItem passenger) {
        SQLiteDatabase db = null;
        // Stays 0 if no database is obtained or the insert throws, and the method then returns
        // false. Row ids from AUTOINCREMENT start at 1, so any real insert gives true.
        long newRowId = 0;

        try {
            db = dbHelper.getWritableDatabase();
            if (db != null) {
                ContentValues values = new ContentValues();
                // The logged-in phone is the account key that every other method filters on.
                values.put(HistoryDbHelper.COLUMN_ACCOUNT, LoginFacade.getPhone());
                values.put(HistoryDbHelper.COLUMN_NAME, passenger.name);
                values.put(HistoryDbHelper.COLUMN_PHONE, passenger.phone);
                values.put(HistoryDbHelper.COLUMN_TIMESTAMP, System.currentTimeMillis());
                db.beginTransaction();
                // insertOrThrow raises SQLException on failure, which the catch turns into false.
                // Each call adds a new row even for a phone already saved, and update is the path
                // that rewrites an existing entry.
                newRowId = db.insertOrThrow(HistoryDbHelper.TABLE_NAME, null, values);
                db.setTransactionSuccessful();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                // Android commits only if setTransactionSuccessful was reached; otherwise the
                // insert is rolled back.
                db.endTransaction();
            }
        }
        return newRowId > 0;
    }

    /**
     * Update history passenger.
     * <p>If phone exists, info will be changed, otherwise nothing will be done.</p>
     *
     * @param passenger {@link PassengerContactItem}
     * @return true is success, false otherwise.
     */
    public synchronized boolean update(PassengerContactItem passenger) {
        SQLiteDatabase db = null;
        int rowsAffected = 0;
        try {
            db = dbHelper.getWritableDatabase();
            if (db != null) {
                ContentValues values = new ContentValues();
                values.put(HistoryDbHelper.COLUMN_ACCOUNT, LoginFacade.getPhone());
                values.put(HistoryDbHelper.COLUMN_NAME, passenger.name);
                values.put(HistoryDbHelper.COLUMN_PHONE, passenger.phone);
                values.put(HistoryDbHelper.COLUMN_TIMESTAMP, System.currentTimeMillis());
                db.beginTransaction();
                // Rows are matched on both account and passenger phone, and name and timestamp are
                // rewritten. The fresh timestamp moves the entry to the top of queryRecent. An
                // unknown phone matches 0 rows and gives false.
                rowsAffected = db.update(HistoryDbHelper.TABLE_NAME, values,
                        HistoryDbHelper.COLUMN_ACCOUNT + "=? and "
                                + HistoryDbHelper.COLUMN_PHONE + "=?",
                        new String[] { LoginFacade.getPhone(), passenger.phone });
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            // failures are ignored, reported as no rows updated
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }

        return rowsAffected > 0;
    }

    /**
     * Get recent passengers.
     * <p>This api will return at most 10 passengers, sorted by timestamp</p>
     *
     * @return list of history passenger.
     */
    public synchronized List<PassengerContactItem> queryRecent() {
        List<PassengerContactItem> results = new ArrayList<PassengerContactItem>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            if (db != null) {
                String[] columns = new String[] { HistoryDbHelper.COLUMN_NAME, HistoryDbHelper.COLUMN_PHONE };
                String where = HistoryDbHelper.COLUMN_ACCOUNT + "=?";
                String[] values = new String[] { LoginFacade.getPhone() };
                // The query has no LIMIT; rows come newest first by timestamp and the loop below
                // stops after MAX_RECORDS.
                cursor = db.query(HistoryDbHelper.TABLE_NAME, columns, where, values,
                        null, null, HistoryDbHelper.COLUMN_TIMESTAMP + " DESC");
                if (cursor != null) {
                    int count = 0;
                    while (cursor.moveToNext() && count < MAX_RECORDS) {
                        PassengerContactItem passenger = new PassengerContactItem();
                        // Columns are looked up by name in the cursor, which holds only the two
                        // selected columns.
                        passenger.name = cursor.getString(cursor.getColumnIndex(HistoryDbHelper.COLUMN_NAME));
                        passenger.phone = cursor.getString(cursor.getColumnIndex(HistoryDbHelper.COLUMN_PHONE));
                        results.add(passenger);
                        ++count;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return results;
    }

    /**
     * Deletes only the current account's rows. It returns false both when nothing existed and when
     * the delete failed.
     */
    public synchronized boolean clearAll() {
        SQLiteDatabase db = null;
        int rowsAffected = 0;

        try {
            db = dbHelper.getWritableDatabase();
            if (db != null) {
                String where = HistoryDbHelper.COLUMN_ACCOUNT + "=?";
                String[] values = new String[] { LoginFacade.getPhone() };
                db.beginTransaction();
                rowsAffected = db.delete(HistoryDbHelper.TABLE_NAME, where, values);
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            // failures are ignored, reported as no rows deleted
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return rowsAffected > 0;
    }
}
