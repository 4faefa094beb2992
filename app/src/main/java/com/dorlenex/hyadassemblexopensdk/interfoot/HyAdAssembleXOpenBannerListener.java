package com.dorlenex.hyadassemblexopensdk.interfoot;

import android.view.View;

/**
 * Banner callbacks. Every callback carries type and ad_id, so one instance can serve several
 * slots.
 */
public interface HyAdAssembleXOpenBannerListener {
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
     * 广告失败
     */
    void onAdFailed(int type, String ad_id);

    /**
     * 广告关闭
     */
    void onAdClose(int type, String ad_id);
}
