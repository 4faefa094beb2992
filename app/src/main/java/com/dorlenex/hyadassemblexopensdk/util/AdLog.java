/*
 * Static log gate: debug writes with Log.d only while the shared level is at least Log.INFO, and
 * error writes with Log.e while the level is at least 2.
 */
package com.dorlenex.hyadassemblexopensdk.util;

import android.util.Log;

public class AdLog {

    private static int logLevel = Log.INFO;

    public static void setLogLevel(int logLevel) {
        AdLog.logLevel = logLevel;
    }

    public static void debug(String logTag, String logMsg) {
        if (logLevel >= Log.INFO)
            Log.d(logTag, logMsg);
    }

    public static void error(String logTag, String logMsg) {
        if (logLevel >= 2)
            Log.e(logTag, logMsg);
    }
}
