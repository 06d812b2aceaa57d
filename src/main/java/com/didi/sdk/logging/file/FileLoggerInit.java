/*
 * Static holder for the logging mode and directory, set through init and read through the getters.
 */
package com.didi.sdk.logging.file;

import android.support.annotation.IntDef;

import java.io.File;

public final class FileLoggerInit {

    private FileLoggerInit() {}

    @IntDef({MODE_NORMAL, MODE_UPLOAD})
    public @interface LoggerMode {}

    public static final int MODE_NORMAL = 1;
    /**
     * Shifting 1 by MODE_NORMAL gives 2, so the two modes are distinct values for isNormal and
     * isUpload.
     */
    public static final int MODE_UPLOAD = 1 << MODE_NORMAL;

    private static int logMode = MODE_NORMAL;
    /**
     * Defaults to the app's files/log directory, which is created when the class loads.
     */
    private static File loggerDir = Util.getLogFileDirectory();

    public static void init(@LoggerMode int logMode, File loggerDir) {
        FileLoggerInit.logMode = logMode;
        FileLoggerInit.loggerDir = loggerDir;
    }

    @LoggerMode
    public static int getLogMode() {
        return logMode;
    }

    public static File getLoggerDir() {
        return loggerDir;
    }

    public static boolean isNormal() {
        return logMode == MODE_NORMAL;
    }

    public static boolean isUpload() {
        return logMode == MODE_UPLOAD;
    }

}
