/*
 * Persists one long sequence id in a private SharedPreferences store, read back as 0 until first
 * set; setSeqId writes with apply, so the new value is visible in memory at once but reaches disk
 * later.
 */
package com.didi.sdk.statistic;

import android.content.Context;
import android.content.SharedPreferences;

public class TraceLogConfig {

    private static final String storeName = "trace_log_store_name";
    private static final String seqIdKey = "trace_log_seq_id";

    public static long getSeqId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
        return preferences.getLong(seqIdKey, 0);
    }

    public static void setSeqId(Context context, long seqId) {
        SharedPreferences preferences = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
        preferences.edit().putLong(seqIdKey, seqId).apply();
    }

}
