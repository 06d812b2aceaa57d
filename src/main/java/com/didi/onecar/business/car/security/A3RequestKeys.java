/*
 * Names of the form fields sent with a device-info request; VALUE_DATA_TYPE is the only value here
 * and is always sent under KEY_DATA_TYPE.
 */
package com.didi.onecar.business.car.security;

public class A3RequestKeys {
    public static final String KEY_IMSI = "imsi";
    public static final String KEY_DATA_TYPE = "datatype";
    public static final String VALUE_DATA_TYPE = "1";
    public static final String KEY_SDID = "sdid";
    public static final String KEY_ICCID = "iccid";
    public static final String KEY_CPU_INFO = "cpu_info";
}
