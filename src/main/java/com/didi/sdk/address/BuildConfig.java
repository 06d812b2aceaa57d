package com.didi.sdk.address;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final boolean SHOWLOG = false;
    public static final String APPLICATION_ID = "com.didi.sdk.address";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "5.0.0";
}
