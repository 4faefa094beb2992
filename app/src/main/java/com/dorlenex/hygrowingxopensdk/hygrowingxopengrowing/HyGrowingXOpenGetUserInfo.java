/*
 * Forwards a user info request for a uid to HyGrowingXGetUserInfo, with the listener converted by
 * HyGrowingXOpenConvertListenerTools.convert.
 */
package com.dorlenex.hygrowingxopensdk.hygrowingxopengrowing;

import com.dorlenex.hygrowingxopensdk.interfoot.HyGrowingXOpenGetUserInfoListener;
import com.dorlenex.hygrowingxopensdk.utils.HyGrowingXOpenConvertListenerTools;
import com.dorlenex.hygrowingxsdk.hygrowingxgrowing.HyGrowingXGetUserInfo;

public class HyGrowingXOpenGetUserInfo {

    public HyGrowingXOpenGetUserInfo( String uid, HyGrowingXOpenGetUserInfoListener hyGrowingXOpenGetUserInfoListener) {
        new HyGrowingXGetUserInfo(uid, HyGrowingXOpenConvertListenerTools.convert(hyGrowingXOpenGetUserInfoListener));
    }
}
