/*
 * Passes a uid, an invite code and a numeric activityId to HyGrowingXReportInviteCode, converting
 * the listener first; the wrapper keeps no state.
 */
package com.dorlenex.hygrowingxopensdk.hygrowingxopengrowing;

import com.dorlenex.hygrowingxopensdk.interfoot.HyGrowingXOpenReportInviteCodeListener;
import com.dorlenex.hygrowingxopensdk.utils.HyGrowingXOpenConvertListenerTools;
import com.dorlenex.hygrowingxsdk.hygrowingxgrowing.HyGrowingXReportInviteCode;

public class HyGrowingXOpenReportInviteCode {

    public HyGrowingXOpenReportInviteCode(String uid,String inviteCode,int activityId, HyGrowingXOpenReportInviteCodeListener hyGrowingXOpenReportInviteCodeListener) {
        new HyGrowingXReportInviteCode(uid,inviteCode,activityId,HyGrowingXOpenConvertListenerTools.convert(hyGrowingXOpenReportInviteCodeListener));
    }
}
