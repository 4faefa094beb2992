/*
 * Tells the server that a mission is finished by posting the stored session key and the mission id
 * to /api/finishMission. The constructor saves the listener and runs setParams at once. The reply
 * comes back through the JsonRequest listener and becomes at most one of the two listener
 * callbacks. The session key comes from the LOGIN_SESSIONKEY preferences that HyGameXLogin fills,
 * so a successful login has to come first.
 */
package com.dorlenex.hygamexsdk.hygamexgame;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorlenex.hygamexsdk.network.JsonRequest;
import com.dorlenex.hygamexsdk.context.HyGameXConst;
import com.dorlenex.hygamexsdk.interfoot.HyGameXMissionCompleteNotifyListener;
import com.dorlenex.hygamexsdk.sdk.HyGameXSdk;
import com.dorlenex.hygamexsdk.utils.HyGameXErrorHandler;
import com.dorlenex.hygamexopensdk.utils.HyGameXOpenLog;
import com.dorlenex.hygamexsdk.utils.HyGameXRequestParamUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HyGameXMissionCompleteNotify {
    private HyGameXMissionCompleteNotifyListener listener;

    public HyGameXMissionCompleteNotify(int missionId, HyGameXMissionCompleteNotifyListener listener) {
        this.listener = listener;
        setParams(missionId);
    }

    private void setParams(int missionId) {
        SharedPreferences sp = HyGameXSdk.getContext().getSharedPreferences("LOGIN_SESSIONKEY", Context.MODE_PRIVATE);
        // Falls back to an empty string when no login has stored a key; that value is still put in
        // the request.
        String sessionKey = sp.getString("sessionKey", "");
        HashMap<String, Object> params = new HashMap<>();
        params.put("sessionkey", sessionKey);
        params.put("mission_id", missionId);

        JSONObject jsonObject = HyGameXRequestParamUtils.getRequestParams(params);
        // A null parameter object ends the call silently, without any listener callback.
        if (jsonObject == null) return;

        String url = HyGameXConst.API_SERVER + "/api/finishMission";
        String type = "POST";
        JsonRequest request = new JsonRequest(url, type, jsonObject);
        request.setListener(new JsonRequest.JsonResponseListener() {
            @Override
            public void onSuccess(int code, JSONObject data) {
                // Every response body is logged before the status is checked.
                HyGameXOpenLog.Debug("HyGameXMissionCompleteNotify", data.toString());
                if (code == HttpURLConnection.HTTP_OK) {
                    if (listener != null) {
                        try {
                            int error_code = data.getInt("error_code");
                            if (error_code == 0) {
                                // Success passes on the error_code, which is always 0 in this
                                // branch.
                                listener.onMissionCompleteNotifySuccess(error_code);
                            } else {
                                String error_msg = data.getString("error_msg");
                                // error_msg must be present on failure; if it is missing, the
                                // JSONException path below reports EXCEPTION_CODE instead.
                                listener.onMissionCompleteNotifyError(error_code, error_msg);
                            }
                        } catch (JSONException e) {
                            HyGameXErrorHandler.handler(e);
                            listener.onMissionCompleteNotifyError(HyGameXConst.EXCEPTION_CODE, e.toString());
                        }
                    }
                } else {
                    if (listener != null) {
                        // A non-200 status is handed on as the error code, with a fixed failure
                        // message.
                        listener.onMissionCompleteNotifyError(code, "请求失败");
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (listener != null) {
                    // Exceptions delivered by JsonRequest map to EXCEPTION_CODE with the exception
                    // text.
                    listener.onMissionCompleteNotifyError(HyGameXConst.EXCEPTION_CODE, e.toString());
                }
            }
        });
    }

}
