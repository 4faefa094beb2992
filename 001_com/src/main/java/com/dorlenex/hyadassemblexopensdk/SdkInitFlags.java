package com.dorlenex.hyadassemblexopensdk;

/**
 * Set only by initThirdAppSdk, and true after an init with a non-empty id.
 */
public class SdkInitFlags {
    public static boolean csjInit = false;
    public static boolean ksInit = false;
    public static boolean ylhInit = false;
}
