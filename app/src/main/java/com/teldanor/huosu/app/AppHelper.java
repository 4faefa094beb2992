package com.teldanor.huosu.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities, registered from create to destroy.
 */
public class AppHelper {

    private static final List<Activity> activities = new ArrayList<>();

    public static void registerActivity(Activity activity) {
        activities.add(activity);
    }

    public static void unregisterActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAllActivities() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /**
     * After a sign-out the screens of the old account close; the MainActivity just started stays.
     */
    public static void onSignOut() {
        finishAllActivities();
    }
}
