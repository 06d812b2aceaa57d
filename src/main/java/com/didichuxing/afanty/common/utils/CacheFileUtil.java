/*
 * Keeps one process-wide "feedback" directory inside the app cache directory. init must run before
 * getCacheFile, which otherwise returns null.
 */
package com.didichuxing.afanty.common.utils;

import android.content.Context;

import com.didi.hotpatch.Hack;

import java.io.File;

public class CacheFileUtil {

    private static File feedbackDir;

    public CacheFileUtil() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static void init(Context context) {
        // With a null context nothing is set, and any earlier directory stays in place.
        if (context != null) {
            File file = context.getCacheDir();
            if (file == null) {
                // Falls back to the external cache when the internal one is null. If both are
                // null, the directory becomes the relative path "feedback".
                file = context.getExternalCacheDir();
            }

            feedbackDir = new File(file, "feedback");
            createDir(feedbackDir);
        }
    }

    public static File getCacheFile() {
        return feedbackDir;
    }

    public static void createDir(File dir) {
        // Does nothing when the directory exists, and otherwise also creates missing parents.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

}
