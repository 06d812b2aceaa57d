/*
 * Pairs a preferences editor with PreferenceProxy's read cache: each put or remove goes to the
 * editor and, at once, to the cache, and commit stores the editor's edits. setEditor and setCache
 * must be called on the shared instance before any put.
 */
package com.didi.sdk.util.config;

import android.content.SharedPreferences;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Writes to the preferences and to PreferenceProxy's read cache together, so a read after a
 * write sees the new value. commit() stores the edits (apply where the platform has it).
 */
public class PreferenceEditorProxy {
    private static final PreferenceEditorProxy INSTANCE = new PreferenceEditorProxy();

    private SharedPreferences.Editor editor;
    private ConcurrentHashMap<String, Object> cache;

    public static PreferenceEditorProxy getInstance() {
        return INSTANCE;
    }

    public void setEditor(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    public void setCache(ConcurrentHashMap<String, Object> cache) {
        this.cache = cache;
    }

    /**
     * A null value removes the key, so remove and putString with null both clear the cache entry;
     * when no cache is set, caching is skipped.
     */
    private void cache(String key, Object value) {
        if (cache != null) {
            if (value == null) {
                cache.remove(key);
            } else {
                cache.put(key, value);
            }
        }
    }

    public PreferenceEditorProxy putString(String key, String value) {
        editor.putString(key, value);
        // The cache is updated before commit, so reads through the cache see the value even before
        // it is stored.
        cache(key, value);
        return this;
    }

    public PreferenceEditorProxy putLong(String key, long value) {
        editor.putLong(key, value);
        cache(key, value);
        return this;
    }

    public PreferenceEditorProxy putInt(String key, int value) {
        editor.putInt(key, value);
        cache(key, value);
        return this;
    }

    public PreferenceEditorProxy putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        cache(key, value);
        return this;
    }

    public PreferenceEditorProxy remove(String key) {
        editor.remove(key);
        cache(key, null);
        return this;
    }

    public void commit() {
        SharedPreferencesCompat.apply(editor);
    }
}
