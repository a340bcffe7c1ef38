package com.selnerex.biyoulan;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.selnerex.biyoulan";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "baidu";
  public static final String TAG="jxkj";
  public static final boolean LOG=true;
  public static final boolean IS_CRASH =false;
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0.2";
}
