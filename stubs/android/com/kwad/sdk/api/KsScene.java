/*
 * Stand-in for Kuaishou's KsScene (not served): the called members only. It keeps how many ads a
 * load answers with (1 unless adNum says otherwise).
 */
package com.kwad.sdk.api;

public class KsScene {

    final int adNum;

    private KsScene(int adNum) {
        this.adNum = adNum;
    }

    public static class Builder {

        private int adNum = 1;

        public Builder(long posId) {
        }

        public Builder adNum(int adNum) {
            this.adNum = adNum;
            return this;
        }

        public KsScene build() {
            return new KsScene(adNum);
        }
    }
}
