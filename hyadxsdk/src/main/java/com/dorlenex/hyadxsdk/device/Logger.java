package com.dorlenex.hyadxsdk.device;

import android.util.Log;

/**
 * Levels run info 1, log 2, debug 3; a message is written when its level is at most the one set.
 */
public class Logger {

    private static int level = 3;

    public static void setLevel(int maxLevel) {
        level = maxLevel;
    }

    public static void info(String tag, String message) {
        if (level >= 1) {
            Log.i(tag, message);
        }
    }

    public static void log(String tag, String message) {
        if (level >= 2) {
            Log.d(tag, message);
        }
    }

    public static void debug(String tag, String message) {
        if (level >= 3) {
            Log.v(tag, message);
        }
    }
}
