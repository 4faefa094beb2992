/*
 * Starts the SDK by passing the context to ManagerHolder.init.
 */
package com.dorlenex.hyadxsdk.core;

import android.content.Context;

import com.dorlenex.hyadxsdk.manager.ManagerHolder;

public class SdkInitializer {

    public static void init(Context context) {
        ManagerHolder.init(context);
    }
}
