/*
 * Reports that a uid has finished a mission by posting both ids to /api/finishMission through
 * HyGrowingXCommonReqApi. Only the uid is checked before sending. A success reports just the
 * status and ignores the answer's data. Request failures pass their code and message through
 * unchanged.
 */
package com.dorlenex.hygrowingxsdk.hygrowingxgrowing;

import com.dorlenex.hygrowingxopensdk.constant.HyGrowingXOpenConst;
import com.dorlenex.hygrowingxsdk.constant.ErrorCodes;
import com.dorlenex.hygrowingxsdk.interfoot.HyGrowingXCommonReqApiListener;
import com.dorlenex.hygrowingxsdk.interfoot.HyGrowingXReportFinishMissionListener;
import com.dorlenex.hygrowingxsdk.utils.HyGrowingXErrorHandler;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @类描述 上报完成任务
 */
public class HyGrowingXReportFinishMission {

    /**
     * May be null; the report is still sent without a listener.
     */
    private HyGrowingXReportFinishMissionListener listener;

    /**
     * The request is sent on construction; the outcome arrives only through the listener. A null
     * or empty uid reports PARAM_INVALID and sends nothing.
     */
    public HyGrowingXReportFinishMission(String uid, String missionId, HyGrowingXReportFinishMissionListener hyGrowingXReportFinishMissionListener){
        listener = hyGrowingXReportFinishMissionListener;
        // Only uid is checked, synchronously; missionId is not.
        if(uid == null || uid.isEmpty()){
            if (listener != null) {
                listener.onReportFinishMissionError(ErrorCodes.PARAM_INVALID,"接口参数uid为空");
            }
            return;
        }
        HashMap<String, Object> parMap = new HashMap<>();
        parMap.put("uid",uid);
        // Signed through its toString, so a null missionId joins the signature as
        // "mission_id=null".
        parMap.put("mission_id",missionId);
        String url = HyGrowingXOpenConst.APP_SERVICE + "/api/finishMission";
        HyGrowingXCommonReqApi.commonReqApi(url, parMap, new HyGrowingXCommonReqApiListener() {
            @Override
            public void onCommonReqSuccess(int status,JSONObject response) {
                try {
                    if (listener != null) {
                        // status is 200 here, because commonReqApi reports success only for HTTP
                        // 200 with error_code 0.
                        listener.onReportFinishMissionSuccess(status);
                    }
                } catch (Exception e) {
                    // Only an exception thrown by the listener itself can reach this catch; it
                    // leads to an error callback after the success callback.
                    HyGrowingXErrorHandler.handler(e);
                    if (listener != null) {
                        listener.onReportFinishMissionError(ErrorCodes.EXCEPTION,e.toString());
                    }
                }
            }

            @Override
            public void onCommonReqError(int status, String error) {
                // Passes through an HTTP status, a server error_code, or EXCEPTION.
                if (listener != null) {
                    listener.onReportFinishMissionError(status,error);
                }
            }
        });
    }
}
