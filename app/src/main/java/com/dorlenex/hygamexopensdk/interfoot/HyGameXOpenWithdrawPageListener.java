/*
 * Callbacks for the withdrawal page: its URL on success, or an error code and message.
 */
package com.dorlenex.hygamexopensdk.interfoot;

public interface HyGameXOpenWithdrawPageListener {
    void onWithdrawPageSuccess(int code, String url);

    void onWithdrawPageError(int error_code, String msg);
}
