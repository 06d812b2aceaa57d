/*
 * Commits an editor's pending changes. It looks up Editor.apply() once by reflection when the
 * class loads and uses commit() when that method is not available.
 */
package com.didi.sdk.util.config;

import android.content.SharedPreferences;

import com.didi.hotpatch.Hack;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 兼容新旧API提交数据
 */
public class SharedPreferencesCompat {

    private static Method applyMethod = null;

    static {
        try {
            // If the lookup fails, applyMethod stays null, and every later call then goes straight
            // to commit().
            applyMethod = SharedPreferences.Editor.class.getMethod("apply");
        } catch (NoSuchMethodException e) {
            applyMethod = null;
        }
    }

    public SharedPreferencesCompat() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static void apply(SharedPreferences.Editor editor) {
        // 优先使用apply，不可用或调用失败时退回commit
        if (applyMethod != null) {
            try {
                applyMethod.invoke(editor);
                return;
            } catch (InvocationTargetException e) {
            } catch (IllegalAccessException e) {
            }
        }
        editor.commit();
    }

}
