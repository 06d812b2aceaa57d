package com.didi.sdk.logging.file;

import java.util.Calendar;
import java.util.Date;

/**
 * Daily periods of the log files, in the device's time zone.
 */
public class RollingCalendar {

    /** The same time of day, periods (days) later (earlier when negative). */
    public Date getRelativeDate(Date now, int periods) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        calendar.add(Calendar.DAY_OF_MONTH, periods);
        return calendar.getTime();
    }

    /** The start of the day after the one of the date, in milliseconds. */
    public long getNextTriggeringMillis(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /** How many day boundaries lie between start and end (negative when end is earlier). */
    public long periodsElapsed(long start, long end) {
        if (start > end) {
            return -periodsElapsed(end, start);
        }
        Calendar from = dayStart(start);
        Calendar to = dayStart(end);
        long days = 0;
        // Whole days by the clock, then mended one day at a time across daylight-saving shifts.
        long estimate = (to.getTimeInMillis() - from.getTimeInMillis()) / (24L * 60 * 60 * 1000);
        if (estimate > 1) {
            from.add(Calendar.DAY_OF_MONTH, (int) (estimate - 1));
            days = estimate - 1;
        }
        while (from.before(to)) {
            from.add(Calendar.DAY_OF_MONTH, 1);
            days++;
        }
        return days;
    }

    private static Calendar dayStart(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
