package com.dorlenex.hygamexsdk.global;

import java.util.HashMap;

/**
 * The device facts HyGameXSdk.init gathers, the ad slot ids by name, and the WeChat app id of the
 * bind in progress.
 */
public class Global {
    public static String imei;
    public static String androidid;
    public static String maxCpuFreq;
    public static String minCpuFreq;
    public static int numCores;
    public static String hyUid;

    /**
     * 广告位名称 -> 广告位ID
     */
    public static HashMap<String, String> adslotMap = new HashMap<>();

    public static String WXAPPID;
}
