/*
 * Reports a finished mission, given a uid and missionId, through HyGrowingXReportFinishMission,
 * with the listener converted by HyGrowingXOpenConvertListenerTools.convert; the created object is
 * not kept.
 */
package com.dorlenex.hygrowingxopensdk.hygrowingxopengrowing;

import com.dorlenex.hygrowingxopensdk.interfoot.HyGrowingXOpenReportFinishMissionListener;
import com.dorlenex.hygrowingxopensdk.utils.HyGrowingXOpenConvertListenerTools;
import com.dorlenex.hygrowingxsdk.hygrowingxgrowing.HyGrowingXReportFinishMission;

public class HyGrowingXOpenReportFinishMission {

    public HyGrowingXOpenReportFinishMission(String uid, String missionId, HyGrowingXOpenReportFinishMissionListener hyGrowingXOpenReportFinishMissionListener) {
        new HyGrowingXReportFinishMission(uid, missionId, HyGrowingXOpenConvertListenerTools.convert(hyGrowingXOpenReportFinishMissionListener));
    }
}
