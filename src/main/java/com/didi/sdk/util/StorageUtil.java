/*
 * Names the log files and their directories under the external storage root, and reports whether
 * that storage is mounted.
 */
package com.didi.sdk.util;

import android.os.Environment;

import java.io.File;

public class StorageUtil {

    public static final String DEBUG_LOG = "debugLog.log";
    public static final String TRACE_LOG = "traceLog.log";
    public static final String NET_LOG = "netlog.log";
    public static final String SDCARD_FILE_DIR = "didi";
    public static final String SDCARD_LOCATE_DIR = "didilocate";
    /**
     * These directory names are relative, so appending one to getSDCardPath gives a full path such
     * as root/didi/traceLog.
     */
    public static final String TRACE_LOG_DIR = SDCARD_FILE_DIR + File.separator + "traceLog";
    public static final String DEBUG_LOG_DIR = SDCARD_FILE_DIR + File.separator + "debugLog";
    public static final String NET_LOG_DIR = SDCARD_FILE_DIR + File.separator + "netlog";

    /**
     * @return SDCARD path ending with a file separator.
     */
    public static String getSDCardPath() {
        File sdcardDir = Environment.getExternalStorageDirectory();
        String path = sdcardDir.getAbsolutePath();
        // The trailing separator lets callers append a relative name directly: a root of "/sdcard"
        // becomes "/sdcard/".
        return path+File.separator;
    }

    /**
     * @return boolean SDCARD is enable or not.
     */
    public static boolean isSDCardAvailble(){
        String status = Environment.getExternalStorageState();

        // Only the fully mounted state counts; read-only, unmounted or removed storage all return
        // false.
        return status.equals(Environment.MEDIA_MOUNTED);
    }

}
