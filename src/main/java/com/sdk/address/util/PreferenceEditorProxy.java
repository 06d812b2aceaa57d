package com.sdk.address.util;

import android.content.SharedPreferences;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The writing side of PreferenceProxy: one editor of its preferences and its read cache.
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
}
