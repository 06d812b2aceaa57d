package com.didi.map.flow;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.didi.map.flow";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String AAR_MODE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.275";
  public static final boolean SHOWLOG = BuildConfig.VERSION_NAME.contains("alpha");
}
