/*
 * Reads the body on OkHttp's thread, then posts onSuccessful with the text, or onFailed, to the
 * main looper. A non-2xx code throws, so EasyNetwork routes it to onFailure.
 */
package com.selreza.videoxopensdk.network.callback;

import android.os.Handler;
import android.os.Looper;

import com.selreza.videoxopensdk.network.core.EasyCall;

import java.io.IOException;

import okhttp3.Response;

/**
 * Hands the answer's text, or its failure (an HTTP error counts), to the main thread.
 */
public abstract class StringEasyCallbackImpl extends BaseEasyCallbackImpl {

    @Override
    public void onResponse(EasyCall call, Response response) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
        }
        // Read before posting, since the response is closed when onResponse returns.
        final String data = response.body().string();
        new Handler(Looper.getMainLooper()).post(() -> onSuccessful(data));
    }

    @Override
    public void onFailure(EasyCall call, Throwable e) {
        // onFailed takes no argument, so the cause is not passed on.
        new Handler(Looper.getMainLooper()).post(this::onFailed);
    }

    public abstract void onSuccessful(String data);

    public abstract void onFailed();
}
