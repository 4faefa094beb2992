/*
 * Gates android.util.Log calls by a shared static maximum level, so each method logs only when
 * that level is at least its own. Fatal is 2 and Warning is 3, so setMaxLogLevel(2) keeps Notice
 * and Fatal but drops Warn and Debug. The default, DebugLevel, lets all four through.
 */
package com.dorlenex.hygamexopensdk.utils;

import android.util.Log;

public class HyGameXOpenLog {
    public final static int NoticeLevel = 1;
    public final static int FatalLevel = 2;
    public final static int WarningLevel = 3;
    public final static int DebugLevel = 4;
    // 日志显示级别
    private static int mMaxLogLevel = DebugLevel;

    /**
     * A level of 0 or below silences every method.
     */
    public static void setMaxLogLevel(int level) {
        mMaxLogLevel = level;
    }


    public static void Debug(String tag, final String msg) {
        if (mMaxLogLevel >= DebugLevel)
            Log.d(tag, msg);
    }

    public static void Notice(String tag, final String msg) {
        if (mMaxLogLevel >= NoticeLevel)
            Log.i(tag, msg);
    }

    public static void Warn(String tag, final String msg) {
        if (mMaxLogLevel >= WarningLevel)
            Log.w(tag, msg);
    }

    public static void Fatal(String tag, final String msg) {
        if (mMaxLogLevel >= FatalLevel)
            Log.e(tag, msg);
    }
}
