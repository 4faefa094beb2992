package com.dorlenex.hyadxsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorlenex.hyadxsdk.state.AdState;
import com.dorlenex.hyadxsdk.device.EventTracker;
import com.dorlenex.hyadxsdk.device.Logger;
import com.dorlenex.hyadxsdk.device.UrlTracker;

public class PackageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            String packageName = intent.getDataString();
            packageName = packageName.substring("package:".length());

            Logger.debug("tag", "app installed " + packageName);

            UrlTracker.track(AdState.trackUrls.get(packageName));

            EventTracker.track("action_package_added", "opt_packagename=" + packageName);

        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            String packageName = intent.getDataString();

            packageName = packageName.substring("package:".length());

            Logger.debug("tag", "app uninstalled" + packageName);

            EventTracker.track("action_package_removed", "opt_packagename=" + packageName);

        }

    }
}
