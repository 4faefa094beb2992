/*
 * Performs a single HTTP request with a JSON body and hands the parsed reply to an HttpListener.
 * The constructor only builds the worker thread, and nothing is sent until setListener is called.
 * setListener must be called exactly once, because a thread can be started only once. On status
 * 200 the whole body is read and parsed as one JSON object; any other status is reported with its
 * code and a null body.
 */
package com.teldanor.huosu.vi.request;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one request on a thread that setListener starts, so no answer comes before its listener.
 * Parsed results are posted to the main thread, but onException from the outer catch runs on the
 * worker thread.
 */
public class HttpRequest {

    private HttpListener listener;
    /**
     * final, and started only by setListener.
     */
    private final Thread sender;

    public HttpRequest(final String requestUrl,
                       final String requestType,
                       final JSONObject jsonObject){
        sender = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A malformed URL or a failure in any setup step throws into the outer catch.
                    URL urlreq = new URL(requestUrl);
                    final HttpURLConnection urlhandle = (HttpURLConnection) urlreq.openConnection();
                    urlhandle.setRequestProperty("Content-Type", "application/json");
                    urlhandle.setRequestMethod(requestType);
                    // Both timeouts are 10 seconds in milliseconds; hitting either one ends in
                    // onException.
                    urlhandle.setConnectTimeout(10000);
                    urlhandle.setReadTimeout(10000);
                    urlhandle.setDoInput(true);
                    urlhandle.setDoOutput(true);
                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    urlhandle.getOutputStream().write(jsonObject.toString().getBytes());
                    urlhandle.getOutputStream().flush();
                    urlhandle.getOutputStream().close();
                    if (urlhandle != null) {
                        // Reading the response code can throw IOException, which the outer catch
                        // handles.
                        if (urlhandle.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(urlhandle.getInputStream()));
                            StringBuilder sb = new StringBuilder();
                            String line;
                            // Lines are joined without separators, which JSON parsing does not
                            // need.
                            while ((line = reader.readLine()) != null) {
                                sb.append(line);
                            }
                            if (listener != null) {
                                // A Handler on the main looper moves the callback onto the main
                                // thread.
                                Handler uiThread = new Handler(Looper.getMainLooper());
                                uiThread.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // A body that is not a JSON object, for example an
                                            // array or plain text, reaches the listener as
                                            // onException.
                                            listener.onSuccess(HttpURLConnection.HTTP_OK, new JSONObject(sb.toString()));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            listener.onException(e);
                                        }
                                    }
                                });
                            }
                        } else {
                            if (listener != null) {
                                Handler uiThread = new Handler(Looper.getMainLooper());
                                uiThread.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // getResponseCode is called again here; it declares
                                            // IOException, hence the catch around it.
                                            listener.onSuccess(urlhandle.getResponseCode(),null);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            listener.onException(e);
                                        }
                                    }
                                });
                            } else {
                                // Reached only when the listener is null, so the outer catch just
                                // prints this exception.
                                throw new Exception("requestCode is not 200, it is " + urlhandle.getResponseCode());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onException(e);
                    }
                }
            }
        });
    }

    /**
     * The listener is assigned before start(), so the worker always sees it. A second call throws
     * IllegalThreadStateException from Thread.start.
     */
    public void setListener(HttpListener requestListener) {
        listener = requestListener;
        sender.start();
    }

    public interface HttpListener {
        void onSuccess(int requestCode, JSONObject responseJson);
        void onException(Exception exception);
    }
}
