package com.selreza.videoxopensdk.utils;

import android.util.Log;

public class HyErrorHandler {

    /**
     * Logs an error the SDK goes on past.
     */
    public static void handler(Throwable throwable) {
        Log.e(Global.TAG, "error", throwable);
    }
}
