/*
 * Stand-in for ByteDance's (CSJ) ad manager that TTAdSdk.getAdManager() returns (not served): the
 * called member only. The callers never name this type, so its name is the stand-in's own.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
