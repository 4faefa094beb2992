package com.dorlenex.hygrowingxsdk.global;

public class Global {

    /**
     * Set by the open SDK's init when the host app has androidx.
     */
    public static boolean isUseAndroidx = false;
}
