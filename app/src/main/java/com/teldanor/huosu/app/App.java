package com.teldanor.huosu.app;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.dorlenex.hygamexopensdk.HyGameXConfig;
import com.dorlenex.hygamexopensdk.HyGameXOpenSdk;
import com.dorlenex.hygrowingxopensdk.HyGrowingXOpenSdk;
import com.dorlenex.hygrowingxopensdk.config.HyGrowingXConfig;
import com.selreza.videoxopensdk.opensdk.SelreZaXOpenConfig;
import com.selreza.videoxopensdk.opensdk.SelreZaXOpenSdk;

public class App extends Application {

    /**
     * The app's own pages and the search suggestions; the JVM property huosu.server, when set,
     * takes the place of each host.
     */
    public static final String PAGE_SERVER = System.getProperty("huosu.server", "https://static.example");
    public static final String SUGGEST_SERVER = System.getProperty("huosu.server", "https://sp0.baidu.com");

    public static final String GROWTH_APP_ID = "100000006";
    public static final String GROWTH_APP_KEY = "huosu-growth-key";
    public static final String GROWTH_APP_SECRET = "huosu-growth-secret";
    public static final String WX_APP_ID = "wxhuosu0000000001";
    public static final String WX_APP_SECRET = "huosu-wx-secret";
    public static final String GAME_APP_ID = "100000006";
    public static final String MEDIA_ID = "huosu-media";
    public static final String CSJ_APP_ID = "huosu-csj";
    public static final String YLH_APP_ID = "huosu-ylh";
    public static final String KS_APP_ID = "huosu-ks";
    /**
     * The ad slot of the video tab's feed ads, and the name of the profile banner's slot in the
     * game SDK's slot info.
     */
    public static final String VIDEO_AD_SLOT = "huosu-video-feed";
    public static final String BANNER_SLOT_NAME = "banner";

    public static String gameAppKey = "huosu-game-key";
    public static String gameAppSecret = "huosu-game-secret";

    /**
     * The game server's feedback path; the JVM property huosu.server, when set, takes the place of
     * the host.
     */
    public static final String FEEDBACK_URL = System.getProperty("huosu.server", "https://api.example") + "/api/feedback";

    public static String userAgreementUrl = PAGE_SERVER + "/page/agreement.html";
    public static String privacyPolicyUrl = PAGE_SERVER + "/page/privacy.html";
    public static String gamePageUrl = PAGE_SERVER + "/page/guaka.html";

    /**
     * When false the profile tab hides its menu.
     */
    public static boolean showUserMenu = true;

    /**
     * Starts each SDK once: the game SDK, the growth SDK, and the video SDK, which starts the ad
     * aggregator and the ad SDK.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        HyGameXOpenSdk.getInstance().init(this, new HyGameXConfig.Builder()
                .appId(GAME_APP_ID)
                .appKey(gameAppKey)
                .appSecret(gameAppSecret)
                .mediaId(MEDIA_ID)
                .build());
        HyGrowingXOpenSdk.getInstance().init(this, new HyGrowingXConfig.Builder()
                .appId(GROWTH_APP_ID)
                .appKey(GROWTH_APP_KEY)
                .appSecret(GROWTH_APP_SECRET)
                .wxAppId(WX_APP_ID)
                .build());
        SelreZaXOpenSdk.getInstance().init(new SelreZaXOpenConfig.Builder()
                .setContext(this)
                .setMediaId(MEDIA_ID)
                .setCsjId(CSJ_APP_ID)
                .setYlhId(YLH_APP_ID)
                .setKsId(KS_APP_ID)
                .build());
    }

    /**
     * The given WeChat openid, or the stored one when it is empty, for a value saved after the
     * caller read it.
     */
    public static String resolveWxOpenId(Context context, String openId) {
        return TextUtils.isEmpty(openId) ? (String) SpUtils.get(context, "wxopenid", "") : openId;
    }

    public static boolean isWechatBound(Context context) {
        return (boolean) SpUtils.get(context, "alreadyBindWechat", false);
    }
}
