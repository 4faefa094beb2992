/*
 * Receives the new coin balance and its change as text, or an error.
 */
package com.dorlenex.hygamexsdk.interfoot;

public interface HyGameXSaveCoinListener {
    public void onSuccess(int code, String coin, String coinChanged);

    public void onError(int errorCode, String errorMsg);
}
