package com.tencent.wxop.stat;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.tencent.wxop.stat.common.UserInfo;
import com.tencent.wxop.stat.event.StatEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for Tencent's statistics SDK (wxop.stat, not served by a registry): keeps the user's
 * statistics identity and the built events waiting to be reported, in a SQLite database.
 */
public class StatStore {
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_DAY = "user_day";
    private static StatStore instance;

    private final Context context;
    private final SQLiteOpenHelper helper;
    private UserInfo userInfo;

    private StatStore(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.helper = new SQLiteOpenHelper(this.context, "wxop_stat.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT NOT NULL,"
                        + " ts INTEGER NOT NULL, important INTEGER NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized StatStore getInstance(Context context) {
        if (instance == null) {
            instance = new StatStore(context);
        }
        return instance;
    }

    /**
     * Made on the first call and kept: the id stays, the type turns from 0 (first day) to 1.
     */
    public synchronized UserInfo getUserInfo(Context context) {
        SharedPreferences prefs = StatConfig.prefs(this.context);
        String userId = prefs.getString(KEY_USER_ID, null);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (userId == null) {
            userId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_USER_ID, userId).putString(KEY_USER_DAY, today).commit();
        }
        int userType = today.equals(prefs.getString(KEY_USER_DAY, today)) ? 0 : 1;
        if (userInfo == null || userInfo.getUserType() != userType) {
            userInfo = new UserInfo(userId, readMac(), userType);
        }
        return userInfo;
    }

    /**
     * Stores the event's JSON for a later report; false when the event builds no JSON.
     */
    public boolean storeEvent(StatEvent event) {
        String content = event.toJsonString();
        if (content.length() == 0) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("content", content);
        values.put("ts", event.getTimestamp());
        values.put("important", event.isImportant() ? 1 : 0);
        synchronized (this) {
            return helper.getWritableDatabase().insert("events", null, values) != -1;
        }
    }

    /**
     * Up to max stored events, oldest first, as their JSON.
     */
    public synchronized List<String> loadEvents(int max) {
        List<String> events = new ArrayList<String>();
        Cursor cursor = helper.getReadableDatabase().query("events", new String[]{"content"}, null, null,
                null, null, "_id ASC", String.valueOf(max));
        try {
            while (cursor.moveToNext()) {
                events.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    /**
     * Drops the oldest count events, once they are reported.
     */
    public synchronized void deleteEvents(int count) {
        helper.getWritableDatabase().execSQL(
                "DELETE FROM events WHERE _id IN (SELECT _id FROM events ORDER BY _id ASC LIMIT ?)",
                new Object[]{count});
    }

    private String readMac() {
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null ? null : info.getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }
}
