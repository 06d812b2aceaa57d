/*
 * Converts a date string from one `SimpleDateFormat` pattern to another and returns the input
 * unchanged when it cannot be parsed.
 */
package com.didi.sdk.fastframe.util;

import com.didi.hotpatch.Hack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public DateUtil() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public static String parseDate(String date, String from, String to) {
        SimpleDateFormat sdf = new SimpleDateFormat(from);
        try {
            Date d = sdf.parse(date);
            // The same formatter is reused, so the output keeps the locale and time zone used for
            // parsing.
            sdf.applyPattern(to);
            return sdf.format(d);
        } catch (ParseException e) {
            // Input that does not match `from` comes back as given instead of failing.
            return date;
        }
    }

}
