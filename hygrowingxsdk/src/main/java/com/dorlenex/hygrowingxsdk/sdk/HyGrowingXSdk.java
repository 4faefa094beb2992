package com.dorlenex.hygrowingxsdk.sdk;

import android.content.Context;

public class HyGrowingXSdk {

    private static Context mContext;

    public static String mOpenSdkVersion;
    public static int mOpenSdkVersionCode;
    public static String mAppId;
    public static String mAppSecret;
    public static String mAppKey;
    public static String mWxAppId;

    public HyGrowingXSdk() {
    }

    /**
     * Reached by reflection from the open SDK's init. Each call overwrites the stored values.
     */
    public void init(Context context, String openSdkVersion, int openSdkVersionCode, String appId, String appSecret, String appKey, String wxAppId) {
        mContext = context.getApplicationContext();
        mOpenSdkVersion = openSdkVersion;
        mOpenSdkVersionCode = openSdkVersionCode;
        mAppId = appId;
        mAppSecret = appSecret;
        mAppKey = appKey;
        mWxAppId = wxAppId;
    }

    /**
     * Returns null until init has run.
     */
    public static Context getContext() {
        return mContext;
    }
}
