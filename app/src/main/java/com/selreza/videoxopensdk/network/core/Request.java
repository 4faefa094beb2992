package com.selreza.videoxopensdk.network.core;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * One GET: the base address, the API path after it and the parameters as its query.
 */
public class Request {

    public final HttpUrl url;

    public Request(Builder builder) {
        HttpUrl.Builder url = HttpUrl.get(builder.url + builder.apiMethodName).newBuilder();
        for (Map.Entry<String, String> param : builder.params.entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        this.url = url.build();
    }

    public static class Builder {
        private String url;
        private String apiMethodName = "";
        private final HashMap<String, String> params = new HashMap<>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Every request here is a GET, so this only reads as the call it makes.
         */
        public Builder get() {
            return this;
        }

        public Builder addApiMethodName(String apiMethodName) {
            this.apiMethodName = apiMethodName;
            return this;
        }

        public Builder addParams(HashMap<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
