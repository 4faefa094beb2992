package com.dorlenex.hygamexopensdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  @Deprecated
  public static final String APPLICATION_ID = "com.dorlenex.hygamexopensdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 100020025;
  public static final String VERSION_NAME = "1.2.25";
  public static final String LIBRARY_PACKAGE_NAME = "com.dorlenex.hygamexopensdk";
}
