package com.teldanor.huosu.app;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.dorlenex.hygrowingxopensdk.HyGrowingXOpenSdk;
import com.dorlenex.hygrowingxopensdk.config.HyGrowingXConfig;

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

    public static String gameAppKey = "huosu-game-key";
    public static String gameAppSecret = "huosu-game-secret";

    public static String userAgreementUrl = PAGE_SERVER + "/page/agreement.html";
    public static String privacyPolicyUrl = PAGE_SERVER + "/page/privacy.html";

    /**
     * When false the profile tab hides its menu.
     */
    public static boolean showUserMenu = true;

    @Override
    public void onCreate() {
        super.onCreate();
        HyGrowingXOpenSdk.getInstance().init(this, new HyGrowingXConfig.Builder()
                .appId(GROWTH_APP_ID)
                .appKey(GROWTH_APP_KEY)
                .appSecret(GROWTH_APP_SECRET)
                .wxAppId(WX_APP_ID)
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
