/*
 * Stand-in for Kuaishou's KsVideoPlayConfig (not served): the called members only. The
 * placeholder looks the same in either orientation, so the setting is not kept.
 */
package com.kwad.sdk.api;

public class KsVideoPlayConfig {

    private KsVideoPlayConfig() {
    }

    public static class Builder {

        public Builder showLandscape(boolean landscape) {
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig();
        }
    }
}
