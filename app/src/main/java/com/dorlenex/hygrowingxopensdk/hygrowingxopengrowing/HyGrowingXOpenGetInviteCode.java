/*
 * Forwards an invite code request for a uid to HyGrowingXGetInviteCode, with the listener
 * converted by HyGrowingXOpenConvertListenerTools.convert; no reference to the created object is
 * kept.
 */
package com.dorlenex.hygrowingxopensdk.hygrowingxopengrowing;

import com.dorlenex.hygrowingxopensdk.interfoot.HyGrowingXOpenGetInviteCodeListener;
import com.dorlenex.hygrowingxopensdk.utils.HyGrowingXOpenConvertListenerTools;
import com.dorlenex.hygrowingxsdk.hygrowingxgrowing.HyGrowingXGetInviteCode;

public class HyGrowingXOpenGetInviteCode {

    public HyGrowingXOpenGetInviteCode(String uid, HyGrowingXOpenGetInviteCodeListener hyGrowingXOpenGetInviteCodeListener) {
        new HyGrowingXGetInviteCode(uid, HyGrowingXOpenConvertListenerTools.convert(hyGrowingXOpenGetInviteCodeListener));
    }
}
