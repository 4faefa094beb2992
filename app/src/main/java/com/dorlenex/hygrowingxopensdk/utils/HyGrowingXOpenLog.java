/*
 * Filters Android log output by one static threshold. Each of the four methods writes through
 * android.util.Log at its own priority, but only when the threshold is at least that method's
 * level, so changing the one value silences or restores messages for every caller.
 */
package com.dorlenex.hygrowingxopensdk.utils;

import android.util.Log;

public class HyGrowingXOpenLog
{
    public final static int NoticeLevel = 1;
    public final static int FatalLevel = 2;
    public final static int WarningLevel = 3;
    public final static int DebugLevel = 4;

    /**
     * Defaults to DebugLevel, so everything prints. setMaxLogLevel(2) keeps Notice and Fatal but
     * drops Warn and Debug, and setMaxLogLevel(0) drops all four.
     */
    private static int mMaxLogLevel = DebugLevel;

    public static void setMaxLogLevel(
            int maxLogLevel)
    {
        mMaxLogLevel = maxLogLevel;
    }

    public static void Debug(
            String tag,
            String msg)
    {
        if (mMaxLogLevel >= DebugLevel)
        {
            Log.d(
                    tag,
                    msg);
        }
    }

    public static void Notice(
            String tag,
            String msg)
    {
        if (mMaxLogLevel >= NoticeLevel)
        {
            Log.i(
                    tag,
                    msg);
        }
    }

    public static void Warn(
            String tag,
            String msg)
    {
        if (mMaxLogLevel >= WarningLevel)
        {
            Log.w(
                    tag,
                    msg);
        }
    }

    public static void Fatal(
            String tag,
            String msg)
    {
        if (mMaxLogLevel >= FatalLevel)
        {
            Log.e(
                    tag,
                    msg);
        }
    }
}
