package com.selreza.videoxopensdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  @Deprecated
  public static final String APPLICATION_ID = "com.selreza.videoxopensdk";
  public static final String LIBRARY_PACKAGE_NAME = "com.selreza.videoxopensdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 100000006;
  public static final String VERSION_NAME = "1.0.6";
}
