package com.didi.sdk.log;

import android.util.Log;

import java.util.Locale;

/**
 * Static log calls, written to android.util.Log under the tag "DiDi" or the one given to t().
 * The message is a String.format pattern when arguments follow it; arguments that the pattern
 * does not take are appended after a space.
 */
public final class Logger {
    private static final String DEFAULT_TAG = "DiDi";
    private static final Printer DEFAULT = new Printer(DEFAULT_TAG);

    private Logger() {
    }

    /** A printer that logs under this tag (at most 23 characters are kept). */
    public static Printer t(String tag) {
        return new Printer(tag == null || tag.length() == 0 ? DEFAULT_TAG : tag);
    }

    public static void d(String message, Object... args) {
        DEFAULT.d(message, args);
    }

    public static void i(String message, Object... args) {
        DEFAULT.i(message, args);
    }

    public static void e(String message, Object... args) {
        DEFAULT.e(message, args);
    }

    /** A line of the easy-to-read trace log: "tag: message" at info level. */
    public static void easylog(String tag, String message) {
        Log.i(DEFAULT_TAG, tag + ": " + message);
    }

    static String format(String message, Object... args) {
        if (message == null) {
            message = "null";
        }
        if (args == null || args.length == 0) {
            return message;
        }
        String formatted;
        try {
            formatted = String.format(Locale.getDefault(), message, args);
        } catch (RuntimeException e) {
            formatted = message;
        }
        if (formatted.equals(message)) {
            StringBuilder sb = new StringBuilder(message);
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            formatted = sb.toString();
        }
        return formatted;
    }

    /** Logs under one tag. */
    public static final class Printer {
        private final String tag;

        Printer(String tag) {
            this.tag = tag.length() > 23 ? tag.substring(tag.length() - 23) : tag;
        }

        public void v(String message, Object... args) {
            Log.v(tag, format(message, args));
        }

        public void d(String message, Object... args) {
            Log.d(tag, format(message, args));
        }

        public void i(String message, Object... args) {
            Log.i(tag, format(message, args));
        }

        public void w(String message, Object... args) {
            Log.w(tag, format(message, args));
        }

        public void e(String message, Object... args) {
            Log.e(tag, format(message, args));
        }

        /** A plain line at info level, kept as it is. */
        public void normalLog(String message) {
            Log.i(tag, message == null ? "null" : message);
        }
    }
}
