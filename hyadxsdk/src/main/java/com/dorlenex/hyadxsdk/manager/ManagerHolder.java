/*
 * Holds one SdkManager built from the application context by init; getInstance returns null until
 * init runs, and each init call replaces the instance.
 */
package com.dorlenex.hyadxsdk.manager;

import android.content.Context;

import com.dorlenex.hyadxsdk.core.SdkManager;

/**
 * 管理器的持有者
 */
public class ManagerHolder {
    private static SdkManager instance;

    public static SdkManager getInstance() {
        return ManagerHolder.instance;
    }

    public static void init(Context context) {
        ManagerHolder.instance = ManagerHolder.createManager(context.getApplicationContext());
    }

    private static SdkManager createManager(Context context) {
        return new SdkManager(context);
    }
}
