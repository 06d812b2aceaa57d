package com.didi.speech.asr;

import com.didi.speechmic.util.MicLogger;

/**
 * Logging of the recognition module, under the tag "Asr" unless a call names its own.
 */
public class AsrLogger {
    private static final String TAG = "Asr";

    public static void d(String tag, String msg) {
        MicLogger.logD(TAG + "|" + tag, msg);
    }

    public static void logD(String msg) {
        MicLogger.logD(TAG, msg);
    }

    public static void logE(String msg) {
        MicLogger.logE(TAG, msg);
    }
}
