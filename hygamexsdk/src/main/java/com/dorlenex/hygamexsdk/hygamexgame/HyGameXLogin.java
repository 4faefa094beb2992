/*
 * Logs in with the passport that registration saved, stores the session key the server returns,
 * and loads ad slot ids before reporting success. The constructor saves the listener and calls
 * setParams. setParams reads the passport from the REGISTER_PASSPORT preferences, posts it to
 * /login, and handles the reply in the JsonRequest listener. A successful login writes the key to
 * LOGIN_SESSIONKEY, where the coin and mission classes read it, so registration must come before
 * login and login before those calls. The caller gets onSuccess only after the ad slot request has
 * also succeeded.
 */
package com.dorlenex.hygamexsdk.hygamexgame;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorlenex.hygamexsdk.network.JsonRequest;
import com.dorlenex.hygamexsdk.context.HyGameXConst;
import com.dorlenex.hygamexsdk.global.Global;
import com.dorlenex.hygamexsdk.interfoot.HyGameXAdslotInfoListener;
import com.dorlenex.hygamexsdk.interfoot.HyGameXLoginListener;
import com.dorlenex.hygamexsdk.sdk.HyGameXSdk;
import com.dorlenex.hygamexsdk.utils.HyGameXErrorHandler;
import com.dorlenex.hygamexopensdk.utils.HyGameXOpenLog;
import com.dorlenex.hygamexsdk.utils.HyGameXRequestParamUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HyGameXLogin {
    /**
     * Set once by the constructor and checked for null on every path; the nested ad slot callbacks
     * rely on the check made in the outer reply handler.
     */
    private HyGameXLoginListener listener;

    public HyGameXLogin(HyGameXLoginListener listener) {
        this.listener = listener;
        setParams();
    }

    private void setParams() {
        HashMap<String, Object> params = new HashMap<>();
        SharedPreferences sp = HyGameXSdk.getContext().getSharedPreferences("REGISTER_PASSPORT", Context.MODE_PRIVATE);
        String passport = sp.getString("passport", "");
        // An empty or missing passport means registration never happened or was cleared by a -3
        // reply below; the listener gets onNotRegister and no request is built.
        if (TextUtils.isEmpty(passport)) {
            if (listener != null) listener.onNotRegister();
        } else {
            params.put("passport", passport);
            JSONObject jsonObject = HyGameXRequestParamUtils.getRequestParams(params);
            // When the common parameter builder returns null, the method returns with no callback
            // at all.
            if (jsonObject == null) return;

            String url = HyGameXConst.API_SERVER + "/login";
            String type = "POST";
            JsonRequest request = new JsonRequest(url, type, jsonObject);
            request.setListener(new JsonRequest.JsonResponseListener() {
                @Override
                public void onSuccess(int code, JSONObject data) {
                    if (code == HttpURLConnection.HTTP_OK) {
                        // All parsing, including saving the session key, runs only when a listener
                        // was given; with a null listener an HTTP 200 reply is ignored.
                        if (listener != null) {
                            try {
                                int error_code = data.getInt("error_code");
                                if (error_code == 0) {
                                    HyGameXOpenLog.Debug("Login_response",data.toString());
                                    JSONObject info = data.getJSONObject("data");
                                    // A missing data object or sessionkey field throws
                                    // JSONException, which the catch below reports as
                                    // EXCEPTION_CODE.
                                    String sessionKey = info.getString("sessionkey");
                                    SharedPreferences sp = HyGameXSdk.getContext().getSharedPreferences("LOGIN_SESSIONKEY", Context.MODE_PRIVATE);
                                    // commit writes synchronously, so the key is stored before the
                                    // ad slot request starts and before any later coin call reads
                                    // it.
                                    sp.edit().putString("sessionKey",sessionKey).commit();

                                    //登录成功获取广告位
                                    new HyGameXAdslotInfo(HyGameXSdk.mChannelId, new HyGameXAdslotInfoListener() {
                                        @Override
                                        public void onSuccess(int code, JSONArray dataArray) {
                                            // Each entry maps adslot_name to adslotid in
                                            // Global.adslotMap; a malformed entry is logged and
                                            // skipped, and the loop goes on with the rest.
                                            for (int i = 0; i < dataArray.length(); i++) {
                                                try {
                                                    JSONObject entry = (JSONObject) dataArray.get(i);
                                                    String adslotid = entry.getString("adslotid");
                                                    String adslot_name = entry.getString("adslot_name");
                                                    Global.adslotMap.put(adslot_name,adslotid);
                                                } catch (JSONException e) {
                                                    HyGameXErrorHandler.handler(e);
                                                }
                                            }
                                            // Reports error_code, which is 0 in this branch, with
                                            // the session key, only after the slot list has been
                                            // stored.
                                            listener.onSuccess(error_code, sessionKey);
                                        }

                                        @Override
                                        public void onError(int error_code, String error_msg) {
                                            // The session key is already saved here, yet the
                                            // caller gets onError with
                                            // LOGIN_SUCCESS_GET_ADSLOT_ID_FAIL_CODE and the slot
                                            // error text appended.
                                            listener.onError(HyGameXConst.LOGIN_SUCCESS_GET_ADSLOT_ID_FAIL_CODE, "登录成功,获取广告位失败:" + error_msg);
                                            HyGameXOpenLog.Debug("HyGameXAdslotInfo", error_code + " " + error_msg);
                                        }
                                    });
                                } else if (error_code == -3) {
                                    listener.onError(error_code, "您尚未注册，请先注册");
                                    SharedPreferences sp = HyGameXSdk.getContext().getSharedPreferences("REGISTER_PASSPORT", Context.MODE_PRIVATE);
                                    // Clearing the stored passport makes the next HyGameXRegister
                                    // call ask the server for a new one instead of returning the
                                    // cached value.
                                    sp.edit().putString("passport", "").commit();
                                } else {
                                    String error_msg = data.getString("error_msg");
                                    listener.onError(error_code, error_msg);
                                }
                            } catch (JSONException e) {
                                HyGameXErrorHandler.handler(e);
                                listener.onError(HyGameXConst.EXCEPTION_CODE, e.toString());
                            }
                        }
                    } else {
                        if (listener != null) {
                            // A non-200 reply passes the HTTP status itself as the error code.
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
}
