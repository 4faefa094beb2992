/*
 * Logs a throwable with its stack trace at error level.
 */
package com.dorlenex.hyadxsdk.device;

import android.util.Log;

public class ErrorReporter {

    public static void report(Throwable throwable) {
        Log.e("HyAdXSdk", "error", throwable);
    }
}
