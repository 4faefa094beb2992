package com.dorlenex.hyadxsdk.device;

import android.content.pm.PackageInfo;

import com.dorlenex.hyadxsdk.sdk.HyAdXSdk;

public class PathUtils {

    /**
     * The package name inside a downloaded APK, under which its install trackers are kept; the
     * path itself when the file is no APK.
     */
    public static String toKey(String apkPath) {
        PackageInfo info = HyAdXSdk.getContext().getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? apkPath : info.packageName;
    }
}
