package com.sylarix.township;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sylarix.township.chukong.mi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "chukongUniplay";
  public static final int VERSION_CODE = 1060;
  public static final String VERSION_NAME = "10.6.0";
  public static final boolean PRODUCTION = true;
  public static final boolean SYLARIX_DEBUG = false;
  public static final boolean SYLARIX_QA = false;
  public static final boolean SYLARIX_SUPPORT = false;
  public static final String CHANNEL = "000000";
}
