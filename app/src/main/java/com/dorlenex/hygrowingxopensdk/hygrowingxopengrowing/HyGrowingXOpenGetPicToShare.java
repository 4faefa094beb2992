/*
 * Forwards a share picture request for a uid to HyGrowingXGetPicToShare; the activity is not
 * passed to that class but only to convert, together with the listener.
 */
package com.dorlenex.hygrowingxopensdk.hygrowingxopengrowing;

import android.app.Activity;

import com.dorlenex.hygrowingxopensdk.interfoot.HyGrowingXOpenGetPicToShareListener;
import com.dorlenex.hygrowingxopensdk.utils.HyGrowingXOpenConvertListenerTools;
import com.dorlenex.hygrowingxsdk.hygrowingxgrowing.HyGrowingXGetPicToShare;

public class HyGrowingXOpenGetPicToShare {
    public HyGrowingXOpenGetPicToShare(Activity activity, String uid, HyGrowingXOpenGetPicToShareListener hyGrowingXOpenGetPicToShareListener) {
        new HyGrowingXGetPicToShare(uid,HyGrowingXOpenConvertListenerTools.convert(hyGrowingXOpenGetPicToShareListener,activity));
    }
}
