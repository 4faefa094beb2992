package com.dorlenex.hygrowingxopensdk.interfoot;

/**
 * Receives the invite share URL, or an error code and message.
 */
public interface HyGrowingXOpenGetInviteCodeListener
{
    void onGetInviteCodeSuccess(
            int code,
            String share_url);

    void onGetInviteCodeError(
            int errorCode,
            String errMsg);
}
