/*
 * Reads device and app facts: identifiers, package and version details, screen size and the cache
 * directory. Methods without a context parameter take it from the SelreZaXOpenSdk singleton. That
 * makes them usable only after the SDK has been initialised with a context. Failures come back as
 * "" or 0 rather than as exceptions.
 */
package com.selreza.videoxopensdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.selreza.videoxopensdk.opensdk.SelreZaXOpenSdk;

import java.io.File;

/**
 * The device and app facts the video SDK sends; those without a context read the SDK's.
 */
public class HyAppUtils {

    /**
     * This returns whatever context the SDK singleton holds, so a call before init sees that
     * value.
     */
    private static Context context() {
        return SelreZaXOpenSdk.getInstance().getmContext();
    }

    /**
     * "" without the phone permission or a phone.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        // A missing permission, a device without telephony, or any other exception all end in "".
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            // From API 26, getImei is used; older releases use getDeviceId.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? telephonyManager.getImei() : telephonyManager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        // Settings.Secure may return null here, and the value is passed on as is. HyUidUtil turns
        // a null into "".
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * No OAID provider is bundled, so the id is unknown.
     */
    public static String getOAID() {
        return "";
    }

    public static String getAppPackage() {
        return context().getPackageName();
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName(Context context) {
        // The version name is "" when the package lookup fails.
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // The version code is 0 when the package lookup fails.
        return info == null ? 0 : info.versionCode;
    }

    public static File getCacheFileDirectory(Context context) {
        return context.getCacheDir();
    }

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int DpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags of 0 ask only for the basic package info, which holds the version fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
