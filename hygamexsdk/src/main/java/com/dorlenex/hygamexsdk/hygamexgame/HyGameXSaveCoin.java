/*
 * Submits a coin change for the logged-in player to /api/savecoin and returns the server's new
 * balance and the change it applied. The constructor keeps the listener and calls setParams.
 * setParams builds the request from the app id, the caller's coinchanged string and the session
 * key saved by HyGameXLogin. The reply is parsed in the JsonRequest listener into onSuccess or
 * onError.
 */
package com.dorlenex.hygamexsdk.hygamexgame;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorlenex.hygamexsdk.network.JsonRequest;
import com.dorlenex.hygamexsdk.context.HyGameXConst;
import com.dorlenex.hygamexsdk.interfoot.HyGameXSaveCoinListener;
import com.dorlenex.hygamexsdk.sdk.HyGameXSdk;
import com.dorlenex.hygamexsdk.utils.HyGameXErrorHandler;
import com.dorlenex.hygamexsdk.utils.HyGameXRequestParamUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HyGameXSaveCoin {
    private HyGameXSaveCoinListener listener;

    /**
     * coinchanged is sent as given, as a string, with no local check.
     */
    public HyGameXSaveCoin(String coinchanged, HyGameXSaveCoinListener listener) {
        this.listener = listener;
        setParams(coinchanged);
    }

    private void setParams(String coinchanged) {
        SharedPreferences sp = HyGameXSdk.getContext().getSharedPreferences("LOGIN_SESSIONKEY", Context.MODE_PRIVATE);
        // Without a prior login the key is an empty string, and it is still put in the request.
        String sessionKey = sp.getString("sessionKey", "");
        HashMap<String, Object> params = new HashMap<>();
        params.put("appid", HyGameXSdk.mAppId);
        params.put("coinchanged", coinchanged);
        params.put("sessionkey", sessionKey);

        JSONObject jsonObject = HyGameXRequestParamUtils.getRequestParams(params);
        // A null parameter object ends the call with no callback.
        if (jsonObject == null) return;

        String url = HyGameXConst.API_SERVER + "/api/savecoin";
        String type = "POST";
        JsonRequest request = new JsonRequest(url, type, jsonObject);
        request.setListener(new JsonRequest.JsonResponseListener() {
            @Override
            public void onSuccess(int code, JSONObject result) {
                if (code == HttpURLConnection.HTTP_OK) {
                    if (listener != null) {
                        try {
                            int error_code = result.getInt("error_code");
                            if (error_code == 0) {
                                JSONObject data = result.getJSONObject("data");
                                String coin = data.getString("coin");
                                // Both coin and coinchanged are taken from the server's data
                                // object, so the listener sees the server's values rather than the
                                // argument passed in.
                                String coinchanged = data.getString("coinchanged");
                                listener.onSuccess(error_code, coin, coinchanged);
                            } else {
                                String error_msg = result.getString("error_msg");
                                listener.onError(error_code, error_msg);
                            }
                        } catch (JSONException e) {
                            HyGameXErrorHandler.handler(e);
                            // Any missing field in the reply is reported as EXCEPTION_CODE with
                            // the exception text.
                            listener.onError(HyGameXConst.EXCEPTION_CODE, e.toString());
                        }
                    }
                } else {
                    if (listener != null) {
                        // A non-200 status is forwarded as the error code, with a fixed failure
                        // message.
                        listener.onError(code, "请求失败");
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (listener != null) {
                    listener.onError(HyGameXConst.EXCEPTION_CODE, e.toString());
                }
            }
        });
    }
}
