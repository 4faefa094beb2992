/*
 * Holds SDK-wide static configuration and must be set up through init before other SDK classes use
 * it. init records the application context, app credentials and open-SDK version, then fills
 * Global with device identifiers and CPU details and sets the open log level.
 */
package com.dorlenex.hygamexsdk.sdk;

import android.Manifest;
import android.content.Context;

import com.dorlenex.hygamexsdk.global.Global;
import com.dorlenex.hygamexsdk.utils.HyGameXAdUtils;
import com.dorlenex.hygamexsdk.utils.HyGameXAppUtils;
import com.dorlenex.hygamexopensdk.utils.HyGameXOpenLog;
import com.dorlenex.hygamexsdk.utils.HyUidUtil;

public class HyGameXSdk {

    private static final String TAG = "HyAdXSdk";
    private static String mOpenSdkVersion;

    public static int getOpenSdkVersionCode() {
        return mOpenSdkVersionCode;
    }

    private static int mOpenSdkVersionCode;
    /**
     * Stays null until init runs, so getContext before init returns null and the withdraw requests
     * would fail on getSharedPreferences.
     */
    private static Context mContext;

    public static String mAppId;
    public static String mAppKey;
    public static String mAppSecret;

    /**
     * Null until setChannelId is called; init does not set it.
     */
    public static String mChannelId;//游戏渠道商id

    /**
     * sdk的初始化
     *
     * @param context            上下文对象
     * @param openSdkVersion     openSdkVersion
     * @param openSdkVersionCode openSdkVersionCode
     */
    public static void init(Context context, String openSdkVersion, int openSdkVersionCode, String appId, String appSecret, String appKey) {
        // Keeping the application context rather than the passed one avoids holding an activity in
        // a static field.
        mContext = context.getApplicationContext();
        mOpenSdkVersion = openSdkVersion;
        mOpenSdkVersionCode = openSdkVersionCode;
        mAppId = appId;
        mAppSecret = appSecret;
        mAppKey = appKey;

        HyGameXAdUtils.checkPermission(mContext, Manifest.permission.INTERNET);
        Global.imei = HyGameXAppUtils.getImei();
        Global.androidid = HyGameXAppUtils.getAndroidId();
        Global.maxCpuFreq = HyUidUtil.getMaxCpuFreq();
        Global.minCpuFreq = HyUidUtil.getMinCpuFreq();
        Global.numCores = HyUidUtil.getNumCores();
        Global.hyUid = HyUidUtil.getHyUid();
        HyGameXOpenLog.setMaxLogLevel(HyGameXOpenLog.WarningLevel);
        HyGameXAppUtils.getOAID();
    }

    /**
     * 设置渠道商id
     */
    public static void setChannelId(String id) {
        mChannelId = id;
    }

    public static Context getContext() {
        return mContext;
    }

    public static String getOpenSdkVersion() {
        return mOpenSdkVersion;
    }
}
