/*
 * Turns a timestamp into a short, localized label relative to now for history lists: today,
 * yesterday, tomorrow, a weekday with an optional previous- or next-week prefix, or a
 * month-and-day date. getDateFormat picks the label. dateDiff counts local calendar days between
 * two instants. dateDiffWeek moves both dates to their Monday and reuses dateDiff to count weeks,
 * and getWeekrefix turns a week gap of plus or minus one into a prefix. All calendar work uses the
 * default time zone and locale, and the class keeps no state.
 */
package com.didi.sdk.sidebar.history.util;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.passenger.sdk.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间转化
 *
 */
public class TimeFormatFactory {

    /**
     * dateDiff uses both constants to cut local milliseconds first to whole hours, then to whole
     * days.
     */
    final static int MILLIS_PER_HOUR = 3600000;
    final static int HOURS_PER_DAY = 24;

    public TimeFormatFactory() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 日期处理
     */
    public static String getDateFormat(long time, Context context) {
        String _return = null;
        try {
            Date date = new Date();
            final Date strdate = new Date(time);
            // dif is now's day number minus the timestamp's day number, so positive values are
            // past days: 1 means yesterday and -1 means tomorrow.
            int dif = TimeFormatFactory.dateDiff(date, strdate);
            Calendar calendar = Calendar.getInstance();
            if (dif == 0) {
                _return = context.getResources().getString(R.string.today);
            } else if (dif == 1) {
                _return = context.getResources().getString(R.string.yesterday);
            } else if (dif == -1) {
                _return = context.getResources().getString(R.string.tomorrow);
            } else if (dif < 7 && dif > -7) {
                // This branch is reached only for gaps of 2 to 6 days in either direction, so the
                // label names a weekday within about one week of today.
                calendar.setTimeInMillis(time);
                // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so w - 1 indexes the
                // seven-entry array below, whose first entry is the Sunday label.
                final int w = calendar.get(Calendar.DAY_OF_WEEK);
                String[] weekDaysName = {
                        context.getResources().getString(R.string.day),
                        context.getResources().getString(R.string.history_record_one),
                        context.getResources().getString(R.string.history_record_two),
                        context.getResources().getString(R.string.history_record_three),
                        context.getResources().getString(R.string.history_record_four),
                        context.getResources().getString(R.string.history_record_five),
                        context.getResources().getString(R.string.history_record_six)
                };
                _return = context.getResources().getString(R.string.history_record_week) + weekDaysName[w - 1];
                // The prefix compares now against the timestamp and stays empty unless the two lie
                // in adjacent Monday-based weeks.
                String prefix = TimeFormatFactory.getWeekrefix(new Date(), new Date(time), context);
                _return = prefix + _return;
            } else {
                String monthKey = context.getResources().getString(R.string.month);
                String dayKey = context.getResources().getString(R.string.day);
                // The localized month and day words are placed after the MM and dd pattern
                // letters, giving a two-digit month and day in the default locale.
                String format = "MM" + monthKey + "dd" + dayKey;
                SimpleDateFormat MM_dd = new SimpleDateFormat(format);
                _return = MM_dd.format(strdate);
            }
        } catch (Exception e) {
            // Any failure, such as a missing resource, is only printed, and the method then
            // returns null, so callers must handle a null label.
            e.printStackTrace();
        }
        return _return;
    }


    public static int dateDiff(Date dateformer, Date datelater) {
        Calendar calFormer = Calendar.getInstance();
        Calendar calLater = Calendar.getInstance();
        calFormer.setTime(dateformer);
        calLater.setTime(datelater);

        // Adding each instant's own zone and daylight offsets turns UTC milliseconds into local
        // wall-clock milliseconds, so day boundaries fall at local midnight.
        long former = dateformer.getTime() + calFormer.get(Calendar.ZONE_OFFSET)
                + calFormer.get(Calendar.DST_OFFSET);
        long later = datelater.getTime() + calLater.get(Calendar.ZONE_OFFSET) + calLater.get(Calendar.DST_OFFSET);
        // Local milliseconds are cut to whole hours, then to whole days. For example, 90,000,000
        // ms is hour 25 and day 1, while 80,000,000 ms is hour 22 and day 0, so the two differ by
        // 1 day although they are only about 2.8 hours apart.
        int dateDiff = (int) (former / MILLIS_PER_HOUR) / HOURS_PER_DAY - (int) (later / MILLIS_PER_HOUR) / HOURS_PER_DAY;

        return dateDiff;
    }

    public static int dateDiffWeek(Date dateformer, Date datelater) {
        Calendar calFormer = Calendar.getInstance();
        Calendar calLater = Calendar.getInstance();
        calFormer.setTime(dateformer);
        calLater.setTime(datelater);

        // Sunday is moved back one day so it counts as the end of a Monday-to-Sunday week and is
        // not pushed forward to the following Monday by the set below.
        if (calFormer.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            calFormer.add(Calendar.DAY_OF_YEAR, -1);
        }
        if (calLater.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
            calLater.add(Calendar.DAY_OF_YEAR, -1);

        // Setting DAY_OF_WEEK to 2 (Monday) moves each date to the Monday of its week and keeps
        // the time of day. For example, a Wednesday and the Sunday three days before it map to
        // Mondays 7 days apart.
        calFormer.set(Calendar.DAY_OF_WEEK, 2);
        calLater.set(Calendar.DAY_OF_WEEK, 2);

        int dateDiff = dateDiff(calFormer.getTime(), calLater.getTime());
        // Both dates are now Mondays at their original times, so the day gap is a multiple of 7;
        // in the example above weekDiff is 1.
        int weekDiff = dateDiff / 7;

        return weekDiff;
    }

    /**
     * Returns the previous-week label when dateformer's week is one after datelater's and the
     * next-week label when it is one before. Any other gap, including the same week, gives an
     * empty string.
     */
    public static String getWeekrefix(Date dateformer, Date datelater, Context context) {
        String prefix = "";
        int dateDiff = dateDiffWeek(dateformer, datelater);
        if (dateDiff == 1) {
            prefix = context.getResources().getString(R.string.history_record_up);
        } else if (dateDiff == -1) {
            prefix = context.getResources().getString(R.string.history_record_down);
        }
        return prefix;
    }
}
