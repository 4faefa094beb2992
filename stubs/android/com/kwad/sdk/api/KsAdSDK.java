/*
 * Stand-in for Kuaishou's KsAdSDK (not served): the called members only; init records that the SDK
 * was started; placeholder() makes the plain view (adstandin.Placeholders) that every Kuaishou
 * stand-in ad shows.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import adstandin.Placeholders;

public class KsAdSDK {

    static final int NOT_STARTED = -1;
    static final String NOT_STARTED_MESSAGE = "KsAdSDK.init has not been called";

    private static SdkConfig config;

    public static void init(Context context, SdkConfig sdkConfig) {
        config = sdkConfig;
        Log.i("KsAdSDK", "init appId=" + sdkConfig.appId);
    }

    /** Works before init too; loads asked for then fail through their listener's onError. */
    public static KsLoadManager getLoadManager() {
        return new KsLoadManager();
    }

    static boolean started() {
        return config != null;
    }

    static FrameLayout placeholder(Context context) {
        return Placeholders.view(context, "快手 广告", 0xFFFF5000);
    }
}
