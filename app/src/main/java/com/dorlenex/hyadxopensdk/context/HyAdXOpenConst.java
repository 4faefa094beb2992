/*
 * Holds SDK-wide constants: a debug switch, connect and read timeouts, server endpoints, patch
 * file names, a resource prefix, integer network type codes and the key names for the download and
 * install URL lists. Only the endpoints are computed at run time, each read once when the class is
 * first initialized.
 */
package com.dorlenex.hyadxopensdk.context;

public class HyAdXOpenConst {
    /**
     * 调试开关
     */
    public static final boolean DEBUG_MODE = false;

    /**
     * 超时时间
     */
    public static final int CONNECT_TIMEOUT = 40 * 1000;

    /**
     * The value is 60 * 1000 = 60000, one and a half times the connect timeout of 40000.
     */
    public static final int READ_TIMEOUT = 60 * 1000;

    /**
     * 服务器地址
     */
    public static final String SERVER = "https://adserver.example/common?adslotid=YOUR_ADSLOT_ID";

    /**
     * The ad server and the event collector; the JVM property huosu.server, when set, takes the
     * place of each host.
     */
    public static final String AD_SERVER = System.getProperty("huosu.server", "http://api.adserver.example");
    /**
     * Both fields read the same property, so one value replaces both hosts. Being static final,
     * they are fixed at class initialization, and setting the property afterwards has no effect.
     */
    public static final String COLLECTOR = System.getProperty("huosu.server", "https://collector.example");

    /**
     * The derived names are built from this prefix once, at class initialization, giving
     * "hy_adx_sdk.apk" and "hy_adx_sdk.jar".
     */
    private static String PATCH = "hy_adx_sdk";
    /**
     * Not final, so other code may reassign these two names at run time, and the prefix would no
     * longer match.
     */
    public static String PATCH_APK_FILE = PATCH + ".apk";
    public static String PATCH_JAR_FILE = PATCH + ".jar";

    /**
     * It shares its text with PATCH and adds a trailing underscore.
     */
    public static final String RES_PREFIX = "hy_adx_sdk_";

    // 2G网络
    public static final int NETWORK_TYPE_2G = 2;
    // 3G网络
    public static final int NETWORK_TYPE_3G = 3;
    // 4G网络
    public static final int NETWORK_TYPE_4G = 4;
    // 5G
    public static final int NETWORK_TYPE_5G = 5;
    // WIFI网络
    public static final int NETWORK_TYPE_WIFI = 1;
    //未知网络
    public static final int NETWORK_TYPE_UNKNOWN = 0;

    /**
     * These paired start and end keys name the URL lists for the download and install stages.
     */
    public static final String DOWN_LOAD_START_URLS = "downloadStartUrls";
    public static final String DOWN_LOAD_END_URLS = "downloadEndUrls";

    public static final String INSTALL_START_URLS = "installStartUrls";
    public static final String INSTALL_END_URLS = "installEndUrls";
}
