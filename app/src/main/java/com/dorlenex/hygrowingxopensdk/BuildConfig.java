package com.dorlenex.hygrowingxopensdk;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  @Deprecated
  public static final String APPLICATION_ID = "com.dorlenex.hygrowingxopensdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 100010023;
  public static final String VERSION_NAME = "1.1.23";
  public static final String LIBRARY_PACKAGE_NAME = "com.dorlenex.hygrowingxopensdk";
}
