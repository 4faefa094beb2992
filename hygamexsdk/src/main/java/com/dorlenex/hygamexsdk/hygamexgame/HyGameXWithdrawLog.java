/*
 * Fetches the current user's withdrawal records from the game server. The constructor reads the
 * stored session key, wraps it with the shared request parameters, builds a POST JsonRequest for
 * /api/withdrawlog and attaches a response handler. The handler turns the server's JSON into
 * either the logs array or an error code and message for the listener passed to the constructor.
 */
package com.dorlenex.hygamexsdk.hygamexgame;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorlenex.hygamexsdk.network.JsonRequest;
import com.dorlenex.hygamexsdk.context.HyGameXConst;
import com.dorlenex.hygamexsdk.interfoot.HyGameXWithdrawLogListener;
import com.dorlenex.hygamexsdk.sdk.HyGameXSdk;
import com.dorlenex.hygamexsdk.utils.HyGameXErrorHandler;
import com.dorlenex.hygamexsdk.utils.HyGameXRequestParamUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现记录
 */
public class HyGameXWithdrawLog {

    /**
     * Receiver of the result; when null, every outcome, success or failure, is dropped without
     * notice, since each callback path checks it first.
     */
    private HyGameXWithdrawLogListener listener;

    public HyGameXWithdrawLog(HyGameXWithdrawLogListener hyGameXWithdrawLogListener) {
        this.listener = hyGameXWithdrawLogListener;
        SharedPreferences sharedPreferences = HyGameXSdk.getContext().getSharedPreferences("LOGIN_SESSIONKEY", Context.MODE_PRIVATE);
        // Falls back to an empty string when no session key has been saved, so the request is
        // still built with an empty key.
        String sessionKey = sharedPreferences.getString("sessionKey", "");
        HashMap<String, Object> params = new HashMap<>();
        params.put("sessionkey", sessionKey);
        JSONObject jsonObject = HyGameXRequestParamUtils.getRequestParams(params);
        // If the shared parameter builder yields null, the constructor returns before any request
        // exists and the listener is never called.
        if (jsonObject == null) {
            return;
        }
        final String requestUrl = HyGameXConst.GAME_SERVER + "/api/withdrawlog";
        String method = "POST";
        JsonRequest jsonRequest = new JsonRequest(requestUrl, method, jsonObject);
        jsonRequest.setListener(new JsonRequest.JsonResponseListener() {
            @Override
            public void onSuccess(int statusCode, JSONObject responseData) {
                //http应答码解析， 200 表示http请求已成功执行
                if (statusCode == HttpURLConnection.HTTP_OK) {//网络请求已成功执行
                    if (listener != null) {
                        try {
                            // A missing error_code throws JSONException and lands in the catch
                            // below; 0 means success, and any other value goes to onError together
                            // with error_msg.
                            int error = responseData.getInt("error_code");
                            if (error == 0) {
                                //返回提现记录
                                JSONObject data = responseData.getJSONObject("data");
                                // Success requires data.logs to be an array; the listener receives
                                // error (here 0) and that array.
                                JSONArray jsonArray = data.getJSONArray("logs");
                                listener.onSuccess(error, jsonArray);
                            } else {
                                //异常处理
                                String errorMsg = responseData.getString("error_msg");
                                listener.onError(error, errorMsg);
                            }
                        } catch (JSONException jsonException) {
                            HyGameXErrorHandler.handler(jsonException);
                            // Parse failures are reported with the SDK's EXCEPTION_CODE and the
                            // exception text, after the shared error handler has seen them.
                            listener.onError(HyGameXConst.EXCEPTION_CODE, jsonException.toString());
                        }
                    }
                } else {//http请求失败
                    if (listener != null) {
                        // A non-200 HTTP status, e.g. 500, is passed as the error code itself with
                        // a fixed failure message.
                        listener.onError(statusCode, "请求失败");
                    }
                }
            }

            @Override
            public void onError(Exception exception) {
                if (listener != null) {
                    // Transport exceptions also use EXCEPTION_CODE, so callers cannot tell them
                    // apart from JSON parse errors by code alone.
                    listener.onError(HyGameXConst.EXCEPTION_CODE, exception.toString());
                }
            }
        });

    }

}
