package com.dorlenex.hyadassemblexopensdk.interfoot;

import android.view.View;

/**
 * Unlike the full-screen listener there is no close callback, and progress updates carry no type
 * or ad_id, so one instance cannot tell ads apart by progress.
 */
public interface HyAdAssembleXOpenFeedVideoListener {
    /**
     * 广告点击
     */
    void onAdClick(int type, String ad_id);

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
     * 广告 播放进度改变
     * currentTime 当前播放位置
     * duration 广告总长度
     * bufferedPercentage 广告缓冲进度
     */
    void onVideoProgressUpdate(long currentTime, long duration,long bufferedPercentage);
}
