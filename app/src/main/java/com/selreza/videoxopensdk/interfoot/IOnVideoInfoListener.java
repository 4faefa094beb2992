package com.selreza.videoxopensdk.interfoot;

/**
 * What the feed tells its host about watching.
 */
public interface IOnVideoInfoListener {

    /**
     * Coins earned by a filled coin timer, the coin ratio applied.
     */
    void rewardCoin(int coin);

    /**
     * The play time so far, in ms, at each step of stepTime ms.
     */
    void watchVideoTotalTime(long totalTime, long stepTime);

    void hasWatchVideoNum(int num);

    void oneVideoAttachWindow();
}
