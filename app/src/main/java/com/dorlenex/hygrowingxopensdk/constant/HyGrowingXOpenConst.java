package com.dorlenex.hygrowingxopensdk.constant;

public class HyGrowingXOpenConst {

    /**
     * 开发环境
     */
    public static final  boolean DEBUG_MODE = false;
    /**
     * 请求服务器的时间限制
     */
    public static final int CONNECT_TIMEOUT = 40000;
    /**
     * 传输的时间限制
     */
    public static final int READ_TIMEOUT = 60000;
    /**
     * 服务器: the JVM property huosu.server, when set, takes the place of each host.
     */
    public static final String SERVER = System.getProperty("huosu.server", "https://update.sdkvendor.example") + "/sdk_update?adslotid=YOUR_ADSLOT_ID";

    /**
     * The growth service that the request classes call.
     */
    public static final String APP_SERVICE = System.getProperty("huosu.server", "https://app.service.example");

    private static String PATCH = "hy_growingx_sdk";
    public static String PATCH_JAR_FILE = PATCH + ".jar";


    /**
     * 分享的图标
     */

    public static final String ICON_SHARE_URL = "https://resource.sdkvendor.example/growing-sdk-res/icon/share.png";

    /**
     * 复制链接的图标
     */

    public static final String ICON_LINK_URL = "https://resource.sdkvendor.example/growing-sdk-res/icon/link.png";


}
