package com.dorlenex.hygrowingxsdk.interfoot;

/**
 * Gets the reward page URL, or an error code and message.
 */
public interface HyGrowingXGetRewardPageUrlListener {
    void onGetRewardPageUrlSuccess(int code, String reward_page_url);

    void onGetRewardPageUrlError(int errorCode, String errMsg);
}
