package com.dorlenex.hygrowingxsdk;

public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.dorlenex.hygrowingxsdk";
  public static final int VERSION_CODE = 100010023;
  public static final String VERSION_NAME = "1.1.23";
}
