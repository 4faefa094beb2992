package com.selreza.videoxopensdk.network.core;

import okhttp3.Call;

/**
 * A request on its way, as OkHttp runs it.
 */
public class EasyCall {

    public final Call call;

    public EasyCall(Call call) {
        this.call = call;
    }
}
