/*
 * Receives the withdrawal page URL, or an error code and message.
 */
package com.dorlenex.hygamexsdk.interfoot;

public interface HyGameXWithdrawPageListener {
    public void onSuccess(int code, String url);

    public void onError(int errorCode, String errorMsg);
}
