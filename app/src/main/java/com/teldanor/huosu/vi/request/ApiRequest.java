/*
 * Sends one signed POST to an API path and turns the reply into an ApiCallback result. The
 * constructor does all the work. It reads the stored session key, merges it with the caller's
 * arguments, signs the set through RequestSigner, and hands it to HttpRequest, whose setListener
 * starts the send. Replies with HTTP 200 are split on error_code, and other statuses become
 * failures.
 */
package com.teldanor.huosu.vi.request;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.dorlenex.hygamexopensdk.utils.HyGameXOpenLog;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {

    private ApiCallback listener;

    public ApiRequest(Activity activity,
                      String apiPath,
                      JSONObject customArgs,
                      ApiCallback apiListener) {

        listener = apiListener;

        // A missing preference gives an empty session key, and that empty key is still sent.
        SharedPreferences sessionPreferences = activity.getSharedPreferences("LOGIN_SESSIONKEY",Activity.MODE_PRIVATE);
        String sessionKey = sessionPreferences.getString("sessionKey","");
        // Only whether a session key exists is logged, never the key itself
        HyGameXOpenLog.Debug("HyGameAppRequest", sessionKey.isEmpty() ? "sessionKey empty" : "sessionKey present");

        HashMap<String,Object> paramsMap = new HashMap<String,Object>();
        // Put first, so a custom argument named sessionkey replaces the stored key.
        paramsMap.put("sessionkey", sessionKey);
        if (customArgs != null) {
            Iterator<?> keys = customArgs.keys();
            while (keys.hasNext()) {
                String key = keys.next().toString();
                // Empty keys are skipped. A value that cannot be read is printed and dropped, and
                // the other arguments are still sent.
                if (key == null || "".equals(key)) {
                    continue;
                }
                try {
                    paramsMap.put(key, customArgs.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // A null result means signing failed. In that case no request is sent and the callback is
        // never called.
        JSONObject params = RequestSigner.sign(paramsMap);

        if (params != null) {
            // The signed params carry the session key and signature, so they are not logged
            Log.d("jsCallAndroid", "game guaka request path = " + apiPath);
            HttpRequest httpRequest = new HttpRequest(apiPath, "POST", params);

            // setListener also starts the worker thread, so the listener is in place before any
            // reply arrives.
            httpRequest.setListener(new HttpRequest.HttpListener() {
                @Override
                public void onSuccess(int code, JSONObject jsonObject) {
                    if (code == HttpURLConnection.HTTP_OK) {
                        if (listener != null) {
                            try {
                                // A missing or non-integer error_code goes to the catch below as
                                // failure code 10000. Codes other than 0 and -1 reach neither
                                // callback.
                                int errorCode = jsonObject.getInt("error_code");
                                if (errorCode == 0) {
                                    listener.onSuccess(errorCode, jsonObject);
                                } else if (errorCode == -1) {
                                    String errorString = jsonObject.getString("error_msg");
                                    listener.onFailure(errorCode, errorString);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (listener != null) {
                                    listener.onFailure(10000, e.toString());
                                }
                            }

                        }
                    } else {
                        if (listener != null) {
                            // The HTTP status becomes the failure code, for example 404, with a
                            // fixed message.
                            listener.onFailure(code, "请求失败");
                        }
                    }

                }

                @Override
                public void onException(Exception e) {
                    if (listener != null) {
                        // Network, read and JSON parse errors all map to code 10000 with the
                        // exception text.
                        listener.onFailure(10000, e.toString());
                    }
                }
            });
        }
    }
}
