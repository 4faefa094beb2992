/*
 * Reports that a user entered an invite code. The constructor checks uid and invite_code, builds a
 * parameter map and posts it to the attributionInviteCode endpoint through
 * HyGrowingXCommonReqApi.commonReqApi. The caller learns the outcome only through the listener: on
 * success it gets the status plus the server's error_msg text, and on bad input, a transport error
 * or an exception while reading the response it gets an error code and a message.
 */
package com.dorlenex.hygrowingxsdk.hygrowingxgrowing;

import com.dorlenex.hygrowingxopensdk.constant.HyGrowingXOpenConst;
import com.dorlenex.hygrowingxsdk.constant.ErrorCodes;
import com.dorlenex.hygrowingxsdk.interfoot.HyGrowingXCommonReqApiListener;
import com.dorlenex.hygrowingxsdk.interfoot.HyGrowingXReportInviteCodeListener;
import com.dorlenex.hygrowingxsdk.utils.HyGrowingXErrorHandler;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @类描述 上报用户填邀请码
 */
public class HyGrowingXReportInviteCode {

    /**
     * Set once in the constructor and read by the anonymous callback, so a null listener means
     * every result is silently dropped.
     */
    private HyGrowingXReportInviteCodeListener listener;

    public HyGrowingXReportInviteCode(String uid, String invite_code, int activity_id, HyGrowingXReportInviteCodeListener hyGrowingXReportInviteCodeListener){
        listener = hyGrowingXReportInviteCodeListener;
        if(uid == null || uid.isEmpty() || invite_code == null || invite_code.isEmpty()){
            if (listener != null) {
                listener.onReportInviteCodeError(ErrorCodes.PARAM_INVALID,"接口参数uid或invite_code为空");
            }
            return;
        }
        HashMap<String, Object> parMap = new HashMap<>();
        parMap.put("uid",uid);
        parMap.put("invite_code",invite_code);
        // -1 marks an absent activity, so that value leaves activity_id out of the request
        // entirely; for example 7 is sent, but -1 is not.
        if(activity_id != -1){
            parMap.put("activity_id",activity_id);
        }
        String url = HyGrowingXOpenConst.APP_SERVICE + "/api/attributionInviteCode";
        HyGrowingXCommonReqApi.commonReqApi(url, parMap, new HyGrowingXCommonReqApiListener() {
            @Override
            public void onCommonReqSuccess(int status,JSONObject response) {
                String errorMsg = "";
                try {
                    // error_msg is optional. When the key is missing or JSON null, errorMsg stays
                    // the empty string instead of getString throwing.
                    if(!response.isNull("error_msg")) errorMsg = response.getString("error_msg");
                    if (listener != null) {
                        listener.onReportInviteCodeSuccess(status,errorMsg);
                    }
                } catch (Exception e) {
                    HyGrowingXErrorHandler.handler(e);
                    if (listener != null) {
                        listener.onReportInviteCodeError(ErrorCodes.EXCEPTION,e.toString());
                    }
                }

            }

            @Override
            public void onCommonReqError(int status, String error) {
                if (listener != null) {
                    listener.onReportInviteCodeError(status,error);
                }
            }
        });
    }
}
