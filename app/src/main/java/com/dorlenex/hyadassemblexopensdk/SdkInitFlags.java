package com.dorlenex.hyadassemblexopensdk;

/**
 * Set by initThirdAppSdk, true after an init with a non-empty id; the older init sets csjInit.
 */
public class SdkInitFlags {
    public static boolean csjInit = false;
    public static boolean ksInit = false;
    public static boolean ylhInit = false;
}
