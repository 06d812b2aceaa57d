/*
 * Holds only two string keys, for latitude and longitude; it extends nothing.
 */
package com.didi.one.login;

public class LoginActivity{

    /**
     * 纬度
     */
    public static final String KEY_lAT ="key_lat";
    /**
     * 经度
     */
    public static final String KEY_LNG ="key_lng";



}
