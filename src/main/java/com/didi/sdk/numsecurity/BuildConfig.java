package com.didi.sdk.numsecurity;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.didi.sdk.numsecurity";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String NS_URL = "http://mp.provider.example";
  public static final String NP_URL = "http://mp.provider.example/api-mobile-protect/MobileProtect";
}
