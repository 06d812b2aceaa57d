package com.didi.passenger.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.didi.passenger.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 102;
  public static final String VERSION_NAME = "4.2.0";
  public static final String OEM="华为";
  public static final String AAR_MODE_TYPE = "release";
  public static final String SDK_VERSION = "99.4.66";
  public static final String PUSH_HOST = "push.example";
  public final static boolean SHOW_PREASSIGN = false;
  public final static String PRODUCT_PREFIX = "guarana";
   public final static String NATION_TYPE_ZH = "china";//中国
  public final static String NATION_TYPE_BR = "brazil";//巴西
  public final static String nation_type_cur="brazil";//巴西
  
}
