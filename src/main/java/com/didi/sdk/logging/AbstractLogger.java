package com.didi.sdk.logging;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Base of the loggers: the name, and the helpers that turn event data into text.
 */
public abstract class AbstractLogger implements Logger {

    /** Time stamp of a log line; safe to share between threads. */
    protected static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US) {
        @Override
        public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
            return super.format(date, toAppendTo, pos);
        }
    };

    private final String name;

    protected AbstractLogger(String name) {
        this.name = name == null ? "" : name;
    }

    protected AbstractLogger(Class<?> clazz) {
        this(clazz == null ? null : clazz.getName());
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * key, value, key, value ... as a map; a last key without a value maps to null, and a single
     * Map argument is taken as it is.
     */
    protected static Map<?, ?> toMap(Object... data) {
        if (data != null && data.length == 1 && data[0] instanceof Map) {
            return (Map<?, ?>) data[0];
        }
        Map<Object, Object> map = new LinkedHashMap<Object, Object>();
        if (data != null) {
            for (int i = 0; i < data.length; i += 2) {
                map.put(data[i], i + 1 < data.length ? data[i + 1] : null);
            }
        }
        return map;
    }

    /** "[time] [thread] LEVEL name - event {k=v, ...}". */
    protected String formatEvent(Level level, String event, Map<?, ?> attrs) {
        StringBuilder sb = new StringBuilder();
        sb.append(DATE_FORMAT.format(new Date()));
        sb.append(" [").append(Thread.currentThread().getName()).append("] ");
        sb.append(level.name()).append(' ').append(name).append(" - ").append(event);
        if (attrs != null && !attrs.isEmpty()) {
            sb.append(' ').append(attrs);
        }
        return sb.toString();
    }
}
