/*
 * Forwards an activity page URL request for a uid to HyGrowingXGetActivityPageUrl, passing the
 * activity to it and also to HyGrowingXOpenConvertListenerTools.convert along with the listener.
 */
package com.dorlenex.hygrowingxopensdk.hygrowingxopengrowing;

import android.app.Activity;

import com.dorlenex.hygrowingxopensdk.interfoot.HyGrowingXOpenGetActivityPageUrlListener;
import com.dorlenex.hygrowingxopensdk.utils.HyGrowingXOpenConvertListenerTools;
import com.dorlenex.hygrowingxsdk.hygrowingxgrowing.HyGrowingXGetActivityPageUrl;

public class HyGrowingXOpenGetActivityPageUrl {
    public HyGrowingXOpenGetActivityPageUrl(Activity activity, String uid, HyGrowingXOpenGetActivityPageUrlListener hyGrowingXOpenGetActivityPageUrlListener) {
         // The created object is not kept; this wrapper holds no state.
         new HyGrowingXGetActivityPageUrl(activity,uid, HyGrowingXOpenConvertListenerTools.convert(activity,hyGrowingXOpenGetActivityPageUrlListener));
    }
}
