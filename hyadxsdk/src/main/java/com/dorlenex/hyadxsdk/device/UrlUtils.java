package com.dorlenex.hyadxsdk.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UrlUtils {

    /**
     * A link of an app's own scheme, not a web page.
     */
    public static boolean isAppScheme(String url) {
        String scheme = Uri.parse(url).getScheme();
        return scheme != null && !scheme.equals("http") && !scheme.equals("https");
    }

    public static boolean canOpen(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * The scheme that names the app a link is for, "" when there is none.
     */
    public static String getAppName(String url) {
        String scheme = Uri.parse(url).getScheme();
        return scheme == null ? "" : scheme;
    }
}
