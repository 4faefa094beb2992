/*
 * Forwards a reward page URL request with a uid and an ext string to HyGrowingXGetRewardPageUrl,
 * converting the listener with HyGrowingXOpenConvertListenerTools.convert first; nothing is kept.
 */
package com.dorlenex.hygrowingxopensdk.hygrowingxopengrowing;

import android.app.Activity;

import com.dorlenex.hygrowingxopensdk.interfoot.HyGrowingXOpenGetRewardPageUrlListener;
import com.dorlenex.hygrowingxopensdk.utils.HyGrowingXOpenConvertListenerTools;
import com.dorlenex.hygrowingxsdk.hygrowingxgrowing.HyGrowingXGetRewardPageUrl;

public class HyGrowingXOpenGetRewardPageUrl {

    public HyGrowingXOpenGetRewardPageUrl(Activity activity, String uid, String ext,HyGrowingXOpenGetRewardPageUrlListener hyGrowingXOpenGetRewardPageUrlListener) {
        new HyGrowingXGetRewardPageUrl(activity,uid,ext,HyGrowingXOpenConvertListenerTools.convert(hyGrowingXOpenGetRewardPageUrlListener));
    }
}
