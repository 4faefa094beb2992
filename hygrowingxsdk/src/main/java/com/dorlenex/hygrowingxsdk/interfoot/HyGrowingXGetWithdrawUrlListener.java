package com.dorlenex.hygrowingxsdk.interfoot;

/**
 * Gets the withdraw page URL, or an error code and message.
 */
public interface HyGrowingXGetWithdrawUrlListener {
    void onGetWithdrawPageUrlSuccess(int code, String withdraw_page_url);

    void onGetWithdrawPageUrlError(int errorCode, String errMsg);
}
