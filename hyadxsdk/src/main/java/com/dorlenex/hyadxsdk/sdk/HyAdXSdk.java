/*
 * Holds process-wide SDK state in static fields and performs one-time setup. init stores the
 * application context and the host's version name and code, then runs SdkInitializer and checks
 * the INTERNET permission. It copies device values (SDK version, app key, CPU frequencies, core
 * count, a new device UUID) into AdState and sets the Logger level to 3. It then registers
 * download and package receivers and finishes with DeviceInfo.collectInfo. The getters only return
 * stored values, so they give null or 0 before init runs.
 */
package com.dorlenex.hyadxsdk.sdk;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import com.dorlenex.hyadxsdk.core.SdkInitializer;
import com.dorlenex.hyadxsdk.state.AdState;
import com.dorlenex.hyadxsdk.device.DeviceIdentifier;
import com.dorlenex.hyadxsdk.device.DeviceInfo;
import com.dorlenex.hyadxsdk.device.Logger;
import com.dorlenex.hyadxsdk.device.UrlTracker;
import com.dorlenex.hyadxsdk.receiver.DownloadReceiver;
import com.dorlenex.hyadxsdk.receiver.PackageReceiver;

public class HyAdXSdk {
    private static final String TAG = "HyAdXSdk";
    /**
     * Written only by setChannelId; init leaves it untouched.
     */
    public static String mChannelId;
    private static String mOpenSdkVersion;
    private static int mOpenSdkVersionCode;
    private static Context mContext;


    public static void init(Context context, String version, int versionCode){
        // Keeping the application context lets this static reference outlive any activity passed
        // in; both receivers are registered on it too.
        mContext = context.getApplicationContext();
        mOpenSdkVersion = version;
        mOpenSdkVersionCode = versionCode;
        // SdkInitializer receives the caller's original context, not the application context.
        SdkInitializer.init(context);
        UrlTracker.checkPermission(mContext, android.Manifest.permission.INTERNET);
        AdState.sdkVersion = DeviceInfo.getSdkVersion();
        AdState.appKey = DeviceInfo.getAppKey();
        AdState.cpuMaxFreq = DeviceIdentifier.getMaxCpuFreq();
        AdState.cpuMinFreq = DeviceIdentifier.getMinCpuFreq();
        AdState.cpuCoreCount = DeviceIdentifier.getCpuCoreCount();
        AdState.deviceUuid = DeviceIdentifier.createDeviceUuid();
        Log.e("zx","init hy adx");
        Logger.setLevel(3);

        //注册下载的receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        DownloadReceiver downloadReceiver = new DownloadReceiver();
        // Each init call registers fresh receiver instances, so calling init twice delivers every
        // matching broadcast twice.
        mContext.registerReceiver(downloadReceiver, intentFilter);

        //注册app安装卸载receiver
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
        packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        // Package add and remove broadcasts carry a package: URI, so the filter matches them only
        // once this data scheme is added.
        packageFilter.addDataScheme("package");
        PackageReceiver packageReceiver = new PackageReceiver();
        mContext.registerReceiver(packageReceiver,packageFilter);

        DeviceInfo.collectInfo();
    }


    public static void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public static String getOpenSdkVersion() {
        return mOpenSdkVersion;
    }

    public static int getOpenSdkVersionCode() {
        return mOpenSdkVersionCode;
    }

    public static Context getContext() {
        return mContext;
    }


    /**
     * 获取版本名字
     *
     * @return 版本名字
     */
    public static String getVersionName() {
        return "1.3.8";
    }

    /**
     * 获取版本号
     *
     * @return 版本号
     */
    public static int getVersionCode() {
        return 100030008;
    }

}
