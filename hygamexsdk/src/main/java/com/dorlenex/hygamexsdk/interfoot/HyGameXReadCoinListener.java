/*
 * Receives the coin balance as text, or an error code and message.
 */
package com.dorlenex.hygamexsdk.interfoot;

public interface HyGameXReadCoinListener {
    public void onSuccess(int code, String coin);

    public void onError(int errorCode, String errorMsg);
}
