package com.dorlenex.hygrowingxopensdk.interfoot;

/**
 * Receives the server's message for a reported invite code, or an error code and message.
 */
public interface HyGrowingXOpenReportInviteCodeListener
{
    void onReportInviteCodeSuccess(
            int code,
            String message);

    void onReportInviteCodeError(
            int errorCode,
            String errMsg);
}
