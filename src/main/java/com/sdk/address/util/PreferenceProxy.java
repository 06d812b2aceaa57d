/*
 * Wraps the "imconfig" SharedPreferences file with a read-through cache: each getter looks in the
 * ConcurrentHashMap first, and on a miss reads the file and stores the value when the key exists.
 * The same cache map and the file's editor are handed to the PreferenceEditorProxy from
 * getInstance, so the editor returned by getEditor works on this proxy's data. getStringCur alone
 * skips the cache.
 */
package com.sdk.address.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.ConcurrentHashMap;

public class PreferenceProxy {

    private static PreferenceProxy sharedInstance;

    private SharedPreferences prefs;

    private ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<String, Object>();

    private PreferenceEditorProxy editor;

    /**
     * context must be non-null; the editor wiring happens here, so it is in place before getEditor
     * can be called.
     */
    public PreferenceProxy(Context context) {
        prefs = context.getSharedPreferences("imconfig", Context.MODE_PRIVATE);
        editor = PreferenceEditorProxy.getInstance();
        editor.setEditor(prefs.edit());
        editor.setCache(cache);
    }

    public PreferenceEditorProxy getEditor() {
        return editor;
    }

    /**
     * A cached value of any type is returned through String.valueOf; a missing key returns the
     * default without caching it, so repeated misses read the file each time.
     */
    public String getString(String item, String defaultString) {
        String temp = null;
        Object cacheValue = cache.get(item);
        if (cacheValue != null) {
            defaultString = String.valueOf(cacheValue);
        } else {
            if (prefs.contains(item)) {
                temp = prefs.getString(item, defaultString);
                if (temp != null) {
                    cache.put(item, temp);
                }
            }
            if (temp != null) {
                defaultString = temp;
            }
        }
        return defaultString;
    }

    /**
     * 读取long变量
     */
    public long getLong(String item, int defaultValue) {
        // Long.MIN_VALUE marks "not found", so a stored value equal to it is returned as the
        // default instead; e.g. stored MIN_VALUE with default 5 returns 5.
        long temp = Long.MIN_VALUE;
        Object cacheValue = cache.get(item);
        if (cacheValue != null) {
            // A cached value that is not a numeric string makes parseLong throw
            // NumberFormatException.
            temp = Long.parseLong(String.valueOf(cacheValue));
        } else {
            if (prefs.contains(item)) {
                temp = prefs.getLong(item, defaultValue);
                cache.put(item, temp);
            }
            if (temp == Long.MIN_VALUE) {
                temp = defaultValue;
            }
        }
        return temp;
    }

    /**
     * 读取String变量（不走缓存）
     */
    public String getStringCur(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * 读取int变量
     */
    public int getInt(String item, int defauleValue) {
        int temp = Integer.MIN_VALUE;
        Object cacheValue = cache.get(item);
        if (cacheValue != null) {
            temp = Integer.parseInt(String.valueOf(cacheValue));
        } else {
            if (prefs.contains(item)) {
                temp = prefs.getInt(item, defauleValue);
                cache.put(item, temp);
            }
            if (temp == Integer.MIN_VALUE) {
                temp = defauleValue;
            }
        }
        return temp;
    }

    /**
     * 读取boolean变量
     */
    public boolean getBoolean(String item, boolean defauleValue) {
        // No sentinel here: temp starts at the default and is replaced only by a cached or stored
        // value.
        boolean temp = defauleValue;
        Object cacheValue = cache.get(item);
        if (cacheValue != null) {
            temp = Boolean.parseBoolean(String.valueOf(cacheValue));
        } else {
            if (prefs.contains(item)) {
                temp = prefs.getBoolean(item, defauleValue);
                cache.put(item, temp);
            }
        }
        return temp;
    }

    /**
     * 读取long变量
     */
    public long getLong(String item, long defaultValue) {
        // Same lookup as the int-default overload, but with a long default that needs no widening.
        long temp = Long.MIN_VALUE;
        Object cacheValue = cache.get(item);
        if (cacheValue != null) {
            temp = Long.parseLong(String.valueOf(cacheValue));
        } else {
            if (prefs.contains(item)) {
                temp = prefs.getLong(item, defaultValue);
                cache.put(item, temp);
            }
            if (temp == Long.MIN_VALUE) {
                temp = defaultValue;
            }
        }
        return temp;
    }

    /**
     * 读取float变量
     */
    public float getFloat(String item, int defauleValue) {
        // Float.MIN_VALUE is the smallest positive float, not the most negative, so only a stored
        // value exactly equal to it is swapped for the default.
        float temp = Float.MIN_VALUE;
        Object cacheValue = cache.get(item);
        if (cacheValue != null) {
            temp = Float.parseFloat(String.valueOf(cacheValue));
        } else {
            if (prefs.contains(item)) {
                temp = prefs.getFloat(item, defauleValue);
                cache.put(item, temp);
            }
            if (temp == Float.MIN_VALUE) {
                temp = defauleValue;
            }
        }
        return temp;
    }

}
