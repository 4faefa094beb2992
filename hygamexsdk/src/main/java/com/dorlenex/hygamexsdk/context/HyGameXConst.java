package com.dorlenex.hygamexsdk.context;

/**
 * 游戏SDK常量
 */
public class HyGameXConst {

    /**
     * An exception was thrown while sending or reading a request.
     */
    public static final int EXCEPTION_CODE = -1000;

    /**
     * The login succeeded, but the ad slot ids could not be loaded.
     */
    public static final int LOGIN_SUCCESS_GET_ADSLOT_ID_FAIL_CODE = -1001;

    /**
     * The servers: the JVM property huosu.server, when set, takes the place of each host.
     */
    public static final String API_SERVER = System.getProperty("huosu.server", "https://api.example");
    public static final String GAME_SERVER = System.getProperty("huosu.server", "https://game-server.example");
    public static final String WEIXIN_SERVER = System.getProperty("huosu.server", "https://api.weixin.qq.com");
    public static final String STATIC_SERVER = System.getProperty("huosu.server", "https://static.example");
    public static final String COLLECTOR = System.getProperty("huosu.server", "http://collector.example");
}
