/*
 * Fetches the player's coin balance by posting the stored session key to /api/readcoin, then
 * passes the balance to the listener as a string. The constructor stores the listener and builds
 * the request at once through setParams; results arrive through the JsonRequest callback. It
 * depends on HyGameXLogin having saved a session key in the LOGIN_SESSIONKEY preferences.
 */
package com.dorlenex.hygamexsdk.hygamexgame;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorlenex.hygamexsdk.network.JsonRequest;
import com.dorlenex.hygamexsdk.context.HyGameXConst;
import com.dorlenex.hygamexsdk.interfoot.HyGameXReadCoinListener;
import com.dorlenex.hygamexsdk.sdk.HyGameXSdk;
import com.dorlenex.hygamexsdk.utils.HyGameXErrorHandler;
import com.dorlenex.hygamexsdk.utils.HyGameXRequestParamUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HyGameXReadCoin {

    private HyGameXReadCoinListener listener;

    public HyGameXReadCoin(HyGameXReadCoinListener listener) {
        this.listener = listener;
        setParams();
    }

    private void setParams() {
        SharedPreferences sp = HyGameXSdk.getContext().getSharedPreferences("LOGIN_SESSIONKEY", Context.MODE_PRIVATE);
        // If no key was stored this is an empty string, and it is still put in the request.
        String sessionKey = sp.getString("sessionKey", "");
        HashMap<String, Object> params = new HashMap<>();
        params.put("sessionkey", sessionKey);

        JSONObject jsonObject = HyGameXRequestParamUtils.getRequestParams(params);
        // A null parameter object ends the call with no callback to the listener.
        if (jsonObject == null) return;

        String url = HyGameXConst.API_SERVER + "/api/readcoin";
        String type = "POST";
        JsonRequest request = new JsonRequest(url, type, jsonObject);
        request.setListener(new JsonRequest.JsonResponseListener() {
            @Override
            public void onSuccess(int code, JSONObject data) {
                if (code == HttpURLConnection.HTTP_OK) {
                    if (listener != null) {
                        try {
                            int error_code = data.getInt("error_code");
                            if (error_code == 0) {
                                // The balance is read with getString, so it reaches the caller as
                                // text; a missing data object or coin field goes to the
                                // JSONException branch.
                                String coin = data.getJSONObject("data").getString("coin");
                                listener.onSuccess(error_code, coin);
                            } else {
                                String error_msg = data.getString("error_msg");
                                listener.onError(error_code, error_msg);
                            }
                        } catch (JSONException e) {
                            HyGameXErrorHandler.handler(e);
                            // Parse failures reach the caller as EXCEPTION_CODE with the exception
                            // text.
                            listener.onError(HyGameXConst.EXCEPTION_CODE, e.toString());
                        }
                    }
                } else {
                    if (listener != null) {
                        // A non-200 status is forwarded as the error code.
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
