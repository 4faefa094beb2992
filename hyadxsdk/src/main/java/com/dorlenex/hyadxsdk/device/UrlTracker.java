/*
 * Checks manifest permissions, opens connections with long timeouts (VideoPreloader downloads
 * through openConnection) and fires tracking pings. report sends the URLs with GET one after
 * another on one new thread per call, in list order. It logs each status or exception at debug
 * level and goes on to the next URL.
 */
package com.dorlenex.hyadxsdk.device;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Tracker pings and the connections the SDK opens.
 */
public class UrlTracker {

    public static void checkPermission(Context context, String permission) {
        if (!hasPermission(context, permission)) {
            throw new SecurityException("Cannot request an ad without the permission! Open manifest.xml and just before the final </manifest> tag add:  <uses-permission android:name=\"" + permission + "\" />");
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        // Any result other than PERMISSION_DENIED counts as held; the check also passes when a
        // calling process holds the permission.
        return context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_DENIED;
    }

    public static HttpURLConnection openConnection(Context context, String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // These limits apply to connecting and to each blocking read, not to the whole download.
        connection.setConnectTimeout(40000);
        connection.setReadTimeout(60000);
        return connection;
    }

    public static void track(ArrayList<String> urls) {
        report(urls);
    }

    /**
     * GETs each URL on a background thread; null is nothing to send. True once started.
     */
    public static boolean report(final ArrayList<String> urls) {
        // The list is iterated later on the new thread, so the caller must not change it
        // afterwards; EventTracker passes a fresh copy.
        if (urls != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (String url : urls) {
                        try {
                            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                            connection.setRequestMethod("GET");
                            connection.setConnectTimeout(5 * 1000);
                            // Asking for the status is what sends the request; the body is never
                            // read.
                            Logger.debug("UrlTracker", "ping status=" + connection.getResponseCode());
                        } catch (Exception e) {
                            Logger.debug("UrlTracker", "ping exception " + e);
                        }
                    }
                }
            }).start();
        }
        // The result says nothing about delivery: it is true even when urls is null and no thread
        // starts.
        return true;
    }
}
