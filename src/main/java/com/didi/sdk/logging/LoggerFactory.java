package com.didi.sdk.logging;

import com.didi.sdk.logging.impl.LoggerBinder;

/**
 * Hands out the app's loggers, one per name; they write to android.util.Log.
 */
public final class LoggerFactory {
    private LoggerFactory() {
    }

    public static Logger getLogger(String name) {
        return LoggerBinder.getInstance().getLogger(name);
    }

    public static Logger getLogger(Class<?> clazz) {
        return getLogger(clazz == null ? null : clazz.getName());
    }
}
