package com.dorlenex.hygamexsdk.activity.base;

import android.app.Activity;
import android.view.WindowManager;

/**
 * A screen that hosts the SDK's web views.
 */
public class BaseActivity extends Activity {

    /**
     * Called by HyWebView before it sets itself up: web pages draw with hardware acceleration.
     */
    public void init() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }
}
