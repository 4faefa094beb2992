/*
 * Asks the game server for the withdrawal page address and can open it in the SDK's web page
 * activity. The constructor reads the stored session key, builds the common request parameters and
 * a POST JsonRequest for /api/withdrawpage, then attaches a handler. On a zero error_code the
 * handler gives the url to the listener and, when goToWebview was set, launches WebPageActivity
 * with it from the stored activity; other outcomes reach the listener's onError.
 */
package com.dorlenex.hygamexsdk.hygamexgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dorlenex.hygamexsdk.network.JsonRequest;
import com.dorlenex.hygamexsdk.activity.WebPageActivity;
import com.dorlenex.hygamexsdk.context.HyGameXConst;
import com.dorlenex.hygamexsdk.interfoot.HyGameXWithdrawPageListener;
import com.dorlenex.hygamexsdk.sdk.HyGameXSdk;
import com.dorlenex.hygamexsdk.utils.HyGameXErrorHandler;
import com.dorlenex.hygamexsdk.utils.HyGameXRequestParamUtils;
import com.dorlenex.hygamexsdk.utils.HyGameXUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏提现页面
 */
public class HyGameXWithdrawPage {

    /**
     * The response handler reads this field through HyGameXWithdrawPage.this when launching the
     * page, so it must still be a usable activity when the reply arrives.
     */
    public Activity activity;
    /**
     * Inside the handler the constructor parameter of the same name shadows this field, so
     * changing the field later does not change whether the page opens.
     */
    public boolean goToWebview;
    /**
     * When null, no result is reported and, because navigation sits inside the same null check,
     * the page is not opened even if goToWebview is true.
     */
    private HyGameXWithdrawPageListener listener;

    public HyGameXWithdrawPage(Activity activity, boolean goToWebview, HyGameXWithdrawPageListener hyGameXWithdrawPageListener) {
        this.activity = activity;
        this.goToWebview = goToWebview;
        this.listener = hyGameXWithdrawPageListener;
        SharedPreferences sharedPreferences = HyGameXSdk.getContext().getSharedPreferences("LOGIN_SESSIONKEY", Context.MODE_PRIVATE);
        // Empty string when no key was saved; the request is still built.
        String sessionKey = sharedPreferences.getString("sessionKey", "");
        HashMap<String, Object> params = new HashMap<>();
        params.put("sessionkey", sessionKey);
        JSONObject jsonObject = HyGameXRequestParamUtils.getRequestParams(params);
        // A null parameter object ends the constructor silently: no request, no callback.
        if (jsonObject == null) {
            return;
        }
        final String requestUrl = HyGameXConst.GAME_SERVER + "/api/withdrawpage";
        String method = "POST";
        JsonRequest jsonRequest = new JsonRequest(requestUrl, method, jsonObject);
        jsonRequest.setListener(new JsonRequest.JsonResponseListener() {
            @Override
            public void onSuccess(int statusCode, JSONObject responseData) {
                //http应答码解析， 200 表示http请求已成功执行
                if (statusCode == HttpURLConnection.HTTP_OK) {//网络请求已成功执行
                    if (listener != null) {
                        try {
                            // A missing error_code throws and is reported through the catch below.
                            int error = responseData.getInt("error_code");
                            if (error == 0) {
                                //返回提现页面的url
                                JSONObject data = responseData.getJSONObject("data");
                                String url = data.getString("url");
                                // The listener is told first, then navigation happens; if data.url
                                // is missing neither occurs and onError gets EXCEPTION_CODE
                                // instead.
                                listener.onSuccess(error, url);
                                if (goToWebview) {//是否直接跳转webview
                                    //跳转webview
                                    Intent intent = new Intent(HyGameXWithdrawPage.this.activity, WebPageActivity.class);
                                    // The page address travels under the extra key loadUrl.
                                    intent.putExtra("loadUrl", url);
                                    HyGameXUtils.gotoActivity(HyGameXWithdrawPage.this.activity, intent);
                                }
                            } else {
                                //异常处理
                                String errorMsg = responseData.getString("error_msg");
                                // Server-side failures pass the server's own code and error_msg
                                // through unchanged.
                                listener.onError(error, errorMsg);
                            }
                        } catch (JSONException jsonException) {
                            HyGameXErrorHandler.handler(jsonException);
                            if (listener != null) {
                                listener.onError(HyGameXConst.EXCEPTION_CODE, jsonException.toString());
                            }
                        }
                    }
                } else {//http请求失败
                    if (listener != null) {
                        // HTTP statuses other than 200 become the error code, with a fixed
                        // message.
                        listener.onError(statusCode, "请求失败");
                    }
                }
            }

            @Override
            public void onError(Exception exception) {
                if (listener != null) {
                    // Network exceptions share EXCEPTION_CODE with JSON parse errors.
                    listener.onError(HyGameXConst.EXCEPTION_CODE, exception.toString());
                }
            }
        });
    }

}
