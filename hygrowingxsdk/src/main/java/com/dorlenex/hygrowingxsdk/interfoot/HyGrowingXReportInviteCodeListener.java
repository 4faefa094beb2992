package com.dorlenex.hygrowingxsdk.interfoot;

/**
 * Gets the server's message for a reported invite code, or an error code and message.
 */
public interface HyGrowingXReportInviteCodeListener {
    void onReportInviteCodeSuccess(int code, String message);

    void onReportInviteCodeError(int errorCode, String errMsg);
}
