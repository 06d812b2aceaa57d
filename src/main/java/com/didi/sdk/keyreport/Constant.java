/*
 * Shared constants for the report feature: a test and a production endpoint, time limits in
 * milliseconds, user-type codes, broadcast action names, the number of items per row for each user
 * type, a retry value and keys for the more-info results. Most of the fields are public static but
 * not final, so any code can reassign them at runtime.
 */
package com.didi.sdk.keyreport;

public class Constant {
    /**
     * Both endpoints are final, unlike most of the fields below.
     */
    public static final String REPORT_TEST_URL = "http://100.90.67.29:8000/trafficevent";
    public static final String REPORT_URL = "https://report.example/trafficevent";

    public static int DRIVER_MAX_OPEN_DURATION = 10000; //Driver max open report interface,duration 10s to do action
    public static int RECORD_AUDIO_DURATION = 21000; //record audio time 21s
    /**
     * Not final, so its value can be changed at runtime.
     */
    public static boolean DEBUG_MODE = false;

    /**
     * The user types are strings rather than ints, so they must be compared with equals.
     */
    public static String USER_TYPE_PASSENGER = "2";
    public static String USER_TYPE_DRIVER = "1";

    /**
     * Sender and receiver must both use these action strings for a broadcast to be delivered.
     */
    public static String POPUP_MORE_INFO_FINISH_BROADCAST = "popup_dialog_more_info_finish_broadcast";
    public static String POPUP_MORE_INFO_KILL_SELF_BROADCAST = "popup_dialog_more_info_kill_self_broadcast";

    /**
     * Passengers get 4 items per row and drivers get 3.
     */
    public static int USER_TYPE_PASSENGER_MAX_ROW_ITEM_COUNT = 4;
    public static int USER_TYPE_DRIVER_MAX_ROW_ITEM_COUNT = 3;
    public static int SCREEN_SHOT_FAIL_RETRY_TIME = 2;

    /**
     * The four keys are distinct strings, so the values stored under them never overwrite one
     * another.
     */
    public static final String MORE_INFO_CONTENT_KEY = "more_info_content_key";
    public static final String MORE_INFO_AUDIO_KEY = "more_info_audio_key";
    public static final String MORE_INFO_GALLERY_KEY = "more_info_gallery_key";
    public static final String MORE_INFO_ABANDON_KEY = "more_info_abandon_key";

    /**
     * Builds the image URLs once, at class initialisation, by joining the prefix, an id and the
     * suffix.
     */
    public static final class TestImageUris {
        static final String URL_PREFIX = "http://i.imgur.com/";
        static final String URL_SUFFIX = ".jpg";
        /**
         * The array holds 34 entries; it is public and mutable, so any caller can replace an
         * element.
         */
        public static final String[] URLS = new String[]{
                URL_PREFIX + "CqmBjo5" + URL_SUFFIX,
                URL_PREFIX + "zkaAooq" + URL_SUFFIX,
                URL_PREFIX + "0gqnEaY" + URL_SUFFIX,
                URL_PREFIX + "9gbQ7YR" + URL_SUFFIX,
                URL_PREFIX + "aFhEEby" + URL_SUFFIX,
                URL_PREFIX + "0E2tgV7" + URL_SUFFIX,
                URL_PREFIX + "P5JLfjk" + URL_SUFFIX,
                URL_PREFIX + "nz67a4F" + URL_SUFFIX,
                URL_PREFIX + "dFH34N5" + URL_SUFFIX,
                URL_PREFIX + "FI49ftb" + URL_SUFFIX,
                URL_PREFIX + "DvpvklR" + URL_SUFFIX,
                URL_PREFIX + "DNKnbG8" + URL_SUFFIX,
                URL_PREFIX + "yAdbrLp" + URL_SUFFIX,
                URL_PREFIX + "55w5Km7" + URL_SUFFIX,
                URL_PREFIX + "NIwNTMR" + URL_SUFFIX,
                URL_PREFIX + "DAl0KB8" + URL_SUFFIX,
                URL_PREFIX + "xZLIYFV" + URL_SUFFIX,
                URL_PREFIX + "HvTyeh3" + URL_SUFFIX,
                URL_PREFIX + "Ig9oHCM" + URL_SUFFIX,
                URL_PREFIX + "7GUv9qa" + URL_SUFFIX,
                URL_PREFIX + "i5vXmXp" + URL_SUFFIX,
                URL_PREFIX + "glyvuXg" + URL_SUFFIX,
                URL_PREFIX + "u6JF6JZ" + URL_SUFFIX,
                URL_PREFIX + "ExwR7ap" + URL_SUFFIX,
                URL_PREFIX + "Q54zMKT" + URL_SUFFIX,
                URL_PREFIX + "9t6hLbm" + URL_SUFFIX,
                URL_PREFIX + "F8n3Ic6" + URL_SUFFIX,
                URL_PREFIX + "P5ZRSvT" + URL_SUFFIX,
                URL_PREFIX + "jbemFzr" + URL_SUFFIX,
                URL_PREFIX + "8B7haIK" + URL_SUFFIX,
                URL_PREFIX + "aSeTYQr" + URL_SUFFIX,
                URL_PREFIX + "OKvWoTh" + URL_SUFFIX,
                URL_PREFIX + "zD3gT4Z" + URL_SUFFIX,
                URL_PREFIX + "z77CaIt" + URL_SUFFIX,
        };
    }
}
