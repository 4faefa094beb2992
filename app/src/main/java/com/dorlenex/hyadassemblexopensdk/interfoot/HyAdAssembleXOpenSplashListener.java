package com.dorlenex.hyadassemblexopensdk.interfoot;

import android.view.View;

/**
 * Splash callbacks. Every callback carries type and ad_id, so one instance can serve several
 * slots.
 */
public interface HyAdAssembleXOpenSplashListener {
    /**
     * 广告填充
     */
    void onAdFill(int type, String ad_id, View view);

    /**
     * 广告展示
     */
    void onAdShow(int type, String ad_id);

    /**
     * 广告点击
     */
    void onAdClick(int type, String ad_id);

    /**
     * 广告跳过
     */
    void onAdSkip(int type, String ad_id);

    /**
     * 广告失败
     */
    void onAdFailed(int type, String ad_id);

    /**
     * 广告倒计时结束
     */
    void onAdTimeOver(int type, String ad_id);
}
