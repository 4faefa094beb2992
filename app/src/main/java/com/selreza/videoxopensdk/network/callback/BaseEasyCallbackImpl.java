package com.selreza.videoxopensdk.network.callback;

import com.selreza.videoxopensdk.network.core.EasyCall;

import java.io.IOException;

import okhttp3.Response;

/**
 * Hears how a request ends, on OkHttp's thread. Both do nothing here: a report that needs no
 * answer overrides only onFailure.
 */
public class BaseEasyCallbackImpl {

    public void onResponse(EasyCall call, Response response) throws IOException {
    }

    public void onFailure(EasyCall call, Throwable e) {
    }
}
