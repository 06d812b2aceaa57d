/*
 * Holds the process-wide logger table and threshold level: getLogger makes or reuses one
 * LogcatLogger per name, and every LogcatLogger reads the level here on each call.
 */
package com.didi.sdk.logging.impl;

import com.didi.sdk.logging.Level;
import com.didi.sdk.logging.Logger;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Makes the loggers that LoggerFactory hands out (one per name, writing to android.util.Log)
 * and keeps the level below which nothing is written.
 */
public final class LoggerBinder {
    private static final LoggerBinder INSTANCE = new LoggerBinder();

    private final ConcurrentHashMap<String, Logger> loggers = new ConcurrentHashMap<String, Logger>();
    /**
     * The field is volatile, so a level set on one thread is seen by loggers on all threads; the
     * setter ignores null.
     */
    private volatile Level defaultLevel = Level.DEBUG;

    private LoggerBinder() {
    }

    public static LoggerBinder getInstance() {
        return INSTANCE;
    }

    public Level getDefaultLevel() {
        return defaultLevel;
    }

    public void setDefaultLevel(Level level) {
        if (level != null) {
            defaultLevel = level;
        }
    }

    public Logger getLogger(String name) {
        String key = name == null ? "" : name;
        Logger logger = loggers.get(key);
        if (logger == null) {
            Logger made = new LogcatLogger(key);
            // Two threads may both build a logger for a new name; putIfAbsent keeps the first one
            // stored, and both callers return that one.
            logger = loggers.putIfAbsent(key, made);
            if (logger == null) {
                logger = made;
            }
        }
        return logger;
    }
}
