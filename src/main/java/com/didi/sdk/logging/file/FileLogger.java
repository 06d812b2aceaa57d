/*
 * Logger that turns each call into one text line or event string and hands it to the LogFileWriter
 * singleton, dropping anything below the level configured in LoggerBinder. Throwable variants
 * append the stack trace, varargs variants run String.format first, and event variants use the
 * inherited formatEvent. Message lines get a prefix of time, thread name, level and logger name
 * before being queued.
 */
package com.didi.sdk.logging.file;

import android.text.TextUtils;

import com.didi.sdk.logging.AbstractLogger;
import com.didi.sdk.logging.Level;
import com.didi.sdk.logging.impl.LoggerBinder;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class FileLogger extends AbstractLogger {

    public FileLogger(String name) {
        super(name);
    }

    public FileLogger(Class<?> clazz) {
        super(clazz);
    }

    @Override
    public boolean isTraceEnabled() {
        // Each isXEnabled compares the fixed level with the default level read on every call, so a
        // change in LoggerBinder takes effect without recreating loggers.
        return Level.TRACE.level >= LoggerBinder.getInstance().getDefaultLevel().level;
    }

    @Override
    public boolean isDebugEnabled() {
        return Level.DEBUG.level >= LoggerBinder.getInstance().getDefaultLevel().level;
    }

    @Override
    public boolean isInfoEnabled() {
        return Level.INFO.level >= LoggerBinder.getInstance().getDefaultLevel().level;
    }

    @Override
    public boolean isWarnEnabled() {
        return Level.WARN.level >= LoggerBinder.getInstance().getDefaultLevel().level;
    }

    @Override
    public boolean isErrorEnabled() {
        return Level.ERROR.level >= LoggerBinder.getInstance().getDefaultLevel().level;
    }

    @Override
    public void trace(String message, Throwable error) {
        // Level filtering happens in logMessage, so the stack trace is rendered even when the line
        // is then discarded.
        logMessage(Level.TRACE, withThrowable(message, error));
    }

    @Override
    public void debug(String message, Throwable error) {
        logMessage(Level.DEBUG, withThrowable(message, error));
    }

    @Override
    public void info(String message, Throwable error) {
        logMessage(Level.INFO, withThrowable(message, error));
    }

    @Override
    public void warn(String message, Throwable error) {
        logMessage(Level.WARN, withThrowable(message, error));
    }

    @Override
    public void error(String message, Throwable error) {
        logMessage(Level.ERROR, withThrowable(message, error));
    }

    @Override
    public void trace(String format, Object... args) {
        // Formatting is done before the level check in logMessage, so disabled levels still pay
        // for String.format.
        logFormatted(Level.TRACE, format, args);
    }

    @Override
    public void debug(String format, Object... args) {
        logFormatted(Level.DEBUG, format, args);
    }

    @Override
    public void info(String format, Object... args) {
        logFormatted(Level.INFO, format, args);
    }

    @Override
    public void warn(String format, Object... args) {
        logFormatted(Level.WARN, format, args);
    }

    @Override
    public void error(String format, Object... args) {
        logFormatted(Level.ERROR, format, args);
    }

    @Override
    public void traceEvent(String event, Map<?, ?> attrs) {
        logEvent(Level.TRACE, event, attrs);
    }

    @Override
    public void debugEvent(String event, Map<?, ?> attrs) {
        logEvent(Level.DEBUG, event, attrs);
    }

    @Override
    public void infoEvent(String event, Map<?, ?> attrs) {
        logEvent(Level.INFO, event, attrs);
    }

    @Override
    public void warnEvent(String event, Map<?, ?> attrs) {
        logEvent(Level.WARN, event, attrs);
    }

    @Override
    public void errorEvent(String event, Map<?, ?> attrs) {
        logEvent(Level.ERROR, event, attrs);
    }

    @Override
    public void traceEvent(String event, Object... data) {
        // The varargs data are turned into a map by the inherited toMap before the same level
        // check as the Map overloads.
        logEvent(Level.TRACE, event, toMap(data));
    }

    @Override
    public void debugEvent(String event, Object... data) {
        logEvent(Level.DEBUG, event, toMap(data));
    }

    @Override
    public void infoEvent(String event, Object... data) {
        logEvent(Level.INFO, event, toMap(data));
    }

    @Override
    public void warnEvent(String event, Object... data) {
        logEvent(Level.WARN, event, toMap(data));
    }

    @Override
    public void errorEvent(String event, Object... data) {
        logEvent(Level.ERROR, event, toMap(data));
    }

    private String withThrowable(String message, Throwable error) {
        // No throwable: the message is returned unchanged, possibly null, and logMessage later
        // drops null or empty text.
        if (error == null) {
            return message;
        }
        StringWriter stringWriter = new StringWriter();
        // The autoflush PrintWriter writes the full trace into the StringWriter; a null message
        // yields just the trace, otherwise message, newline, trace.
        error.printStackTrace(new PrintWriter(stringWriter, true));
        String trace = stringWriter.toString();
        return message == null ? trace : message + "\n" + trace;
    }

    private void logFormatted(Level level, String message, Object... args) {
        // Without arguments the format string is logged literally, so a lone % is never parsed;
        // with arguments a bad pattern makes String.format throw to the caller.
        if (args != null && args.length > 0) {
            message = String.format(Locale.getDefault(), message, args);
        }

        if (!TextUtils.isEmpty(message)) {
            logMessage(level, message);
        }
    }

    private void logMessage(Level level, String message) {
        // Both an empty message and a level below the default stop here, so nothing is queued.
        if (!TextUtils.isEmpty(message) && level.level >= LoggerBinder.getInstance().getDefaultLevel().level) {
            StringBuilder stringBuilder = new StringBuilder();
            /**
             * 前缀格式：[时间] [线程] [级别] [类名 - 消息]
             */
            stringBuilder.append(DATE_FORMAT.format(new Date()));
            stringBuilder.append(" ");
            stringBuilder.append("[").append(Thread.currentThread().getName()).append("]");
            stringBuilder.append(" ").append(level.name())
                    .append(" ").append(this.getName())
                    .append(" - ").append(message);

            // The result looks like <time> [main] INFO MyTag - message; write may block while the
            // writer's queue is full.
            LogFileWriter.getInstance().write(stringBuilder.toString());
        }
    }

    private void logEvent(Level level, String event, Map<?, ?> attrs) {
        // Events skip the empty check that plain messages get; formatEvent's output is queued as
        // is.
        if (level.level >= LoggerBinder.getInstance().getDefaultLevel().level) {
            LogFileWriter.getInstance().write(formatEvent(level, event, attrs));
        }
    }

}
