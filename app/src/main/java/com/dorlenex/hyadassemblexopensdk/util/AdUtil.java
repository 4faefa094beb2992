/*
 * Static helpers backed by the SDK's application context, covering dp conversion, toasts, the app
 * label and background work. pingUrls sends GET requests to tracking URLs through runOnBackground.
 * That method hands work to a shared pool only when called on the main thread; otherwise it runs
 * the work on the caller's thread.
 */
package com.dorlenex.hyadassemblexopensdk.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.dorlenex.hyadassemblexopensdk.HyAdAssembleXOpenSdk;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

public class AdUtil {

    /**
     * Keeps 17 core threads, and every thread it creates has the same name, Background Tasks.
     */
    private static final ScheduledThreadPoolExecutor backgroundExecutor = new ScheduledThreadPoolExecutor(17, newNamedThreadFactory("Background Tasks"));

    public static int dpToPx(float dpValue) {
        final float scale = HyAdAssembleXOpenSdk.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static void showToast(String message) {
        Toast.makeText(HyAdAssembleXOpenSdk.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static String getAppName() {
        PackageManager packageManager = HyAdAssembleXOpenSdk.getContext().getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(HyAdAssembleXOpenSdk.getContext().getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            // Resolves the app's label resource id to its string; it returns null if the package
            // lookup throws NameNotFoundException.
            return HyAdAssembleXOpenSdk.getContext().getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ThreadFactory newNamedThreadFactory(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable runnable) {
                return new Thread(runnable, name);
            }
        };
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().equals(Looper.myLooper());
    }

    /**
     * Off the main thread the runnable runs inline, so a caller on a worker thread waits for every
     * ping to finish.
     */
    public static void runOnBackground(Runnable runnable) {
        if (isMainThread()) {
            backgroundExecutor.submit(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * A null list does nothing, and every path returns true, so the result does not show whether
     * any request succeeded.
     */
    public static boolean pingUrls(final ArrayList<String> pingUrls) {
        if (pingUrls == null) {
            return true;
        }
        AdUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < pingUrls.size(); i++) {
                    HttpURLConnection connection = null;
                    try {
                        URL url = new URL(pingUrls.get(i));
                        connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("GET");
                        // Sets only the connect timeout of 5000 ms; getResponseCode on the next
                        // line is what sends the request.
                        connection.setConnectTimeout(5000);
                        Log.i("tan", "AdUtil.pingHttp: status=" + connection.getResponseCode());
                    } catch (Exception e) {
                        // A failure on one URL is logged and the loop moves on to the next URL.
                        Log.i("tan", "AdUtil.pingHttp: exception" + e);
                    } finally {
                        if (connection != null) {
                            // Each connection is closed after its response code is read or its
                            // failure is logged.
                            connection.disconnect();
                        }
                    }
                }
            }
        });
        return true;
    }
}
