/*
 * Holds two base URL constants, one for test and one for regular use.
 */
package com.didi.sdk.onealarm.net;

public class AlarmAPI {
    public static final String BASE_ALARM_TEST_URL = "https://test.alarm.example/rd";
    public static final String BASE_ALARM_URL = "https://alarm.example";
}
