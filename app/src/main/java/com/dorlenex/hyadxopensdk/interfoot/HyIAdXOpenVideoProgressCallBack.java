package com.dorlenex.hyadxopensdk.interfoot;

/**
 * Each call names its slot, so one callback can serve several ads.
 */
public interface HyIAdXOpenVideoProgressCallBack {
    /**
     * 视频播放进度回调
     * @param slotId 广告id
     * @param currentTime 当前播放时间
     * @param totalTime   视频总时间
     * @param bufferTime 当前缓冲时间
     * @param isPause    视频是否暂停
     */
    public void onProgress(String slotId, long currentTime, long totalTime, long bufferTime, boolean isPause);
}
