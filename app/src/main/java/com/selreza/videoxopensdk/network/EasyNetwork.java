/*
 * Runs each Request as a GET through one shared OkHttpClient using the timeouts in
 * SelreZaXopenConst, and passes OkHttp's outcome to a BaseEasyCallbackImpl. On both paths the
 * callback gets the EasyCall that wraps the OkHttp call.
 */
package com.selreza.videoxopensdk.network;

import com.selreza.videoxopensdk.network.callback.BaseEasyCallbackImpl;
import com.selreza.videoxopensdk.network.core.EasyCall;
import com.selreza.videoxopensdk.network.core.Request;
import com.selreza.videoxopensdk.opensdk.SelreZaXopenConst;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class EasyNetwork {

    /**
     * One client serves every request, so connection pool and dispatcher threads are shared; the
     * timeouts are in milliseconds.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(SelreZaXopenConst.CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
            .readTimeout(SelreZaXopenConst.READ_TIMEOUT, TimeUnit.MILLISECONDS)
            .build();

    /**
     * Sends the request on OkHttp's threads. The callback takes the answer there; an answer it
     * cannot use (it throws) comes back to it as a failure.
     */
    public static void sendRequest(Request request, BaseEasyCallbackImpl callback) {
        Call call = client.newCall(new okhttp3.Request.Builder().url(request.url).build());
        final EasyCall easyCall = new EasyCall(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(easyCall, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The response is closed once the callback returns, so the body must be read
                // inside it. Any exception, such as the IOException a subclass throws for a
                // non-2xx code, goes to onFailure.
                try (Response answer = response) {
                    callback.onResponse(easyCall, answer);
                } catch (Exception e) {
                    callback.onFailure(easyCall, e);
                }
            }
        });
    }
}
