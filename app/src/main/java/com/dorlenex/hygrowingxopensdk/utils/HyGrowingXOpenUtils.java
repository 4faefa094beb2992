/*
 * Checks in the background whether the update host has a plug-in version other than the running
 * one and, if so, downloads it into a folder named for this SDK's version. A check or download
 * that throws lets a later call try again.
 */
package com.dorlenex.hygrowingxopensdk.utils;

import android.content.Context;

import com.dorlenex.hygamexopensdk.utils.HyGameXOpenUtils;
import com.dorlenex.hygrowingxopensdk.BuildConfig;
import com.dorlenex.hygrowingxopensdk.constant.HyGrowingXOpenConst;

import java.io.File;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

public final class HyGrowingXOpenUtils {

    private static final String TAG = "HyGrowingXOpenUtils";

    /**
     * Set before the thread starts and cleared only when the check throws, so a check that ends
     * normally, new version or not, makes every later call return at once.
     */
    private static boolean remoteUpdateStarted;

    /**
     * Asks the update host once per process whether another plug-in version is out; one with a
     * download URL is saved as the plug-in jar in this SDK's version folder, for the next start.
     */
    public static synchronized void startUpdateRemote(final Context context, final int hyGrowingXSdkVersionCode, final String appId) {
        if (remoteUpdateStarted) {
            return;
        }
        remoteUpdateStarted = true;

        final File remoteJar = new File(context.getFilesDir().getAbsolutePath() + "/" + BuildConfig.VERSION_NAME + "/" + HyGrowingXOpenConst.PATCH_JAR_FILE);

        new Thread() {
            @Override
            public void run() {
                try {
                    String requestUrl = HyGrowingXOpenConst.SERVER + "&appid=" + appId + "&original_version_code=" + hyGrowingXSdkVersionCode;
                    HyGrowingXOpenLog.Debug(TAG, "update req url is:" + requestUrl);
                    // The \\A delimiter makes next() return the whole answer. It must be JSON with
                    // an int "version" and a string "url"; otherwise the catch runs.
                    JSONObject serverAttrs = new JSONObject(new Scanner(new URL(requestUrl).openStream(), "UTF-8").useDelimiter("\\A").next());
                    int serverVersionCode = serverAttrs.getInt("version");
                    String downloadUrl = serverAttrs.getString("url");
                    // Any differing version is taken, an older one too: host version 12 against
                    // running 14 still downloads.
                    if (serverVersionCode != hyGrowingXSdkVersionCode && !"".equals(downloadUrl)) {
                        remoteJar.getParentFile().mkdirs();
                        HyGameXOpenUtils.createFileFromInputStream(new URL(downloadUrl).openStream(), remoteJar);
                    }
                } catch (Exception e) {
                    remoteUpdateStarted = false;
                    HyGrowingXOpenLog.Debug(TAG, "update err " + e);
                }
            }
        }.start();
    }
}
