/*
 * Forwards a withdraw URL request for an activity and uid to HyGrowingXGetWithdrawUrl, with the
 * listener converted first; the created object is not stored.
 */
package com.dorlenex.hygrowingxopensdk.hygrowingxopengrowing;

import android.app.Activity;

import com.dorlenex.hygrowingxopensdk.interfoot.HyGrowingXOpenGetWithdrawUrlListener;
import com.dorlenex.hygrowingxopensdk.utils.HyGrowingXOpenConvertListenerTools;
import com.dorlenex.hygrowingxsdk.hygrowingxgrowing.HyGrowingXGetWithdrawUrl;

public class HyGrowingXOpenGetWithdrawUrl {

    public HyGrowingXOpenGetWithdrawUrl(Activity activity, String uid, HyGrowingXOpenGetWithdrawUrlListener hyGrowingXOpenGetWithdrawUrlListener) {
        new HyGrowingXGetWithdrawUrl(activity,uid,HyGrowingXOpenConvertListenerTools.convert(hyGrowingXOpenGetWithdrawUrlListener));
    }
}
