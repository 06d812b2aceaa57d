package com.didi.sdk.onehotpatch.commonstatic.log;

/**
 * The hot patch log (the patch engine's).
 */
public class Logger {

    public static void log(String message, Object... params) {
        com.didi.easypatch.lib.log.Logger.log(message, params);
    }
}
