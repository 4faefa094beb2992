/*
 * Callback contract for interaction ads: every event carries the int type and the ad_id, and
 * onAdFill also passes the filled View. Its methods are the full-screen video listener's, minus
 * onSkippedVideo.
 */
package com.dorlenex.hyadassemblexopensdk.interfoot;

import android.view.View;

public interface HyAdAssembleXOpenInteractionListener {
    /**
     * 广告点击
     */
    void onAdClick(int type, String ad_id);

    /**
     * 广告关闭
     */
    void onAdClose(int type, String ad_id);

    /**
     * 广告填充
     */
    void onAdFill(int type, String ad_id, View view);

    /**
     * 广告失败
     */
    void onAdFailed(int type, String ad_id);

    /**
     * 广告展示
     */
    void onAdShow(int type, String ad_id);

    /**
     * 广告 开始播放
     */
    void onVideoPlayStart(int type, String ad_id);

    /**
     * 广告 播放结束
     */
    void onVideoPlayEnd(int type, String ad_id);

    /**
     * 广告缓冲完成
     */
    void onVideoDownloadSuccess(int type, String ad_id);

    /**
     * 广告缓冲失败
     */
    void onVideoDownloadFailed(int type, String ad_id);
}
