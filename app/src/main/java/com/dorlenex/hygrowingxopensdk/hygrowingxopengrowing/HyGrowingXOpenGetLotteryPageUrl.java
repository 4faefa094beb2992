/*
 * Forwards a lottery page URL request for a uid and a numeric activityId to
 * HyGrowingXGetLotteryPageUrl; the activity goes to that class, while convert receives only the
 * listener.
 */
package com.dorlenex.hygrowingxopensdk.hygrowingxopengrowing;

import android.app.Activity;

import com.dorlenex.hygrowingxopensdk.interfoot.HyGrowingXOpenGetLotteryPageUrlListener;
import com.dorlenex.hygrowingxopensdk.utils.HyGrowingXOpenConvertListenerTools;
import com.dorlenex.hygrowingxsdk.hygrowingxgrowing.HyGrowingXGetLotteryPageUrl;

public class HyGrowingXOpenGetLotteryPageUrl {

    public HyGrowingXOpenGetLotteryPageUrl(Activity activity, String uid,int activityId, HyGrowingXOpenGetLotteryPageUrlListener hyGrowingXOpenGetLotteryPageUrlListener) {
        new HyGrowingXGetLotteryPageUrl(activity,uid,activityId, HyGrowingXOpenConvertListenerTools.convert(hyGrowingXOpenGetLotteryPageUrlListener));
    }
}
