package com.dorlenex.hygamexsdk;

/**
 * The game SDK's version, which HyGameXOpenSdk reads by reflection before it calls HyGameXSdk.init.
 */
public final class BuildConfig {
  public static final int VERSION_CODE = 100020025;
}
