package com.dorlenex.hygamexopensdk.context;

/**
 * 游戏模块常量
 */
public class HyGameXOpenConst {

    /**
     * The update hosts: the JVM property huosu.server, when set, takes the place of each host.
     */
    public static final String SERVER = System.getProperty("huosu.server", "https://updates.example") + "/sdk_update?adslotid=YOUR_ADSLOT_ID";
    public static final String UPDATE_SERVER = System.getProperty("huosu.server", "https://update.sdk-vendor.example");
    /**
     * Both timeouts are in milliseconds: 40 s to connect, 60 s to read.
     */
    public static final int CONNECT_TIMEOUT = 40 * 1000;    //单位：毫秒
    public static final int READ_TIMEOUT = 60 * 1000;       //单位：毫秒

    public static final boolean DEBUG_MODE = false;


    public static final String RES_PREFIX = "hy_gamex_sdk_";

    private static String PATCH = "hy_gamex_sdk";

    /**
     * Built once when the class loads: "hy_gamex_sdk.apk" here and "hy_gamex_sdk.jar" below.
     */
    public static  String PATCH_APK_FILE = PATCH + ".apk";

    public static String PATCH_JAR_FILE = PATCH + ".jar";
}
