package com.dorlenex.hygrowingxsdk.interfoot;

/**
 * Gets the invite share URL, or an error code and message.
 */
public interface HyGrowingXGetInviteCodeListener {
    void onGetInviteCodeSuccess(int code, String share_url);

    void onGetInviteCodeError(int errorCode, String errMsg);
}
