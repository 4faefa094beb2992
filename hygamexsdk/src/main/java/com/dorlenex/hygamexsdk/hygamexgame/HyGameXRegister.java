/*
 * Obtains the device passport, either from the REGISTER_PASSPORT preferences or by registering at
 * /register with the app id and device identifiers, and then reports activation. The constructor
 * saves the listener and calls setParams immediately. A newly issued passport is committed to
 * preferences, handed to the listener, and followed by a HyGameXReport with event type 1. A cached
 * passport skips both the request and the report. HyGameXLogin reads this same passport and clears
 * it on a -3 reply, which sends the next registration to the server again.
 */
package com.dorlenex.hygamexsdk.hygamexgame;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorlenex.hygamexsdk.network.JsonRequest;
import com.dorlenex.hygamexsdk.context.HyGameXConst;
import com.dorlenex.hygamexsdk.interfoot.HyGameXRegisterListener;
import com.dorlenex.hygamexsdk.interfoot.HyGameXReportListener;
import com.dorlenex.hygamexsdk.sdk.HyGameXSdk;
import com.dorlenex.hygamexsdk.utils.HyGameXAppUtils;
import com.dorlenex.hygamexsdk.utils.HyGameXErrorHandler;
import com.dorlenex.hygamexopensdk.utils.HyGameXOpenLog;
import com.dorlenex.hygamexsdk.utils.HyGameXRequestParamUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HyGameXRegister {
    private HyGameXRegisterListener listener;

    public HyGameXRegister(HyGameXRegisterListener listener) {
        this.listener = listener;
        setParams();
    }

    private void setParams() {
        SharedPreferences sp = HyGameXSdk.getContext().getSharedPreferences("REGISTER_PASSPORT", Context.MODE_PRIVATE);
        String passport = sp.getString("passport", "");
        // A stored passport short-circuits the method: onSuccess(0, passport) is called right
        // away, with no request and no activation report.
        if (!TextUtils.isEmpty(passport)) {
            if (listener != null) listener.onSuccess(0, passport);
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("appid", HyGameXSdk.mAppId);
            params.put("imei", HyGameXAppUtils.getImei());
            params.put("oaid", HyGameXAppUtils.getOAID());
            params.put("mac", HyGameXAppUtils.getNewMac());
            String android_id = HyGameXAppUtils.getAndroidId();
            params.put("androidid",android_id);
            JSONObject jsonObject = HyGameXRequestParamUtils.getRequestParams(params);
            // If the common parameter builder returns null, registration stops without any
            // callback.
            if (jsonObject == null) {
                return;
            }
            String url = HyGameXConst.API_SERVER + "/register";
            String type = "POST";
            JsonRequest request = new JsonRequest(url, type, jsonObject);
            request.setListener(new JsonRequest.JsonResponseListener() {
                @Override
                public void onSuccess(int code, JSONObject data) {
                    if (code == HttpURLConnection.HTTP_OK) {
                        // Reply handling, including saving the passport and sending the activation
                        // report, runs only when a listener was supplied.
                        if (listener != null) {
                            try {
                                int error_code = data.getInt("error_code");
                                if (error_code == 0) {
                                    String passport = data.getJSONObject("data").getString("passport");
                                    SharedPreferences sp = HyGameXSdk.getContext().getSharedPreferences("REGISTER_PASSPORT", Context.MODE_PRIVATE);
                                    // commit stores the passport synchronously, so HyGameXLogin
                                    // can read it by the time the listener hears of success.
                                    sp.edit().putString("passport", passport).commit();
                                    // The listener is told first and the activation report (event
                                    // type 1) follows; report results are only logged and never
                                    // reach the listener.
                                    listener.onSuccess(error_code, passport);

                                    //获得passport后，马上上报激活
                                    new HyGameXReport(1, new HyGameXReportListener() {
                                        @Override
                                        public void onSuccess(int code, String msg) {
                                            HyGameXOpenLog.Debug("HyGameXRegisterReport","激活上报成功 code:"+code + " "+msg);
                                        }

                                        @Override
                                        public void onError(int error_code, String msg) {
                                            HyGameXOpenLog.Warn("HyGameXRegisterReport","激活上报失败 error_code:"+error_code + " "+msg);
                                        }
                                    });
                                } else {
                                    String error_msg = data.getString("error_msg");
                                    // Any nonzero error_code forwards the server's error_msg; if
                                    // that field is missing, the catch below reports
                                    // EXCEPTION_CODE.
                                    listener.onError(error_code, error_msg);
                                }
                            } catch (JSONException e) {
                                HyGameXErrorHandler.handler(e);
                                listener.onError(HyGameXConst.EXCEPTION_CODE, e.toString());
                            }
                        }
                    } else {
                        if (listener != null) {
                            // A non-200 status is passed on as the error code.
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
