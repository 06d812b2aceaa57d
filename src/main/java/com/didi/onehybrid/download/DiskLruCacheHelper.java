/*
 * Lazily opens a single DiskLruCache, one value per key and at most 50 MiB, in a subdirectory of
 * the app cache directory, and hands it out.
 */
package com.didi.onehybrid.download;

import android.content.Context;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;

/**
 * The one disk cache of downloaded web resources, under the app's cache directory.
 */
public class DiskLruCacheHelper {

    private static final String DIR_NAME = "fusion_file_cache";
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes; the long literal keeps the product in long arithmetic.
     */
    private static final long MAX_SIZE = 50L * 1024 * 1024;

    private static DiskLruCacheHelper instance;

    private final File dirFile;
    private DiskLruCache diskLruCache;

    private DiskLruCacheHelper(Context context) {
        dirFile = new File(context.getCacheDir(), DIR_NAME);
        dirFile.mkdirs();
        try {
            // An open failure becomes an unchecked IllegalStateException thrown out of
            // getInstance.
            diskLruCache = DiskLruCache.open(dirFile, 1, 1, MAX_SIZE);
        } catch (IOException e) {
            throw new IllegalStateException("cannot open the web resource cache in " + dirFile, e);
        }
    }

    public static synchronized DiskLruCacheHelper getInstance(Context context) {
        // A closed cache is replaced by a fresh helper, so callers get an open cache again after a
        // close.
        if (instance == null || instance.diskLruCache.isClosed()) {
            instance = new DiskLruCacheHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public File getDirFile() {
        return dirFile;
    }

    public DiskLruCache getDiskLruCache() {
        return diskLruCache;
    }
}
