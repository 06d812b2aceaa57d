/*
 * Wraps a private SharedPreferences file named "transfer" behind a process-wide instance. It
 * offers typed getters and setters plus Base64 helpers for byte arrays. TransferHelper keeps its
 * one-time flags here, such as the success-dialog and migration-login markers. Every write uses
 * apply, so the disk write happens asynchronously, while later reads in the process already see
 * the new value.
 */
package com.didi.sdk.transfer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

public class TransferPrefs {

    /**
     * The Context from the first getInstance call is kept for the life of the process;
     * TransferHelper passes the application context.
     */
    private static TransferPrefs instance;
    private final Context context;
    private final SharedPreferences sharedPreferences;
    // 首次启动
    private static final String FIRST_BOOT_KEY = "transfer_first_boot";
    //启动日期
    private static final String BOOT_DATE_KEY = "transfer_boot_date";

    private TransferPrefs(Context context) {
        this.context = context;
        this.sharedPreferences = this.context.getSharedPreferences("transfer", Context.MODE_PRIVATE);
    }

    public static TransferPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (TransferPrefs.class) {
                if (instance == null) {
                    instance = new TransferPrefs(context);
                }
            }
        }
        return instance;
    }

    public int getInt(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public byte[] getBytes(String key) {
        String value = getString(key, null);
        // Returns null when the key is absent; otherwise decodes the Base64 text that putBytes
        // stored.
        return (value != null ? Base64.decode(value, Base64.DEFAULT) : null);
    }

    // 为prefs设置值
    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void putBytes(String key, byte[] bytes) {
        // Base64.DEFAULT inserts line breaks, and getBytes decodes with the same flag.
        putString(key, Base64.encodeToString(bytes, Base64.DEFAULT));
    }

    // 清除某个值
    public void remove(String key) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    // 清除全部数据
    public void clear() {
        // Removes every key in the file, including the flags that stop TransferHelper's success
        // dialog and migration login from repeating.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
}
