package com.dorlenex.hyadxsdk.interfoot;

import java.util.ArrayList;

/**
 * Told when the ad server hands a slot over to another ad network.
 */
public interface HyAdXThirdSdkCallback {
    void needRequestSdk(int type, String searchId, String sdk, String adslotId, String mediaId,
                        ArrayList<String> fillUrls, ArrayList<String> impUrls, ArrayList<String> clkUrls, String ad_id);
}
