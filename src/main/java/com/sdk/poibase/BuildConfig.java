package com.sdk.poibase;

/**
 * 配置项
 */
final public class BuildConfig {
  public static final String APPLICATION_ID = "com.sdk.poibase";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "5.0.0";
  public static final boolean SHOWLOG = false;
  public static final boolean DEBUG = false;

  /**
   * POl测试&线上主域名
   */
  public static final String POIINFO_URL = "https://poi.map.example";

  /**
   * debug测试域名
   */
  public static final String POIINFO_URL_DEBUG = "http://100.70.117.13:8099";



}
