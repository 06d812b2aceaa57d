/*
 * Fixed H5 base addresses and page paths for the carpool web pages; H5_HOST is a non-final field
 * holding the same value as BTS_H5_URL.
 */
package com.didi.sdk.sidebar.web.bts;

public class BtsUrls {

    public static final String BTS_H5_URL = "http://api.carpool.example/beatles/h5/";

    public static final String BTS_URL_H5_PROFILE_PAGE = "user/user/home";

    public static String H5_HOST = "http://api.carpool.example/beatles/h5/";

    public static final String BTS_URL_H5_USER_AUTH_INDEX = "user/auth/index";

    public static final String BTS_CAR_AUTH_H5 = "http://wap.carpool.example/pinche/publicreg/program/login";

}
