/*
 * Receives either the lottery page URL with its result code, or an error code and message.
 */
package com.dorlenex.hygrowingxopensdk.interfoot;

public interface HyGrowingXOpenGetLotteryPageUrlListener
{
    void onGetLotteryPageUrlSuccess(
            int code,
            String lottery_page_url);

    void onGetLotteryPageUrlError(
            int errorCode,
            String errMsg);
}
