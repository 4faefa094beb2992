/*
 * Declares the callback for a handoff to several networks. needRequestMultiSdk gets the search id
 * and a list of ThirdSdk entries. Each entry is a plain holder of one network's slot and media
 * ids, its fill, impression and click URL lists, a map of further URL lists, and an extra string.
 */
package com.dorlenex.hyadxsdk.interfoot;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Told when the ad server hands a slot over to several ad networks, in the order to try them.
 */
public interface HyAdXMultiThirdSdkCallback {
    void needRequestMultiSdk(int type, String searchId, ArrayList<ThirdSdk> sdks, String ad_id);

    class ThirdSdk {
        public String sdk;
        public String sdkAdslotId;
        public String sdkMediaId;
        public ArrayList<String> fillUrls;
        public ArrayList<String> impUrls;
        public ArrayList<String> clkUrls;
        public HashMap<String, ArrayList<String>> allUrls;
        public String extra;

        public ThirdSdk(String sdk, String sdkAdslotId, String sdkMediaId, ArrayList<String> fillUrls, ArrayList<String> impUrls,
                        ArrayList<String> clkUrls, HashMap<String, ArrayList<String>> allUrls, String extra) {
            // The fields keep the references passed in; the lists and map are not copied, so the
            // caller's later changes show through.
            this.sdk = sdk;
            this.sdkAdslotId = sdkAdslotId;
            this.sdkMediaId = sdkMediaId;
            this.fillUrls = fillUrls;
            this.impUrls = impUrls;
            this.clkUrls = clkUrls;
            this.allUrls = allUrls;
            this.extra = extra;
        }
    }
}
