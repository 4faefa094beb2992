/*
 * Sends an event report to /report carrying the event type, the current time and device
 * identifiers, and passes the server's answer to the listener. The constructor saves the listener
 * and calls setParams straight away. HyGameXRegister uses it with event type 1 right after storing
 * a new passport. Unlike the other request classes here, success is signalled by error_code 1, not
 * 0.
 */
package com.dorlenex.hygamexsdk.hygamexgame;

import com.dorlenex.hygamexsdk.network.JsonRequest;
import com.dorlenex.hygamexsdk.context.HyGameXConst;
import com.dorlenex.hygamexsdk.interfoot.HyGameXReportListener;
import com.dorlenex.hygamexsdk.sdk.HyGameXSdk;
import com.dorlenex.hygamexsdk.utils.HyGameXAppUtils;
import com.dorlenex.hygamexsdk.utils.HyGameXErrorHandler;
import com.dorlenex.hygamexsdk.utils.HyGameXRequestParamUtils;

import java.net.HttpURLConnection;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HyGameXReport {
    private HyGameXReportListener listener;

    public HyGameXReport(int event_type, HyGameXReportListener listener) {
        this.listener = listener;
        setParams(event_type);
    }

    private void setParams(int event_type) {
        Date date = new Date();
        // event_time is the int that getSecondTimestamp returns for the current Date.
        int event_time = HyGameXAppUtils.getSecondTimestamp(date);

        HashMap<String, Object> params = new HashMap<>();
        params.put("androidid", HyGameXAppUtils.getAndroidId());
        params.put("event_time", event_time);
        params.put("event_type", event_type);
        params.put("from", HyGameXSdk.mAppId);
        params.put("imei", HyGameXAppUtils.getImei());
        params.put("mac", HyGameXAppUtils.getNewMac());
        params.put("oaid", HyGameXAppUtils.getOAID());
        // The user agent comes from the http.agent system property.
        params.put("ua", System.getProperty("http.agent"));
        JSONObject jsonObject = HyGameXRequestParamUtils.getRequestParams(params);
        // A null parameter object ends the report silently, with no listener callback.
        if (jsonObject == null) return;

        String url = HyGameXConst.API_SERVER + "/report";
        String type = "POST";
        JsonRequest request = new JsonRequest(url, type, jsonObject);

        request.setListener(new JsonRequest.JsonResponseListener() {
            @Override
            public void onSuccess(int code, JSONObject data) {
                if (code == HttpURLConnection.HTTP_OK) {
                    if (listener != null) {
                        try {
                            int error_code = data.getInt("error_code");
                            // error_msg is read before the code is checked, so a reply without it
                            // goes to the JSONException branch even when error_code is 1.
                            String msg = data.getString("error_msg");
                            // Only error_code 1 counts as success; 0 and every other value go to
                            // onError with the server's message.
                            if (error_code == 1) {
                                listener.onSuccess(error_code, msg);
                            } else {
                                listener.onError(error_code, msg);
                            }
                        } catch (JSONException e) {
                            HyGameXErrorHandler.handler(e);
                            listener.onError(HyGameXConst.EXCEPTION_CODE, e.toString());
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onError(code, "请求失败");
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (listener != null) {
                    // Exceptions from the request reach the listener as EXCEPTION_CODE with the
                    // exception text.
                    listener.onError(HyGameXConst.EXCEPTION_CODE, e.toString());
                }
            }
        });
    }

}
