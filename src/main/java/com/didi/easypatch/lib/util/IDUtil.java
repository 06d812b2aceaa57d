package com.didi.easypatch.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The id this install reports patches under: a random UUID made on first use and kept.
 */
public class IDUtil {

    public static synchronized String getUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("easypatch_id", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }
}
