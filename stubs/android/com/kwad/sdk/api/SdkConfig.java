/*
 * Stand-in for Kuaishou's SdkConfig (not served): the called members only. Only the app id is
 * kept; the other settings shape the real SDK's notices and logs, which a placeholder does not have.
 */
package com.kwad.sdk.api;

public class SdkConfig {

    final String appId;

    private SdkConfig(String appId) {
        this.appId = appId;
    }

    public static class Builder {

        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder showNotification(boolean show) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(appId);
        }
    }
}
