/*
 * Stores a downloaded file's path and size in a private SharedPreferences file named by storeName,
 * and reads them back. Each static helper opens those preferences from the Context it is given.
 * The setters write with apply(), so a read in the same process right after a write sees the new
 * value at once, while the disk write may still be pending.
 */
package com.didi.sdk.sidebar.setup.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.didi.hotpatch.Hack;

public class UpdatePreference {

    private static final String storeName = "update_store_name";

    private static final String filePathKey = "qqbrowser_file_path";
    private static final String fileSizeKey = "qqbrowser_file_size";

    public UpdatePreference() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static void setQQBrowserFilePath(Context context, String filePath) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        // apply() returns without waiting and reports no write failure; commit() would block and
        // return whether the write succeeded.
        editor.putString(filePathKey, filePath).apply();
    }

    public static void setQQBrowserFileSize(Context context, long fileSize) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putLong(fileSizeKey, fileSize).apply();
    }

    public static String getQQBrowserFilePath(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
        // An empty string means no path has been stored yet.
        return sharedPreferences.getString(filePathKey, "");
    }

    public static long getQQBrowserFileSize(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
        // -1 means no size has been stored, which keeps it apart from a real size of 0.
        return sharedPreferences.getLong(fileSizeKey, -1L);
    }
}
