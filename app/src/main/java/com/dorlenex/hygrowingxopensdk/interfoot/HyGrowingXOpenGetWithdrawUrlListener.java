/*
 * Receives either the withdraw page URL with its result code, or an error code and message.
 */
package com.dorlenex.hygrowingxopensdk.interfoot;

public interface HyGrowingXOpenGetWithdrawUrlListener
{
    void onGetWithdrawPageUrlSuccess(
            int code,
            String withdraw_page_url);

    void onGetWithdrawPageUrlError(
            int errorCode,
            String errMsg);
}
