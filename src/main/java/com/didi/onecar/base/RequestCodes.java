/*
 * Request codes for results, the numbered ones named after their values. All are distinct and fit
 * in the lower 16 bits that the support FragmentActivity allows for request codes.
 */
package com.didi.onecar.base;

public class RequestCodes {

    public static final int REQUEST_CODE_BASE = 900;

    public static final int REQUEST_CODE_1001 = 1001;

    public static final int REQUEST_CODE_1005 = 1005;

    public static final int REQUEST_CODE_1010 = 1010;

    public static final int REQUEST_CODE_1015 = 1015;
    public static final int REQUEST_CODE_1020 = 1020;
    public static final int REQUEST_CODE_1025 = 1025;
    public static final int REQUEST_CODE_1030 = 1030;
    public static final int REQUEST_CODE_1035 = 1035;
}
