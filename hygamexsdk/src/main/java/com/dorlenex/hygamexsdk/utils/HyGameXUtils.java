/*
 * Static helpers that the web view and title bar use to sort URLs, check permissions, convert dp
 * to pixels and start activities. isDeepLink combines isAppStoreUrl and isHttpUrl.
 * canHandleApplicationUrl wraps a URL in a VIEW intent and asks deviceCanHandleIntent whether any
 * activity resolves it, so a caller can test a URL before launching it. gotoActivity decides
 * whether an intent is started as is or rerouted through the proxy activity. No method keeps state
 * between calls.
 */
package com.dorlenex.hygamexsdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.dorlenex.hyadxsdk.opensdk.HyAdXOpenProxyActivity;
import com.dorlenex.hygamexopensdk.utils.HyGameXOpenLog;

import java.util.List;

public class HyGameXUtils {
    private static final String TWITTER_APPLICATION_DEEPLINK_URL = "twitter://timeline";
    private static final String HTTP = "http";
    private static final String HTTPS = "https";
    private static final String MARKET = "market";
    private static final String MARKET_ANDROID_COM = "market.android.com";
    private static final String PLAY_GOOGLE_COM = "play.google.com";

    /**
     * 判断权限是否允许
     */
    public static boolean hasPermission(Context context, String permission) {
        // Any result other than PERMISSION_DENIED counts as granted, and the check covers both the
        // calling process and this app.
        boolean hasPermission = context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_DENIED;
        HyGameXOpenLog.Debug("hasPermission ", hasPermission + " | " + permission);
        return hasPermission;
    }

    /**
     * 判断是否是 deeplink
     */
    public static boolean isDeepLink(String url) {
        // True for app store links and for anything whose scheme is not http or https. A market
        // scheme gives true, and so does an https URL with host play.google.com, while a plain
        // https page gives false. Null also gives true, because both helpers return false for it.
        return isAppStoreUrl(url) || !isHttpUrl(url);
    }

    private static boolean isAppStoreUrl(String url) {
        if (url == null) {
            return false;
        }

        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String uriHost = uri.getHost();
        // Matches either store host under any scheme, or the market scheme under any host.
        return PLAY_GOOGLE_COM.equals(uriHost) || MARKET_ANDROID_COM.equals(uriHost) || MARKET.equals(scheme);
    }

    /**
     * Checks whether url's scheme is either http or https
     */
    public static boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }

        String scheme = Uri.parse(url).getScheme();
        return HTTP.equals(scheme) || HTTPS.equals(scheme);
    }

    /**
     * 判断是否有 Activity 能处理该 intent
     */
    public static boolean deviceCanHandleIntent(Context context, Intent intent) {
        try {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
            // An empty resolution list means no installed activity accepts the intent. A null
            // context or package manager throws into the catch below and yields false.
            return !activities.isEmpty();
        } catch (NullPointerException e) {
            return false;
        }
    }

    public static boolean canHandleApplicationUrl(Context context, String url) {
        // Uses the overload that logs when the URL cannot be handled.
        return canHandleApplicationUrl(context, url, true);
    }

    /**
     * 判断这个url是否能跳转到第三方app中
     */
    public static boolean canHandleApplicationUrl(Context context, String url, boolean shouldLogWarning) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!deviceCanHandleIntent(context, intent)) {
            if (shouldLogWarning) {
                HyGameXOpenLog.Debug("tan", "Could not handle application specific action: " + url +
                        ". You may be running in the emulator or another " +
                        "device which does not have the required application.");
            }
            return false;
        }
        return true;
    }

    public static String getAppNameByDpLink(String url) {
        if (url.contains("weixin"))
            return "微信";
        // Only URLs containing weixin map to a display name. Everything else gets an empty string,
        // which the web view treats as an unknown app and shows no toast.
        return "";
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int DpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Example: 58 dp at density 2.75 gives 159.5, which rounds to 160 px.
        return Math.round(dpValue * scale);
    }

    //跳转页面，如果intent有component，那么需要转发，也就是新建一个代理的页面，将组件和参数信息转发过去
    public static void gotoActivity(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        ComponentName component = intent.getComponent();
        Intent launchIntent = intent;
        // Only an intent with both extras and an explicit component is rerouted. The new intent
        // carries the extras plus the target class name under className, but not the original
        // action, data or flags.
        if (extras != null && component != null) {
            launchIntent = new Intent(context, HyAdXOpenProxyActivity.class);
            launchIntent.putExtras(extras);
            launchIntent.putExtra("className", component.getClassName());
        }

        context.startActivity(launchIntent);
    }
}
