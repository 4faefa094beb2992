/*
 * Static readers of device and app facts for the ad SDK. Methods without a Context argument use
 * HyAdXSdk.getContext, so the SDK's context must be set before they are called. Package lists are
 * returned as comma-joined strings with no separator at either end, and empty when nothing
 * matches. Some lookups turn failure into a default: getImei returns "" on any exception, and a
 * missing package gives "" or 0 for its version. collectInfo stores the app's version in
 * AdState.appVersion.
 */
package com.dorlenex.hyadxsdk.device;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityManager;

import com.dorlenex.hyadxsdk.sdk.HyAdXSdk;
import com.dorlenex.hyadxsdk.state.AdState;

import java.io.File;
import java.util.List;

public class DeviceInfo {

    /**
     * The apps whose presence the SDK reports.
     */
    private static final String APP_NAME_CANDIDATES = "com.tencent.mm,com.tencent.mobileqq,com.sina.weibo,com.eg.android.AlipayGphone,com.taobao.taobao";

    private static Context context() {
        return HyAdXSdk.getContext();
    }

    /**
     * From Android O onward getImei is used, on older versions getDeviceId. Any exception, such as
     * a denied permission, yields "", and so does a null result.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? telephonyManager.getImei() : telephonyManager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId() {
        // May be null; DeviceIdentifier.getDeviceId handles null and empty.
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * No OAID provider is bundled, so the id is unknown.
     */
    public static String getOaid() {
        return "";
    }

    /**
     * The bundle id and the app key are both the package name, the same value getPackageName
     * returns.
     */
    public static String getBundleId() {
        return getPackageName();
    }

    public static String getPackageName() {
        return context().getPackageName();
    }

    public static String getAppKey() {
        return getPackageName();
    }

    public static String getSdkVersion() {
        return HyAdXSdk.getVersionName();
    }

    public static String getAppNameCandidates() {
        return APP_NAME_CANDIDATES;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = packageInfo(context);
        // Returns "" when the app's own package info cannot be found.
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // Returns 0 when the package info cannot be found; the int versionCode field is used.
        return info == null ? 0 : info.versionCode;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Those of the packages that are installed, joined by ",".
     */
    public static String collectAppNames(String[] packageNames) {
        // Keeps input order and adds a comma only between entries: for ["a","b","c"] with a and c
        // installed the result is "a,c", and an empty array gives "".
        StringBuilder installed = new StringBuilder();
        for (String packageName : packageNames) {
            if (packageInfo(context(), packageName) != null) {
                installed.append(installed.length() > 0 ? "," : "").append(packageName);
            }
        }
        return installed.toString();
    }

    public static String getRunningPackages(Context context) {
        StringBuilder running = new StringBuilder();
        // A null process list gives "" instead of throwing.
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                running.append(running.length() > 0 ? "," : "").append(process.processName);
            }
        }
        return running.toString();
    }

    public static String getEnabledAccessibilityPackages() {
        StringBuilder enabled = new StringBuilder();
        AccessibilityManager manager = (AccessibilityManager) context().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Every enabled service adds its package, so a package with two services appears twice.
        for (AccessibilityServiceInfo info : manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK)) {
            enabled.append(enabled.length() > 0 ? "," : "").append(info.getResolveInfo().serviceInfo.packageName);
        }
        return enabled.toString();
    }

    public static int getBatteryLevel() {
        // The battery charge as a percentage, read from BATTERY_PROPERTY_CAPACITY.
        return ((BatteryManager) context().getSystemService(Context.BATTERY_SERVICE)).getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    public static boolean isRooted() {
        // True as soon as any of the three su paths exists.
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the app's version for the SDK's state.
     */
    public static void collectInfo() {
        AdState.appVersion = getAppVersion(context());
    }

    private static PackageInfo packageInfo(Context context) {
        // Looks up the context's own package.
        return packageInfo(context, context.getPackageName());
    }

    private static PackageInfo packageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
