/*
 * Starts the ad SDK through a lazily created singleton. init sets the maximum log level, logs the
 * media id, and then starts HyAdXSdk with this wrapper's own version name and code. setChannelId
 * passes the channel straight through.
 */
package com.dorlenex.hyadxopensdk;

import android.content.Context;

import com.dorlenex.hyadxopensdk.utils.HyAdXOpenLog;
import com.dorlenex.hyadxsdk.sdk.HyAdXSdk;

/**
 * Starts the ad SDK for a media id.
 */
public class HyAdXOpenSdk {

    private static final String TAG = "HyAdXOpenSdk";
    private static final String VERSION_NAME = "1.3.8";
    private static final int VERSION_CODE = 100030008;
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to every
     * thread.
     */
    private static volatile HyAdXOpenSdk instance;

    private HyAdXOpenSdk() {
    }

    public static HyAdXOpenSdk getInstance() {
        if (instance == null) {
            synchronized (HyAdXOpenSdk.class) {
                if (instance == null) {
                    instance = new HyAdXOpenSdk();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String mediaId) {
        // Without a level, logging stops at the warning level.
        init(context, mediaId, HyAdXOpenLog.WarningLevel);
    }

    public void init(Context context, String mediaId, int logLevel) {
        // The level is set first, so the debug line just after it is already filtered by the level
        // the caller chose.
        HyAdXOpenLog.setMaxLogLevel(logLevel);
        HyAdXOpenLog.Debug(TAG, "init: mediaId " + mediaId);
        HyAdXSdk.init(context, VERSION_NAME, VERSION_CODE);
    }

    public void setChannelId(String channelId) {
        HyAdXSdk.setChannelId(channelId);
    }
}
