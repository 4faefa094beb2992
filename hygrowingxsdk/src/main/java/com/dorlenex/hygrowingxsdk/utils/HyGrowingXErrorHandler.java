/*
 * Logs any caught exception, with its stack trace, at error level under the HyGrowingXSdk tag.
 */
package com.dorlenex.hygrowingxsdk.utils;

import android.util.Log;

public class HyGrowingXErrorHandler {

    public static void handler(Exception e) {
        Log.e("HyGrowingXSdk", "error", e);
    }
}
