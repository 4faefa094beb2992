/*
 * Stand-in for ByteDance's (CSJ, 穿山甲) TTAdSdk (not served): the called members only; init
 * records that the SDK was started; placeholder() makes the plain view (adstandin.Placeholders)
 * that every CSJ stand-in ad shows.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import adstandin.Placeholders;

public class TTAdSdk {

    /** The type every stand-in ad reports: any but 4, which the callers read as a download ad. */
    static final int INTERACTION_TYPE = 0;
    static final int NOT_STARTED = -1;
    static final String NOT_STARTED_MESSAGE = "TTAdSdk.init has not been called";

    private static TTAdConfig config;

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        Log.i("TTAdSdk", "init appId=" + adConfig.appId);
    }

    /** Works before init too; loads asked for then fail through their listener's onError. */
    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    static boolean started() {
        return config != null;
    }

    static FrameLayout placeholder(Context context) {
        return Placeholders.view(context, "穿山甲 广告", 0xFF3A7BD5);
    }
}
