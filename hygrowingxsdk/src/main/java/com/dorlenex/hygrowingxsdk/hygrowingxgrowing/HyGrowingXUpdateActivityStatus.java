/*
 * Marks a mission as finished for a user. The constructor first stores a non-empty uid through
 * ClipboardHelper.saveUid and in the HY_GROWING_SAVE_UID preferences. It then rejects an empty uid
 * and posts uid and mission_id to the finishMissionV2 endpoint via
 * HyGrowingXCommonReqApi.commonReqApi. The listener receives either the raw JSON response or an
 * error code and message.
 */
package com.dorlenex.hygrowingxsdk.hygrowingxgrowing;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorlenex.hygrowingxopensdk.constant.HyGrowingXOpenConst;
import com.dorlenex.hygrowingxsdk.constant.ErrorCodes;
import com.dorlenex.hygrowingxsdk.interfoot.HyGrowingXCommonReqApiListener;
import com.dorlenex.hygrowingxsdk.interfoot.HyGrowingXUpdateActivityStatusListener;
import com.dorlenex.hygrowingxsdk.sdk.HyGrowingXSdk;
import com.dorlenex.hygrowingxsdk.utils.ClipboardHelper;
import com.dorlenex.hygrowingxsdk.utils.HyGrowingXErrorHandler;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @类描述 更新任务完成状态
 */
public class HyGrowingXUpdateActivityStatus {

    private HyGrowingXUpdateActivityStatusListener listener;

    public HyGrowingXUpdateActivityStatus(String uid, String mission_id, HyGrowingXUpdateActivityStatusListener hyGrowingXUpdateActivityStatusListener){
        if(uid != null && !uid.isEmpty()) {
            ClipboardHelper.saveUid(uid, false);
            // commit() writes synchronously on the calling thread, so the uid is stored before the
            // request starts.
            SharedPreferences shared = HyGrowingXSdk.getContext().getSharedPreferences("HY_GROWING_SAVE_UID", Context.MODE_PRIVATE);
            shared.edit().putString("saveUid",uid).commit();
        }
        listener = hyGrowingXUpdateActivityStatusListener;
        if(uid == null || uid.isEmpty()){
            if (listener != null) {
                listener.onUpdateActivityStatusError(ErrorCodes.PARAM_INVALID,"接口参数uid为空");
            }
            return;
        }
        HashMap<String, Object> parMap = new HashMap<>();
        parMap.put("uid",uid);
        // mission_id is sent as given, even when null or empty; only uid is checked.
        parMap.put("mission_id",mission_id);
        String url = HyGrowingXOpenConst.APP_SERVICE + "/api/finishMissionV2";
        HyGrowingXCommonReqApi.commonReqApi(url, parMap, new HyGrowingXCommonReqApiListener() {
            @Override
            public void onCommonReqSuccess(int status,JSONObject response) {
                try {
                    if (listener != null) {
                        // The JSONObject is handed on unparsed. The catch only sees exceptions
                        // thrown by the listener's own success handler, which are then reported
                        // again as EXCEPTION errors.
                        listener.onUpdateActivityStatusSuccess(status,response);
                    }
                } catch (Exception e) {
                    HyGrowingXErrorHandler.handler(e);
                    if (listener != null) {
                        listener.onUpdateActivityStatusError(ErrorCodes.EXCEPTION,e.toString());
                    }
                }

            }

            @Override
            public void onCommonReqError(int status, String error) {
                if (listener != null) {
                    listener.onUpdateActivityStatusError(status,error);
                }
            }
        });
    }
}
