/*
 * Forwards a mission center page URL request for a uid to HyGrowingXGetMissionCenterPageUrl, after
 * converting the listener with HyGrowingXOpenConvertListenerTools.convert; the created object is
 * discarded.
 */
package com.dorlenex.hygrowingxopensdk.hygrowingxopengrowing;

import android.app.Activity;

import com.dorlenex.hygrowingxopensdk.interfoot.HyGrowingXOpenGetMissionCenterPageUrlListener;
import com.dorlenex.hygrowingxopensdk.utils.HyGrowingXOpenConvertListenerTools;
import com.dorlenex.hygrowingxsdk.hygrowingxgrowing.HyGrowingXGetMissionCenterPageUrl;

public class HyGrowingXOpenGetMissionCenterPageUrl {

    public HyGrowingXOpenGetMissionCenterPageUrl(Activity activity, String uid, HyGrowingXOpenGetMissionCenterPageUrlListener hyGrowingXOpenGetMissionCenterPageUrlListener) {
        new HyGrowingXGetMissionCenterPageUrl(activity,uid, HyGrowingXOpenConvertListenerTools.convert(hyGrowingXOpenGetMissionCenterPageUrlListener));
    }
}
