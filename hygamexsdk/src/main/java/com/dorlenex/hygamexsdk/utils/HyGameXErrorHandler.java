package com.dorlenex.hygamexsdk.utils;

import android.util.Log;

import com.dorlenex.hygamexopensdk.utils.HyGameXOpenLog;

public class HyGameXErrorHandler {

    /**
     * Logs an exception that the caller has caught and answers in its own way.
     */
    public static void handler(Exception e) {
        HyGameXOpenLog.Warn("HyGameXErrorHandler", Log.getStackTraceString(e));
    }
}
