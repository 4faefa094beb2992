/*
 * Performs one JSON HTTP exchange without blocking the caller. The constructor only stores the
 * url, method and body. setListener both registers the listener and starts the work, so each call
 * to it sends the request again on a new thread. Results are posted to the main looper, so
 * listener code may touch views directly.
 */
package com.dorlenex.hygamexsdk.network;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Sends one JSON request on its own thread once the listener is set, and hands the HTTP status and
 * the parsed answer to the listener on the main thread. Unless the status is 200 the body is an
 * empty JSONObject, so a caller may log it before it checks the status.
 */
public class JsonRequest {

    private final String url;
    private final String method;
    private final JSONObject body;

    public JsonRequest(String url, String method, JSONObject body) {
        this.url = url;
        this.method = method;
        this.body = body;
    }

    public void setListener(final JsonResponseListener listener) {
        // The handler is bound to the main looper whichever thread calls setListener.
        final Handler uiThread = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestMethod(method);
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    // A null body fails here with a NullPointerException, which the catch turns
                    // into onError.
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    // HTTP error statuses do not throw at this point; a 404 or 500 reaches
                    // onSuccess, so callers must check the code. A network failure here still
                    // throws and goes to onError.
                    final int code = connection.getResponseCode();
                    JSONObject answer = new JSONObject();
                    if (code == HttpURLConnection.HTTP_OK) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                        StringBuilder text = new StringBuilder();
                        // readLine drops the line breaks, which is harmless for JSON because raw
                        // newlines may only appear as whitespace between tokens.
                        for (String line; (line = reader.readLine()) != null; ) {
                            text.append(line);
                        }
                        reader.close();
                        // A 200 answer that is not valid JSON throws a JSONException here, so it
                        // ends in onError rather than onSuccess.
                        answer = new JSONObject(text.toString());
                    }
                    // answer is reassigned above, so it is copied into a final variable for the
                    // posted Runnable to capture.
                    final JSONObject result = answer;
                    uiThread.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(code, result);
                        }
                    });
                } catch (final Exception e) {
                    // Any Exception in the steps above lands here, including bad URLs, 10-second
                    // timeouts and parse errors, so the listener hears onSuccess or onError but
                    // not both.
                    uiThread.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    public interface JsonResponseListener {
        void onSuccess(int code, JSONObject body);

        void onError(Exception e);
    }
}
