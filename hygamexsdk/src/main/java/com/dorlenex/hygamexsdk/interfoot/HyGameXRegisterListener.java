/*
 * Reports a registration: the passport string on success, or an error.
 */
package com.dorlenex.hygamexsdk.interfoot;

public interface HyGameXRegisterListener {
    public void onSuccess(int code, String passport);

    public void onError(int errorCode, String errorMsg);
}
