package com.dorlenex.hygrowingxsdk.interfoot;

/**
 * Gets the lottery page URL, or an error code and message.
 */
public interface HyGrowingXGetLotteryPageUrlListener {
    void onLotteryPageDataSuccess(int code, String lottery_page_url);

    void onLotteryPageDataError(int errorCode, String errMsg);
}
