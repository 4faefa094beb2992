/*
 * Holds one ad network that the server hands a slot to, in public mutable fields. They are its
 * name, its slot and media ids, tracker URL lists for fill, impression and click, a map of further
 * URL lists, and an extra string.
 */
package com.dorlenex.hyadxopensdk.hyadxopenad;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One ad network that the ad server hands a slot over to, with the tracker URLs to ping.
 */
public class HyAdXOpenThirdSdk {
    public String sdk;
    public String sdkAdslotId;
    public String sdkMediaId;
    public ArrayList<String> fillUrls;
    public ArrayList<String> impUrls;
    public ArrayList<String> clkUrls;
    public HashMap<String, ArrayList<String>> allUrls;
    public String extra;

    /**
     * Stores each argument as given, so the lists and map are the caller's own objects, and later
     * changes to them show here.
     */
    public HyAdXOpenThirdSdk(String sdk, String sdkAdslotId, String sdkMediaId, ArrayList<String> fillUrls, ArrayList<String> impUrls,
                             ArrayList<String> clkUrls, HashMap<String, ArrayList<String>> allUrls, String extra) {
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
