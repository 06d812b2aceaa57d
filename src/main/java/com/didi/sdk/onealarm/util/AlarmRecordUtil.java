/*
 * Keeps the times of the last three alarms under a caller-chosen key, plus two hour settings, all
 * in one private SharedPreferences file. addRecord shifts the stored triple and appends the
 * current time. isfusing reads the triple back through getAlarmRecord and decides whether a new
 * alarm must wait. The thresholds it expects come from getFusingTime and getLimitTime, which turn
 * the saved hours into milliseconds. Record keys share the file with the two hour keys, so a
 * record key equal to either would overwrite it.
 */
package com.didi.sdk.onealarm.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 报警记录及熔断判断
 */
public class AlarmRecordUtil {

    private static final String PREFS_NAME = "onealarmfusing";
    private static final String FUSING_HOURS_KEY = "fusingHours";
    private static final String LIMIT_HOURS_KEY = "limitHours";
    private static final long MILLIS_PER_HOUR = 60 * 60 * 1000L;
    private static final int DEFAULT_HOURS = 0;

    /**
     * 存储3次报警时间
     */
    public static void saveAlarmRecord(Context context, String recordKey, long[] records) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        JSONArray array = new JSONArray();
        try {
            // Only indexes 0 to 2 are read, so records needs at least three elements; the triple
            // is stored as a JSON array string such as [a,b,c].
            array.put(0, records[0]);
            array.put(1, records[1]);
            array.put(2, records[2]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        editor.putString(recordKey, array.toString());
        // commit writes synchronously, so the new value is on disk when the method returns.
        editor.commit();
    }

    /**
     * 获取3次报警时间
     * @param context
     * @param recordKey
     * @return 无记录或解析失败时为null
     */
    public static long[] getAlarmRecord(Context context, String recordKey) {
        long[] longs;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String recordStr = prefs.getString(recordKey, "");
        if (!TextUtils.isEmpty(recordStr)) {
            try {
                JSONArray array = new JSONArray(recordStr);
                longs = new long[3];

                for (int i = 0; i < 3; i++) {
                    // A stored array with fewer than three entries makes getLong throw
                    // JSONException, so the method returns null just as for an empty value.
                    longs[i] = array.getLong(i);
                }

                return longs;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * @param context
     * @param recordKey
     * @param fusingTime 熔断时间
     * @param limitTime 一段时间的限制
     * @return 返回到熔断间隔时间，不熔断时为-1
     */
    public static long isfusing(Context context, String recordKey, long fusingTime, long limitTime) {
        if (recordKey == null) {
            return -1;
        }

        // The hour settings default to 0, which makes both times 0; in that case this check turns
        // fusing off.
        if (fusingTime <= 0 || limitTime <= 0) {
            return -1;
        }

        long[] lastThreeRecords = getAlarmRecord(context, recordKey);
        long currentTime = System.currentTimeMillis();

        if (lastThreeRecords != null && lastThreeRecords.length == 3) {
            // Example: fusingTime is 1 h and limitTime is 2 h. The records are t, t+10 min and
            // t+20 min, so the span is 20 min, not over 1 h. The current time is t+50 min, which
            // is 30 min after the last alarm and under 2 h. The method returns 90 min, which is
            // 5,400,000 ms.
            if (lastThreeRecords[2] - lastThreeRecords[0] > fusingTime) {
                // 3次报警间隔超过熔断时间，不熔断
                return -1;
            } else if (currentTime - lastThreeRecords[2] < limitTime) {
                // 距上次报警未超过限制时间，返回剩余时间
                return limitTime - (currentTime - lastThreeRecords[2]);
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * 记录一次报警时间，只保留最近3次
     * @param context
     */
    public static void addRecord(Context context, String recordKey) {
        long[] lastThreeRecords = getAlarmRecord(context, recordKey);

        if (lastThreeRecords == null) {
            // A missing record starts as zeros, so after the first addRecord the triple is
            // [0,0,now]. Its span from 0 exceeds any realistic fusingTime, so fusing can only
            // happen once three real alarm times are stored.
            lastThreeRecords = new long[3];
        }

        lastThreeRecords[0] = lastThreeRecords[1];
        lastThreeRecords[1] = lastThreeRecords[2];
        lastThreeRecords[2] = System.currentTimeMillis();

        saveAlarmRecord(context, recordKey, lastThreeRecords);
    }


    /**
     * 存储熔断参数
     */
    public static void saveFusingParam(Context context, int fusingHours, int limitHours) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt(FUSING_HOURS_KEY, fusingHours);
        editor.putInt(LIMIT_HOURS_KEY, limitHours);
        editor.commit();
    }

    /**
     * 获取熔断时间
     * @param context
     * @return
     */
    public static long getFusingTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The int hours are multiplied by a long constant, so the product is computed in long and
        // does not overflow; for example, 2 hours gives 7,200,000 ms.
        return prefs.getInt(FUSING_HOURS_KEY, DEFAULT_HOURS) * MILLIS_PER_HOUR;
    }

    public static long getLimitTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(LIMIT_HOURS_KEY, DEFAULT_HOURS) * MILLIS_PER_HOUR;
    }

}
