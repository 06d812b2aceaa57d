/*
 * Formats epoch milliseconds with a SimpleDateFormat and reuses the last string when the same
 * millisecond is asked for again.
 */
package com.didi.sdk.logging.file;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CachingDateFormatter {

    private long lastTime = -1;
    private String cachedText = null;
    private final SimpleDateFormat formatter;

    public CachingDateFormatter(String pattern, Locale locale) {
        formatter = new SimpleDateFormat(pattern, locale);
    }

    public CachingDateFormatter(String pattern) {
        this(pattern, Locale.getDefault());
    }

    public final String format(long millis) {
        // SimpleDateFormat is not thread-safe, so the formatter and the one-entry cache are only
        // touched under this lock; a cache hit needs an exactly equal millis value.
        synchronized (this) {
            if (millis != lastTime) {
                lastTime = millis;
                cachedText = formatter.format(new Date(millis));
            }

            return cachedText;
        }
    }

    public void setTimeZone(TimeZone timeZone) {
        formatter.setTimeZone(timeZone);
    }
}
