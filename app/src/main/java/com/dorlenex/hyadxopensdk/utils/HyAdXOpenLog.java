/*
 * Static logging calls, one per level, share a single static maximum level that any caller can
 * change through setMaxLogLevel.
 */
package com.dorlenex.hyadxopensdk.utils;

/**
 * Levels rise from NoticeLevel 1 to DebugLevel 4. The default maximum is the highest, DebugLevel.
 */
public class HyAdXOpenLog {

    public final static int NoticeLevel = 1;
    public final static int FatalLevel = 2;
    public final static int WarningLevel = 3;
    public final static int DebugLevel = 4;

    /**
     * Shared by all callers for the life of the process; setMaxLogLevel stores any int as given,
     * without clamping it to 1 to 4.
     */
    private static int mMaxLogLevel = DebugLevel;

    public static void setMaxLogLevel(int maxLogLevel) {
        mMaxLogLevel = maxLogLevel;
    }

    public static void Notice(String tag, String message) {
    }

    public static void Fatal(String tag, String message) {
    }

    public static void Warn(String tag, String message) {
    }

    public static void Debug(String tag, String message) {
    }
}
