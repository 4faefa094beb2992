/*
 * Sends signed JSON POST requests for the growing feature classes and hands each outcome back on
 * the main thread. commonReqApi first signs the caller's params through sign, then opens the HTTP
 * connection on a new thread and posts a single listener call to a main-looper Handler. Signing
 * reads HyGrowingXSdk.mAppSecret and mAppKey, so both must be set before any request. openPage
 * lets the feature classes pull a URL out of an answer's data and, optionally, show it.
 */
package com.dorlenex.hygrowingxsdk.hygrowingxgrowing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dorlenex.hygrowingxsdk.constant.ErrorCodes;
import com.dorlenex.hygrowingxsdk.interfoot.HyGrowingXCommonReqApiListener;
import com.dorlenex.hygrowingxsdk.sdk.HyGrowingXSdk;
import com.dorlenex.hygrowingxsdk.utils.HyGrowingXErrorHandler;
import com.dorlenex.hygrowingxsdk.webview.HyGrowingXWebView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述 通用请求: signs the params, POSTs them as JSON off the UI thread and answers on the main
 * thread.
 */
public class HyGrowingXCommonReqApi {

    /**
     * The secret ("as") and the time ("ts") are signed with the params: MD5 over "k=v" pairs
     * joined by "&" in key order. The secret is not sent; "sign" and "ak" are added after.
     * error_code 0 gives onCommonReqSuccess with the HTTP status and the whole body; any other
     * error_code gives onCommonReqError with it and error_msg; a failed request gives the HTTP
     * status, or EXCEPTION.
     */
    public static void commonReqApi(final String url, HashMap<String, Object> params, final HyGrowingXCommonReqApiListener listener) {
        // Bound to the main looper, so results run on the UI thread whichever thread made the
        // call.
        final Handler uiThread = new Handler(Looper.getMainLooper());
        final JSONObject body;
        try {
            // Signing runs before the thread starts, so "ts" is the time of the call. A null
            // params map, or a null key, throws here; that error reaches the listener
            // synchronously on the caller's thread, not the main one.
            body = sign(params);
        } catch (Exception e) {
            HyGrowingXErrorHandler.handler(e);
            listener.onCommonReqError(ErrorCodes.EXCEPTION, e.toString());
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = ErrorCodes.EXCEPTION;
                String message;
                JSONObject response = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    status = connection.getResponseCode();
                    // Default text for any status other than 200: for example, a 500 reaches the
                    // listener as onCommonReqError(500, "请求失败").
                    message = "请求失败";
                    if (status == HttpURLConnection.HTTP_OK) {
                        // "\\A" matches only the start of input, so next() returns the whole body
                        // as one token. An empty body makes next() throw, which ends as EXCEPTION.
                        response = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
                        // A missing error_code reads as -1, so such an answer fails with code -1.
                        if (response.optInt("error_code", -1) != 0) {
                            status = response.optInt("error_code", -1);
                            message = response.optString("error_msg");
                            // Clearing response sends the outcome to onCommonReqError below.
                            response = null;
                        }
                    }
                } catch (Exception e) {
                    HyGrowingXErrorHandler.handler(e);
                    status = ErrorCodes.EXCEPTION;
                    message = e.toString();
                }
                // Copied into finals so the posted Runnable can capture them.
                final int code = status;
                final String msg = message;
                final JSONObject result = response;
                uiThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onCommonReqSuccess(code, result);
                        } else {
                            listener.onCommonReqError(code, msg);
                        }
                    }
                });
            }
        }).start();
    }

    private static JSONObject sign(HashMap<String, Object> params) throws Exception {
        // TreeMap orders the keys by natural String order, which fixes the order of the pairs. For
        // example, {uid=u1, activity_id=3} plus as and ts joins as
        // "activity_id=3&as=<secret>&ts=<seconds>&uid=u1".
        Map<String, Object> sorted = new TreeMap<>(params);
        // Overwrites any "as" or "ts" key the caller passed.
        sorted.put("as", HyGrowingXSdk.mAppSecret);
        sorted.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, Object> entry : sorted.entrySet()) {
            if (joined.length() > 0) {
                joined.append('&');
            }
            // Values join through their toString without escaping, and a null value reads "null".
            joined.append(entry.getKey()).append('=').append(entry.getValue());
        }
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(joined.toString().getBytes("UTF-8"))) {
            // Two lowercase hex digits per byte give a 32-character sign.
            sign.append(String.format("%02x", b));
        }
        // Removed after hashing so the secret stays out of the body, while "ts" is still sent.
        sorted.remove("as");
        JSONObject body = new JSONObject(sorted);
        body.put("sign", sign.toString());
        body.put("ak", HyGrowingXSdk.mAppKey);
        return body;
    }

    /**
     * Reads data.key of an answer; with an activity, the page opens in the SDK's web view.
     */
    static String openPage(Activity activity, JSONObject response, String key) throws JSONException {
        // Throws JSONException when data or the key is missing or data is not an object; every
        // caller catches it and reports EXCEPTION.
        String pageUrl = response.getJSONObject("data").getString(key);
        if (activity != null) {
            HyGrowingXWebView.open(activity, pageUrl);
        }
        return pageUrl;
    }
}
