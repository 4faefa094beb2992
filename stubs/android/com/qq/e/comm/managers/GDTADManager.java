/*
 * Stand-in for Tencent GDT's (优量汇) GDTADManager (not served): the called members only, plus
 * isInitialized, which the GDT stand-in ads in the other packages read: initWith records that the
 * SDK was started, and an ad asked to load before that fails through its listener.
 */
package com.qq.e.comm.managers;

import android.content.Context;
import android.util.Log;

public class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();

    private String appId;

    private GDTADManager() {
    }

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public void initWith(Context context, String appId) {
        this.appId = appId;
        Log.i("GDTADManager", "initWith appId=" + appId);
    }

    public boolean isInitialized() {
        return appId != null;
    }
}
