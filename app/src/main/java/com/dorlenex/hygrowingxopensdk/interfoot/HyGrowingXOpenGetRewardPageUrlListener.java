package com.dorlenex.hygrowingxopensdk.interfoot;

/**
 * Receives the reward page URL, or an error code and message.
 */
public interface HyGrowingXOpenGetRewardPageUrlListener
{
    void onGetRewardPageUrlSuccess(
            int code,
            String reward_page_url);

    void onGetRewardPageUrlError(
            int errorCode,
            String errMsg);
}
