package com.teldanor.huosu.app;

import android.app.Activity;
import android.view.WindowManager;

public class ActivityUtils {

    /**
     * Hardware acceleration for the window, which an embedded web page needs for its video.
     */
    public static void setupWindow(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }
}
