/*
 * Turns the logger calls into android.util.Log output. Plain messages go straight to print, format
 * calls are formatted first, and event calls join the event name with its attributes. Every path
 * checks enabled() first, which reads LoggerBinder's default level on each call, so changing that
 * level also affects loggers already made. The tag is fixed at construction.
 */
package com.didi.sdk.logging.impl;

import android.util.Log;

import com.didi.sdk.logging.AbstractLogger;
import com.didi.sdk.logging.Level;

import java.util.Locale;
import java.util.Map;

/**
 * Writes to android.util.Log under the logger's name (the part after the last dot, at most 23
 * characters), for the levels at or above LoggerBinder's default level.
 */
class LogcatLogger extends AbstractLogger {
    private final String tag;

    LogcatLogger(String name) {
        super(name);
        // Takes the text after the last dot, e.g. "com.didi.sdk.map.LocationPerformer" gives
        // "LocationPerformer"; a name without a dot is used whole, since lastIndexOf returns -1
        // and the substring then starts at 0.
        String shortName = getName().substring(getName().lastIndexOf('.') + 1);
        // A getName() that ends in a dot, or is empty, leaves nothing, so a fixed tag is used.
        if (shortName.length() == 0) {
            shortName = "DiDi";
        }
        tag = shortName.length() > 23 ? shortName.substring(0, 23) : shortName;
    }

    private static boolean enabled(Level level) {
        // Compares the numeric levels; with the default DEBUG, TRACE calls are dropped and DEBUG
        // and above pass.
        return level.level >= LoggerBinder.getInstance().getDefaultLevel().level;
    }

    private void print(Level level, String message, Throwable error) {
        // A null message is dropped rather than handed to Log.
        if (!enabled(level) || message == null) {
            return;
        }
        switch (level) {
            case TRACE:
                Log.v(tag, message, error);
                break;
            case DEBUG:
                Log.d(tag, message, error);
                break;
            case INFO:
                Log.i(tag, message, error);
                break;
            case WARN:
                Log.w(tag, message, error);
                break;
            // ERROR, and any other level, goes to Log.e.
            default:
                Log.e(tag, message, error);
                break;
        }
    }

    private void printFormatted(Level level, String format, Object... args) {
        if (!enabled(level) || format == null) {
            return;
        }
        String message = format;
        Throwable error = null;
        // With no arguments the format string is logged unchanged, without passing through
        // String.format.
        if (args != null && args.length > 0) {
            // A trailing Throwable becomes the stack trace for Log, but it stays in args, so it is
            // also offered to the format.
            if (args[args.length - 1] instanceof Throwable) {
                error = (Throwable) args[args.length - 1];
            }
            try {
                message = String.format(Locale.getDefault(), format, args);
            } catch (RuntimeException e) {
                StringBuilder sb = new StringBuilder(format);
                for (Object arg : args) {
                    sb.append(' ').append(arg);
                }
                message = sb.toString();
            }
            // An unchanged result means the format used no specifiers, e.g. "user {}" with "bob"
            // formats back to "user {}", so the arguments are appended, giving "user {} bob".
            if (message.equals(format)) {
                StringBuilder sb = new StringBuilder(format);
                for (Object arg : args) {
                    sb.append(' ').append(arg);
                }
                message = sb.toString();
            }
        }
        print(level, message, error);
    }

    private void printEvent(Level level, String event, Map<?, ?> attrs) {
        if (enabled(level)) {
            // Attributes follow after a space in the map's toString form, e.g. a HashMap gives
            // "login {uid=1}"; a null or empty map logs the event alone.
            print(level, event + (attrs == null || attrs.isEmpty() ? "" : " " + attrs), null);
        }
    }

    @Override
    public boolean isTraceEnabled() {
        return enabled(Level.TRACE);
    }

    @Override
    public boolean isDebugEnabled() {
        return enabled(Level.DEBUG);
    }

    @Override
    public boolean isInfoEnabled() {
        return enabled(Level.INFO);
    }

    @Override
    public boolean isWarnEnabled() {
        return enabled(Level.WARN);
    }

    @Override
    public boolean isErrorEnabled() {
        return enabled(Level.ERROR);
    }

    @Override
    public void trace(String message, Throwable error) {
        print(Level.TRACE, message, error);
    }

    @Override
    public void debug(String message, Throwable error) {
        print(Level.DEBUG, message, error);
    }

    @Override
    public void info(String message, Throwable error) {
        print(Level.INFO, message, error);
    }

    @Override
    public void warn(String message, Throwable error) {
        print(Level.WARN, message, error);
    }

    @Override
    public void error(String message, Throwable error) {
        print(Level.ERROR, message, error);
    }

    @Override
    public void trace(String format, Object... args) {
        printFormatted(Level.TRACE, format, args);
    }

    @Override
    public void debug(String format, Object... args) {
        printFormatted(Level.DEBUG, format, args);
    }

    @Override
    public void info(String format, Object... args) {
        printFormatted(Level.INFO, format, args);
    }

    @Override
    public void warn(String format, Object... args) {
        printFormatted(Level.WARN, format, args);
    }

    @Override
    public void error(String format, Object... args) {
        printFormatted(Level.ERROR, format, args);
    }

    @Override
    public void traceEvent(String event, Map<?, ?> attrs) {
        printEvent(Level.TRACE, event, attrs);
    }

    @Override
    public void debugEvent(String event, Map<?, ?> attrs) {
        printEvent(Level.DEBUG, event, attrs);
    }

    @Override
    public void infoEvent(String event, Map<?, ?> attrs) {
        printEvent(Level.INFO, event, attrs);
    }

    @Override
    public void warnEvent(String event, Map<?, ?> attrs) {
        printEvent(Level.WARN, event, attrs);
    }

    @Override
    public void errorEvent(String event, Map<?, ?> attrs) {
        printEvent(Level.ERROR, event, attrs);
    }

    @Override
    public void traceEvent(String event, Object... data) {
        printEvent(Level.TRACE, event, toMap(data));
    }

    @Override
    public void debugEvent(String event, Object... data) {
        printEvent(Level.DEBUG, event, toMap(data));
    }

    @Override
    public void infoEvent(String event, Object... data) {
        printEvent(Level.INFO, event, toMap(data));
    }

    @Override
    public void warnEvent(String event, Object... data) {
        printEvent(Level.WARN, event, toMap(data));
    }

    @Override
    public void errorEvent(String event, Object... data) {
        printEvent(Level.ERROR, event, toMap(data));
    }
}
