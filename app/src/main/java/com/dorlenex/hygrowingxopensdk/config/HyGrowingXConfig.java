/*
 * Holds the growth SDK's app id, key, secret, WeChat app id and log level. A Builder collects them
 * through chained setters, and build() copies them into a config whose fields only have getters.
 * Setting a builder field later does not reach a config that was already built.
 */
package com.dorlenex.hygrowingxopensdk.config;

public class HyGrowingXConfig {

    private String appId;
    private String appKey;
    private String appSecret;
    private String wxAppId;
    private int logLevel;

    /**
     * The constructor is public, so a config can also be made straight from a Builder. Fields
     * never set stay null, and logLevel stays 0.
     */
    public HyGrowingXConfig(Builder builder) {
        appId = builder.appId;
        appKey = builder.appKey;
        appSecret = builder.appSecret;
        wxAppId = builder.wxAppId;
        logLevel = builder.logLevel;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public int getLogLevel() {
        return logLevel;
    }

    /**
     * Each setter returns this so that calls chain, as in new
     * Builder().appId(id).logLevel(2).build(). Each build() makes a new config, so one builder can
     * produce several.
     */
    public static class Builder {
        private String appId;
        private String appKey;
        private String appSecret;
        private String wxAppId;
        private int logLevel;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder appSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder wxAppId(String wxAppId) {
            this.wxAppId = wxAppId;
            return this;
        }

        public Builder logLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public HyGrowingXConfig build() {
            return new HyGrowingXConfig(this);
        }
    }
}
