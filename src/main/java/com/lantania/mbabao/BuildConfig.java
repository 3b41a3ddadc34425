package com.lantania.mbabao;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lantania.mbabao";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "qq";
  public static final int VERSION_CODE = 22;
  public static final String VERSION_NAME = "1.5.0";
  public static final boolean LOG_DEBUG = false;
}
