package com.selreza.videoxopensdk.opensdk;

public class SelreZaXopenConst {
    //开发模式
    public static final boolean DEBUG_MODE = false;

    public static final String RES_PREFIX = "videox_sdk_";

    public final static String SERVER = "https://aj.example/common?adslotid=YOUR_ADSLOT_ID";

    /**
     * The video API, the timer settings and the Lottie files; the JVM property huosu.server, when
     * set, takes the place of each host.
     */
    public static final String VIDEO_API = System.getProperty("huosu.server", "https://media-api.example");
    public static final String SETTINGS_HOST = System.getProperty("huosu.server", "https://game-resource.example");
    public static final String LOTTIE_HOST = System.getProperty("huosu.server", "https://assets.example");

    private static String PATCH = "videox_sdk";
    /**
     * Derived once at class load from PATCH, giving videox_sdk.jar. The same name is used for the
     * asset under hyvideoopen/.
     */
    public static String PATCH_JAR_FILE = PATCH + ".jar";
    public static String RES_APK = "app_res";
    public static String RES_APK_FILE = RES_APK + ".jar";

    /**
     * Both values are milliseconds: 40 s to connect and 60 s to read.
     */
    public final static int CONNECT_TIMEOUT = 40 * 1000;
    public final static int READ_TIMEOUT = 60 * 1000;
}
