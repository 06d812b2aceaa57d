package com.didi.sdk.logging;

import java.util.Map;

/**
 * A named logger. The format methods take String.format arguments; the event methods log an
 * event name with attributes, given as a map or as key, value, key, value ...
 */
public interface Logger {

    String getName();

    boolean isTraceEnabled();

    boolean isDebugEnabled();

    boolean isInfoEnabled();

    boolean isWarnEnabled();

    boolean isErrorEnabled();

    void trace(String message, Throwable error);

    void debug(String message, Throwable error);

    void info(String message, Throwable error);

    void warn(String message, Throwable error);

    void error(String message, Throwable error);

    void trace(String format, Object... args);

    void debug(String format, Object... args);

    void info(String format, Object... args);

    void warn(String format, Object... args);

    void error(String format, Object... args);

    void traceEvent(String event, Map<?, ?> attrs);

    void debugEvent(String event, Map<?, ?> attrs);

    void infoEvent(String event, Map<?, ?> attrs);

    void warnEvent(String event, Map<?, ?> attrs);

    void errorEvent(String event, Map<?, ?> attrs);

    void traceEvent(String event, Object... data);

    void debugEvent(String event, Object... data);

    void infoEvent(String event, Object... data);

    void warnEvent(String event, Object... data);

    void errorEvent(String event, Object... data);
}
