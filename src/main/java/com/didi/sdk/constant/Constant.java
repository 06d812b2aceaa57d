/*
 * Holds shared constants: the trace-log file name, its relative directory and a voucher red-point
 * value.
 */
package com.didi.sdk.constant;

import com.didi.hotpatch.Hack;

import java.io.File;

public class Constant {

    /**
     * Base directory name that TRACE_LOG_DIR builds on, using the platform's File.separator.
     */
    public static final String SDCARD_FILE_DIR = "didi";

    //保存日志文件的文件名
    public static final String TRACE_LOG = "traceLog.log";

    /**
     * 保存日志的路径
     * didi/traceLog
     */
    public static final String TRACE_LOG_DIR = SDCARD_FILE_DIR + File.separator
            + "traceLog";

    /**
     * 抵用券小红点
     */
    public static final int VOUCHER_RED_POINT_NO = 2;

    public Constant() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
