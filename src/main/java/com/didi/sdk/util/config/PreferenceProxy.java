/*
 * Reads typed values from the private "imconfig" preferences file through an in-memory
 * ConcurrentHashMap cache, which is also handed to the PreferenceEditorProxy. Each getter checks
 * the cache first and turns a cached object into the wanted type through its string form. Only on
 * a cache miss does it ask the file whether the key exists, and it caches what it reads there. A
 * key missing from both returns the caller's default and stays uncached.
 */
package com.didi.sdk.util.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.hotpatch.Hack;

import java.util.concurrent.ConcurrentHashMap;

public class PreferenceProxy {

    private SharedPreferences preferences;
    private PreferenceEditorProxy editor;
    private ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<String, Object>();
    private static PreferenceProxy instance;

    public PreferenceProxy(Context context) {

        // The editor proxy gets a new editor for this file and this instance's cache map, the same
        // map the getters below read first.
        this.preferences = context.getSharedPreferences("imconfig", Context.MODE_PRIVATE);
        this.editor = PreferenceEditorProxy.getInstance();
        editor.setEditor(preferences.edit());
        editor.setCache(cache);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public PreferenceEditorProxy getEditor() {
        return editor;
    }

    public String getString(String key, String defValue) {
        // A cached value is returned through String.valueOf, so a non-string object cached under
        // this key, such as Integer 5, comes back as "5".
        Object value = cache.get(key);
        if (value != null) {
            return String.valueOf(value);
        }
        String ret = null;
        // The contains() guard keeps a missing key out of the cache, and a null read from the file
        // is not cached either, so the call falls through to defValue.
        if (preferences.contains(key)) {
            String value_ = preferences.getString(key, defValue);
            if (value_ != null) cache.put(key, value_);
            ret = value_;
        }
        return ret != null ? ret : defValue;
    }

    public long getLong(String key, int defValue) {
        Object value = cache.get(key);
        if (value != null) {
            return Long.parseLong(String.valueOf(value));
        }
        // Long.MIN_VALUE marks "not found". A cached "120" is parsed to 120L, and a cached value
        // whose text is not a number makes Long.parseLong throw NumberFormatException.
        long ret = Long.MIN_VALUE;
        if (preferences.contains(key)) {
            long value_ = preferences.getLong(key, defValue);
            cache.put(key, value_);
            ret = value_;
        }
        return ret != Long.MIN_VALUE ? ret : defValue;
    }

    /**
     * Reads the file directly and bypasses the cache both ways, so it neither sees nor fills
     * cached entries.
     */
    public String getStringCur(String key, String value) {
        return preferences.getString(key, value);
    }

    public int getInt(String key, int defValue) {
        Object value = cache.get(key);
        if (value != null) {
            return Integer.parseInt(String.valueOf(value));
        }
        // Follows the same cache-then-file lookup as getLong, with Integer.MIN_VALUE as the
        // not-found marker; a value read from the file is cached as an Integer.
        int ret = Integer.MIN_VALUE;
        if (preferences.contains(key)) {
            int value_ = preferences.getInt(key, defValue);

            cache.put(key, value_);
            ret = value_;
        }
        return ret != Integer.MIN_VALUE ? ret : defValue;
    }

    public boolean getBoolean(String key, boolean defValue) {
        Object value = cache.get(key);
        if (value != null) {
            // parseBoolean returns true only for the text "true" in any case, so a cached Boolean
            // true gives true and a cached Integer 1 gives false.
            return Boolean.parseBoolean(String.valueOf(value));
        }
        if (preferences.contains(key)) {
            boolean value2;
            value2 = preferences.getBoolean(key, defValue);

            cache.put(key, value2);
            return value2;
        }

        return defValue;
    }

    /**
     * Same lookup as the int-default getLong above, but takes a long default.
     */
    public long getLong(String key, long defValue) {
        Object value = cache.get(key);
        if (value != null) {
            return Long.parseLong(String.valueOf(value));
        }
        long ret = Long.MIN_VALUE;
        if (preferences.contains(key)) {
            long value_ = preferences.getLong(key, defValue);
            cache.put(key, value_);
            ret = value_;
        }
        return ret != Long.MIN_VALUE ? ret : defValue;
    }

    public float getFloat(String key, int defValue) {
        Object value = cache.get(key);
        if (value != null) {
            return Float.parseFloat(String.valueOf(value));
        }
        float ret = Float.MIN_VALUE;
        if (preferences.contains(key)) {
            // The float read here is cached as a Float and later comes back through its text, so
            // 1.5f becomes "1.5" and then 1.5f again.
            float value_ = preferences.getFloat(key, defValue);

            cache.put(key, value_);
            ret = value_;
        }
        return ret != Float.MIN_VALUE ? ret : defValue;
    }
}
